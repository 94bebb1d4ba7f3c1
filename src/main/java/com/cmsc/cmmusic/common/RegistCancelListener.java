/*
 * Logs the click under this class's simple name and delegates to RegistView.onCancel, touching no
 * other state.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;
import android.view.View;

final class RegistCancelListener implements View.OnClickListener {
    private RegistView view;

    RegistCancelListener(RegistView registView) {
        this.view = registView;
    }

    public final void onClick(View view) {
        Log.d(getClass().getSimpleName(), "cancel button clicked");
        this.view.onCancel();
    }
}
