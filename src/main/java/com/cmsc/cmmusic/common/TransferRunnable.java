/*
 * Sends an account transfer off the UI thread. The bundle's UID, the amount, the RID and the
 * encrypted password are escaped into an XML request and posted through MusicApiClient. The
 * balance parsed from the response is returned to the activity. Exceptions show a retry toast, and
 * progress is always hidden.
 */
package com.cmsc.cmmusic.common;

import android.text.TextUtils;

final class TransferRunnable implements Runnable {
    private final String amount;
    private final String password;
    private final String rid;
    private TransferView view;

    TransferRunnable(TransferView transferView, String amount, String rid, String password) {
        this.view = transferView;
        this.amount = amount;
        this.rid = rid;
        this.password = password;
    }

    public final void run() {
        try {
            String response = MusicApiClient.httpPost(this.view.activity, "http://203.0.113.10:90/wapServer/1.0/pay/account/transfer", MusicApiClient.wrapXmlRequest("<UID>" + xmlText(this.view.bundle.getString("UID")) + "</UID><amount>" + xmlText(this.amount) + "</amount><RID>" + xmlText(this.rid) + "</RID><password>" + xmlText(PasswordEncryptor.encrypt(this.password, "<password-key>")) + "</password>"));
            this.view.activity.returnResult(MusicApiClient.parseBalance(response));
        } catch (Exception e) {
            e.printStackTrace();
            this.view.activity.showToast("转账失败，请重试");
        } finally {
            this.view.activity.hideProgress();
        }
    }

    /**
     * Null inputs stay null and concatenate as the text "null"; other inputs have their markup
     * characters turned into entities.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
