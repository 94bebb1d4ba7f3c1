/*
 * Builds a phone login form: a phone field, a button that asks for the SMS code, and a code field.
 * On confirm it checks both inputs and, when both pass, starts the login on a new thread. The
 * phone rule is shared, since RegistView also calls isValidPhone.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

/**
 * Login by phone number and SMS code: the code button asks the platform to send the code
 * (VerifyCodeRunnable), confirm logs in with it (LoginRunnable).
 */
final class PhoneNoLoginAuthView extends BaseView {
    /**
     * matches() tests the whole string, so "13800000000" passes, while a 12-digit number or one
     * with a trailing space fails.
     */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    EditText phoneInput;
    EditText codeInput;

    public PhoneNoLoginAuthView(Context context, Bundle bundle) {
        super(context, bundle);
        phoneInput = addInput(container, "手机号码:", InputType.TYPE_CLASS_PHONE);
        Button codeButton = new Button(context);
        codeButton.setText("获取验证码");
        codeButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        codeButton.setOnClickListener(new PhoneVerifyClickListener(this));
        container.addView(codeButton);
        codeInput = addInput(container, "短信验证码:", InputType.TYPE_CLASS_NUMBER);
    }

    /** An 11-digit mobile number starting with 1. */
    static boolean isValidPhone(String phoneNumber) {
        return PHONE.matcher(phoneNumber).matches();
    }

    @Override
    protected final void onConfirm() {
        // The phone is not trimmed, unlike the code, so a stray space makes the phone check fail.
        String phoneNumber = phoneInput.getText().toString();
        String code = codeInput.getText().toString().trim();
        // The phone is checked first, so when both fields are bad only the phone field shows an
        // error.
        if (!isValidPhone(phoneNumber)) {
            phoneInput.setError("请正确输入手机号码");
            return;
        }
        if (code.length() == 0) {
            codeInput.setError("请输入短信验证码");
            return;
        }
        // Progress is shown only once both checks pass; the returns above leave the form without a
        // progress dialog.
        activity.showProgress("请稍候...");
        new Thread(new LoginRunnable(this, phoneNumber, code)).start();
    }
}
