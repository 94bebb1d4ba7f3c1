package com.cmsc.cmmusic.common;

/**
 * Posted to the activity handler so refreshView runs on the main thread.
 */
final class ActivityRefreshRunnable implements Runnable {
    private MemberCheckThread2 thread;

    ActivityRefreshRunnable(MemberCheckThread2 thread) {
        this.thread = thread;
    }

    public final void run() {
        this.thread.activity.refreshView();
    }
}
