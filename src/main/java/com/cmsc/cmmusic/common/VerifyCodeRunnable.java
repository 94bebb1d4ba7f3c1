/*
 * Requests an SMS verification code for the given phone number off the UI thread. A "000000" code
 * shows a sent message. A null result, any other code or an exception all show the same retry
 * message. The progress started by PhoneVerifyClickListener is hidden in every case.
 */
package com.cmsc.cmmusic.common;

import unnamed.Result;

final class VerifyCodeRunnable implements Runnable {
    private final String phoneNumber;
    private PhoneVerifyClickListener owner;

    VerifyCodeRunnable(PhoneVerifyClickListener phoneVerifyClickListener, String phoneNumber) {
        this.owner = phoneVerifyClickListener;
        this.phoneNumber = phoneNumber;
    }

    public final void run() {
        try {
            Result validateCode = MusicApiClient.getValidateCode(this.owner.view.activity, this.phoneNumber);
            if (validateCode == null || !"000000".equals(validateCode.getResCode())) {
                this.owner.view.activity.showToast("获取短信验证码失败，请重试");
            } else {
                this.owner.view.activity.showToast("验证码短信已发出，请注意查收");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.view.activity.showToast("获取短信验证码失败，请重试");
        } finally {
            this.owner.view.activity.hideProgress();
        }
    }
}
