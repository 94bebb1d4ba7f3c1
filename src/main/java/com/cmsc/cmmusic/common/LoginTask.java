package com.cmsc.cmmusic.common;

import unnamed.SmsLoginAuthResult;

final class LoginTask implements Runnable {
    private LoginView loginView;
    private final String accountName;
    private final String password;

    LoginTask(LoginView loginview,
            String s, String s1) {
        loginView = loginview;
        accountName = s;
        password = s1;
    }

    // Escapes XML markup characters so the account name cannot alter the request body.
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public final void run() {
        try {
            String s = "<accountName>" + escapeXml(accountName) + "</accountName>"
                    + "<password>" + CryptoUtil.encrypt(password, "YOUR_KEY") + "</password>";
            StringBuilder stringbuilder = new StringBuilder();

            SmsLoginAuthResult logonresult = MusicApiClient.parseAccountInfo(
                    MusicApiClient.httpPost(loginView.activity,
                            (new StringBuilder()).append("http://")
                                    .append("203.0.113.10:90").append("/")
                                    .append("wapServer/1.0/pay/member/login")
                                    .toString(),
                            MusicApiClient
                                    .wrapXmlRequest(stringbuilder.append(s)
                                            .toString())));
            loginView.activity.handleLoginResult(logonresult);
        } catch (Exception exception) {
            exception.printStackTrace();
            loginView.activity.showToast("登陆失败，请重试");
        } finally {
            loginView.activity.hideProgress();
        }
    }
}
