/*
 * Builds the register form from BaseView's container and buttons. It reuses the base confirm
 * button as the register button and replaces the click listeners of both buttons. The agreement
 * box reports through AgreementCheckListener. regist checks the phone, then the password, and
 * registers on a new thread.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Registers a phone number with a password. The register button stays disabled until the
 * agreement box is checked.
 */
final class RegistView extends BaseView {
    EditText phoneInput;
    EditText passwordInput;
    CheckBox agreementBox;
    Button registButton;

    public RegistView(Context context, Bundle bundle) {
        super(context, bundle);
        phoneInput = addInput(container, "手机号码:", InputType.TYPE_CLASS_PHONE);
        passwordInput = addInput(container, "密   码:", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        agreementBox = new CheckBox(context);
        agreementBox.setText("我已阅读并同意《用户服务协议》");
        agreementBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
        // This is the same button object as confirmButton, so relabelling or enabling registButton
        // changes the base view's confirm button.
        registButton = confirmButton;
        registButton.setText("注册");
        registButton.setEnabled(false);
        registButton.setOnClickListener(new RegistClickListener(this));
        cancelButton.setOnClickListener(new RegistCancelListener(this));
        // Added after the two inputs, so the box sits below them in the container.
        container.addView(agreementBox);
    }

    final void regist() {
        String phoneNumber = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Uses the same whole-string, 11-digit, untrimmed rule as phone login.
        if (!PhoneNoLoginAuthView.isValidPhone(phoneNumber)) {
            phoneInput.setError("请正确输入手机号码");
            return;
        }
        // The password is not trimmed, so only an empty string is refused and a password of spaces
        // alone passes.
        if (password.length() == 0) {
            passwordInput.setError("请输入密码");
            return;
        }
        activity.showProgress("请稍候...");
        new Thread(new RegisterRunnable(this, phoneNumber, password)).start();
    }
}
