package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Login by account name and password. LoginTask posts them and hands the answer to the activity's
 * handleLoginResult.
 */
final class LoginView extends BaseView {
    EditText accountInput;
    EditText passwordInput;
    CheckBox rememberBox;

    public LoginView(Context context, Bundle bundle) {
        super(context, bundle);
        TextView accountLabel = new TextView(context);
        accountLabel.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        accountLabel.setText("账   号:");
        accountInput = new EditText(context);
        accountInput.setSingleLine(true);
        accountInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        TextView passwordLabel = new TextView(context);
        passwordLabel.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        passwordLabel.setText("密   码:");
        passwordInput = new EditText(context);
        passwordInput.setSingleLine(true);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        rememberBox = new CheckBox(context);
        rememberBox.setText("记住密码");
        rememberBox.setOnCheckedChangeListener(new RememberCheckListener(this));
        confirmButton.setText("登录");
        confirmButton.setOnClickListener(new LoginClickListener(this));
        container.addView(accountLabel);
        container.addView(accountInput);
        container.addView(passwordLabel);
        container.addView(passwordInput);
        container.addView(rememberBox);
    }

    final void login() {
        String accountName = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (accountName.length() == 0) {
            accountInput.setError("请输入账号");
            return;
        }
        if (password.length() == 0) {
            passwordInput.setError("请输入密码");
            return;
        }
        activity.showProgress("请稍候...");
        new Thread(new LoginTask(this, accountName, password)).start();
    }
}
