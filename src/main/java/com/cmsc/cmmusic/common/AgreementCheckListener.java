/*
 * Keeps the registration button enabled exactly while the agreement checkbox is checked, reading
 * the button from the shared RegistView each time the box changes.
 */
package com.cmsc.cmmusic.common;

import android.widget.CompoundButton;

final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    private RegistView view;

    AgreementCheckListener(RegistView registView) {
        this.view = registView;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.view.registButton.setEnabled(true);
        } else {
            this.view.registButton.setEnabled(false);
        }
    }
}
