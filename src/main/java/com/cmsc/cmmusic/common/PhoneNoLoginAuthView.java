package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Login by phone number and SMS code: the code button asks the platform to send the code
 * (VerifyCodeRunnable), confirm logs in with it (LoginRunnable).
 */
final class PhoneNoLoginAuthView extends BaseView {
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    EditText phoneInput;
    EditText codeInput;
    private Button codeButton;

    public PhoneNoLoginAuthView(Context context, Bundle bundle) {
        super(context, bundle);
        TextView phoneLabel = new TextView(context);
        phoneLabel.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        phoneLabel.setText("手机号码:");
        phoneInput = new EditText(context);
        phoneInput.setSingleLine(true);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        codeButton = new Button(context);
        codeButton.setText("获取验证码");
        codeButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        codeButton.setOnClickListener(new PhoneVerifyClickListener(this));
        TextView codeLabel = new TextView(context);
        codeLabel.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        codeLabel.setText("短信验证码:");
        codeInput = new EditText(context);
        codeInput.setSingleLine(true);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        container.addView(phoneLabel);
        container.addView(phoneInput);
        container.addView(codeButton);
        container.addView(codeLabel);
        container.addView(codeInput);
    }

    /** An 11-digit mobile number starting with 1. */
    static boolean isValidPhone(String phoneNumber) {
        return PHONE.matcher(phoneNumber).matches();
    }

    @Override
    protected final void onConfirm() {
        String phoneNumber = phoneInput.getText().toString();
        String code = codeInput.getText().toString().trim();
        if (!isValidPhone(phoneNumber)) {
            phoneInput.setError("请正确输入手机号码");
            return;
        }
        if (code.length() == 0) {
            codeInput.setError("请输入短信验证码");
            return;
        }
        activity.showProgress("请稍候...");
        new Thread(new LoginRunnable(this, phoneNumber, code)).start();
    }
}
