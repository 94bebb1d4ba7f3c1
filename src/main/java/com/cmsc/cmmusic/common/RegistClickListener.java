/*
 * Forwards clicks on the registration button to RegistView.regist; AgreementCheckListener enables
 * that button only while the agreement is checked.
 */
package com.cmsc.cmmusic.common;

import android.view.View;

final class RegistClickListener implements View.OnClickListener {
    private RegistView view;

    RegistClickListener(RegistView registView) {
        this.view = registView;
    }

    public final void onClick(View view) {
        this.view.regist();
    }
}
