package com.cmsc.cmmusic.common;

import android.text.TextUtils;

final class TransferRunnable implements Runnable {
    private final String amount;
    private final String password;
    private final String rid;
    private TransferView view;

    TransferRunnable(TransferView transferView, String str, String str2, String str3) {
        this.view = transferView;
        this.amount = str;
        this.rid = str2;
        this.password = str3;
    }

    public final void run() {
        try {
            String response = MusicApiClient.httpPost(this.view.activity, "http://203.0.113.10:90/wapServer/1.0/pay/account/transfer", MusicApiClient.wrapXmlRequest("<UID>" + xmlText(this.view.bundle.getString("UID")) + "</UID><amount>" + xmlText(this.amount) + "</amount><RID>" + xmlText(this.rid) + "</RID><password>" + xmlText(PasswordEncryptor.encrypt(this.password, "<password-key>")) + "</password>"));
            this.view.activity.showTransferResult(MusicApiClient.parseBalance(response));
        } catch (Exception e) {
            e.printStackTrace();
            this.view.activity.showToast("转账失败，请重试");
        } finally {
            this.view.activity.dismissProgress();
        }
    }

    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
