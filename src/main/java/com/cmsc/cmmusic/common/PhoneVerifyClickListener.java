/*
 * Validates the typed phone number on click. An invalid number marks the input with an error and
 * stops; otherwise a progress message shows and a VerifyCodeRunnable requests the SMS code on a
 * new thread.
 */
package com.cmsc.cmmusic.common;

import android.view.View;

final class PhoneVerifyClickListener implements View.OnClickListener {
    PhoneNoLoginAuthView view;

    PhoneVerifyClickListener(PhoneNoLoginAuthView phoneNoLoginAuthView) {
        this.view = phoneNoLoginAuthView;
    }

    public final void onClick(View view) {
        String phoneNumber = this.view.phoneInput.getText().toString();
        if (phoneNumber == null || !PhoneNoLoginAuthView.isValidPhone(phoneNumber)) {
            this.view.phoneInput.setError("请正确输入手机号码");
            return;
        }
        this.view.activity.showProgress("请稍候...");
        new Thread(new VerifyCodeRunnable(this, phoneNumber)).start();
    }
}
