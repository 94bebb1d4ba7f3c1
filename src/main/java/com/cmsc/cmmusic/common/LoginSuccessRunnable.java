/*
 * Posted to the view's handler after a successful login, so the activity's refresh runs on that
 * handler's thread.
 */
package com.cmsc.cmmusic.common;

final class LoginSuccessRunnable implements Runnable {
    private LoginRunnable owner;

    LoginSuccessRunnable(LoginRunnable loginRunnable) {
        this.owner = loginRunnable;
    }

    public final void run() {
        this.owner.view.activity.refresh();
    }
}
