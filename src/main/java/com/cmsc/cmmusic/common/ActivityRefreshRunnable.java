/*
 * Posts back into the activity from RegistCheckThread and asks it to refresh its view.
 */
package com.cmsc.cmmusic.common;

final class ActivityRefreshRunnable implements Runnable {
    private RegistCheckThread thread;

    ActivityRefreshRunnable(RegistCheckThread thread) {
        this.thread = thread;
    }

    public final void run() {
        this.thread.activity.refreshView();
    }
}
