/*
 * Forwards any click on the attached view to LoginView.login, ignoring which view was pressed.
 */
package com.cmsc.cmmusic.common;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    private LoginView loginView;

    LoginClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public final void onClick(View view) {
        loginView.login();
    }
}
