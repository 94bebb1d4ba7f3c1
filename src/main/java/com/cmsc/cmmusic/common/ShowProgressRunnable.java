/*
 * Creates and shows a non-cancelable progress dialog only when the activity has none. If one
 * already exists, the new message is ignored until DismissProgressRunnable clears the field.
 */
package com.cmsc.cmmusic.common;

import android.app.ProgressDialog;

final class ShowProgressRunnable implements Runnable {
    private CMMusicActivity activity;
    private final String message;

    ShowProgressRunnable(CMMusicActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        if (this.activity.progressDialog == null) {
            this.activity.progressDialog = new ProgressDialog(this.activity);
            this.activity.progressDialog
                    .setMessage(this.message);
            this.activity.progressDialog.setIndeterminate(false);
            this.activity.progressDialog.setCancelable(false);
            this.activity.progressDialog.show();
        }
    }
}
