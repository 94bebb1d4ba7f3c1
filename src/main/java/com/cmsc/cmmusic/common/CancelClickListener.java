/*
 * Logs each cancel button click and passes it on to the onCancel handler of the BaseView given at
 * construction.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private BaseView view;

    CancelClickListener(BaseView view) {
        this.view = view;
    }

    public final void onClick(View v) {
        Log.d(this.getClass().getSimpleName(), "cancel button clicked");
        this.view.onCancel();
    }
}
