package com.cmsc.cmmusic.common;

import android.widget.CompoundButton;

final class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {
    private LoginView loginView;

    RememberCheckListener(LoginView loginview) {
        loginView = loginview;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton,
            boolean flag) {
        if (MusicApiClient.isFirstUse(loginView.activity)) {
            MusicApiClient.markFirstUseDone(loginView.activity);
        }
    }
}
