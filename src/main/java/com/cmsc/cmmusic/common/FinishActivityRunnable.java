/*
 * Finishes the activity and then calls the static CMMusicActivity.onFinished hook, in that order.
 */
package com.cmsc.cmmusic.common;

final class FinishActivityRunnable implements Runnable {
    private CMMusicActivity activity;

    FinishActivityRunnable(CMMusicActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.finish();
        CMMusicActivity.onFinished();
    }
}
