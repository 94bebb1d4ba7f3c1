package com.cmsc.cmmusic.common;

/**
 * Posted from OrderRequestThread so showVerifyCodeView runs on the UI thread.
 */
final class VerifyCodeRunnable2 implements Runnable {
    private OrderRequestThread thread;

    VerifyCodeRunnable2(OrderRequestThread thread) {
        this.thread = thread;
    }

    public final void run() {
        this.thread.activity.showVerifyCodeView();
    }
}
