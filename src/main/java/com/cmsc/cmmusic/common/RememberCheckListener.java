/*
 * On any check change, whatever the new state, calls markFirstUseDone if isFirstUse still reports
 * true; the login view itself is not changed.
 */
package com.cmsc.cmmusic.common;

import android.widget.CompoundButton;

final class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {
    private LoginView loginView;

    RememberCheckListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (MusicApiClient.isFirstUse(loginView.activity)) {
            MusicApiClient.markFirstUseDone(loginView.activity);
        }
    }
}
