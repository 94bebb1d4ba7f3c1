/*
 * Puts account and password fields and a remember-password checkbox into the shared container, and
 * relabels the confirm button for login. login() checks both fields before starting the post on a
 * background thread.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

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
        accountInput = addInput(container, "账   号:", InputType.TYPE_CLASS_TEXT);
        // Combining the text class with the password variation masks the typed characters.
        passwordInput = addInput(container, "密   码:", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        rememberBox = new CheckBox(context);
        rememberBox.setText("记住密码");
        rememberBox.setOnCheckedChangeListener(new RememberCheckListener(this));
        confirmButton.setText("登录");
        confirmButton.setOnClickListener(new LoginClickListener(this));
        container.addView(rememberBox);
    }

    final void login() {
        String accountName = accountInput.getText().toString().trim();
        // Unlike the account name, the password is not trimmed. Spaces are sent as typed, and a
        // password of only spaces passes the empty check.
        String password = passwordInput.getText().toString();
        // The account is checked first, so when both fields are empty only the account field shows
        // an error.
        if (accountName.length() == 0) {
            accountInput.setError("请输入账号");
            return;
        }
        if (password.length() == 0) {
            passwordInput.setError("请输入密码");
            return;
        }
        activity.showProgress("请稍候...");
        // LoginTask runs on a plain Thread so the network post stays off the UI thread.
        new Thread(new LoginTask(this, accountName, password)).start();
    }
}
