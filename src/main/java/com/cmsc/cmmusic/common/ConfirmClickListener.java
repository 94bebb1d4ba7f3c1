/*
 * Forwards a click on whichever view this listener is attached to into the held BaseView's
 * onConfirm.
 */
package com.cmsc.cmmusic.common;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private BaseView view;

    ConfirmClickListener(BaseView view) {
        this.view = view;
    }

    public final void onClick(View v) {
        this.view.onConfirm();
    }
}
