/*
 * Runs a member login off the UI thread. It builds an XML body from the escaped account name and
 * the encrypted password, wraps it with wrapXmlRequest, posts it, parses the reply into an
 * SmsLoginAuthResult and passes that to the activity. Any failure shows a retry toast, and the
 * progress is hidden in every case.
 */
package com.cmsc.cmmusic.common;

import unnamed.SmsLoginAuthResult;

final class LoginTask implements Runnable {
    private LoginView loginView;
    private final String accountName;
    private final String password;

    LoginTask(LoginView loginView,
            String accountName, String password) {
        this.loginView = loginView;
        this.accountName = accountName;
        this.password = password;
    }

    // Escapes XML markup characters so the account name cannot alter the request body.
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // & is replaced first so the ampersands in the entities added afterwards are not escaped
        // again; for example, a<b becomes a&lt;b.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public final void run() {
        try {
            String body = "<accountName>" + escapeXml(accountName) + "</accountName>"
                    + "<password>" + CryptoUtil.encrypt(password, "YOUR_KEY") + "</password>";
            SmsLoginAuthResult result = MusicApiClient.parseAccountInfo(
                    MusicApiClient.httpPost(loginView.activity,
                            "http://203.0.113.10:90/wapServer/1.0/pay/member/login",
                            MusicApiClient
                                    .wrapXmlRequest(body)));
            loginView.activity.handleLoginResult(result);
        } catch (Exception exception) {
            exception.printStackTrace();
            loginView.activity.showToast("登陆失败，请重试");
        } finally {
            loginView.activity.hideProgress();
        }
    }
}
