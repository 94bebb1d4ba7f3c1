/*
 * Dismisses the activity's progress dialog if one exists and clears the field, so
 * ShowProgressRunnable creates a new dialog next time.
 */
package com.cmsc.cmmusic.common;

final class DismissProgressRunnable implements Runnable {
    private CMMusicActivity activity;

    DismissProgressRunnable(CMMusicActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
    }
}
