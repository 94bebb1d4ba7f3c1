/*
 * Registers a phone number and password off the UI thread. The password is encrypted with
 * PasswordEncryptor, both values are escaped into an XML request and posted through
 * MusicApiClient, and the parsed result is returned to the activity. Exceptions show a retry
 * toast, and progress is always hidden.
 */
package com.cmsc.cmmusic.common;

import android.text.TextUtils;
import unnamed.RegistResult;

final class RegisterRunnable implements Runnable {
    private final String password;
    private final String phoneNumber;
    private RegistView view;

    RegisterRunnable(RegistView registView, String phoneNumber, String password) {
        this.view = registView;
        this.phoneNumber = phoneNumber;
        this.password = password;
    }

    public final void run() {
        try {
            RegistResult registResult = MusicApiClient.parseIdentity(MusicApiClient.httpPost(this.view.activity, "http://203.0.113.10:90/wapServer/1.0/pay/member/register", MusicApiClient.wrapXmlRequest("<MSISDN>" + xmlText(this.phoneNumber) + "</MSISDN><password>" + xmlText(PasswordEncryptor.encrypt(this.password, "<password-key>")) + "</password>")));
            this.view.activity.returnResult(registResult);
        } catch (Exception e) {
            e.printStackTrace();
            this.view.activity.showToast("查询失败，请重试");
        } finally {
            this.view.activity.hideProgress();
        }
    }

    /**
     * Turns markup characters such as angle brackets and ampersands into entities; null stays
     * null, and string concatenation then writes the text "null".
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
