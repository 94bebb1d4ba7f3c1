/*
 * Adds the given BaseView to the activity by calling attachView when run, keeping the view
 * reference fixed for that call.
 */
package com.cmsc.cmmusic.common;

final class AttachViewRunnable implements Runnable {
    private CMMusicActivity activity;
    private final BaseView view;

    AttachViewRunnable(CMMusicActivity activity, BaseView view) {
        this.activity = activity;
        this.view = view;
    }

    public final void run() {
        this.activity.attachView(this.view);
    }
}
