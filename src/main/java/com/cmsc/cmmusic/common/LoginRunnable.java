/*
 * Logs in with a phone number and SMS code off the UI thread for PhoneNoLoginAuthView, sending
 * both through MusicApiClient. On success it stores the returned token. It then posts a
 * LoginSuccessRunnable to refresh the view when the activity holds more than one view; otherwise
 * it returns a Result copied from the login response. Failures show a toast, and the progress
 * indicator is hidden in every case.
 */
package com.cmsc.cmmusic.common;

import unnamed.Result;
import unnamed.SmsLoginAuthResult;

final class LoginRunnable implements Runnable {
    /**
     * Package-visible so LoginSuccessRunnable can reach the activity through it.
     */
    final PhoneNoLoginAuthView view;
    private final String phoneNumber;
    private final String code;

    LoginRunnable(PhoneNoLoginAuthView phoneNoLoginAuthView, String phoneNumber, String code) {
        this.view = phoneNoLoginAuthView;
        this.phoneNumber = phoneNumber;
        this.code = code;
    }

    public final void run() {
        try {
            SmsLoginAuthResult smsLogin = MusicApiClient.smsLogin(this.view.activity, this.phoneNumber, this.code);
            // A null response and any code other than "000000" both take the failure branch; only
            // a non-null response has a server message to show.
            if (smsLogin == null || !"000000".equals(smsLogin.getResCode())) {
                if (smsLogin != null) {
                    this.view.activity.showToast(smsLogin.getResMsg());
                } else {
                    this.view.activity.showToast("登录失败，请重试");
                }
            } else {
                this.view.activity.showToast("登录成功");
                MusicApiClient.saveToken(this.view.activity, smsLogin.getToken());
                if (this.view.activity.getStackSize() > 1) {
                    this.view.handler.post(new LoginSuccessRunnable(this));
                } else {
                    Result result = new Result();
                    result.setResCode(smsLogin.getResCode());
                    result.setResMsg(smsLogin.getResMsg());
                    this.view.activity.returnResult(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.view.activity.showToast("登录失败，请重试");
        } finally {
            this.view.activity.hideProgress();
        }
    }
}
