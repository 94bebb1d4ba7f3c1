/*
 * Shows the stored message as a long-duration toast over the activity when run; the message is
 * fixed at construction.
 */
package com.cmsc.cmmusic.common;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private CMMusicActivity activity;
    private final String message;

    ToastRunnable(CMMusicActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
