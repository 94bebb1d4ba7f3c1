/*
 * Posted by OrderRequestThread for verify-code policies; opens the activity's verify-code view.
 */
package com.cmsc.cmmusic.common;

final class ShowVerifyCodeRunnable implements Runnable {
    private OrderRequestThread thread;

    ShowVerifyCodeRunnable(OrderRequestThread thread) {
        this.thread = thread;
    }

    public final void run() {
        this.thread.activity.showVerifyCodeView();
    }
}
