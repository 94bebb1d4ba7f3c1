/*
 * Posted by RegistCheckThread when the member check reports an existing member; hands that
 * response to the activity's showMemberResult.
 */
package com.cmsc.cmmusic.common;

final class ShowMemberResultRunnable implements Runnable {
    private final unnamed.RegistRsp response;
    private RegistCheckThread thread;

    ShowMemberResultRunnable(RegistCheckThread thread, unnamed.RegistRsp response) {
        this.thread = thread;
        this.response = response;
    }

    public final void run() {
        this.thread.activity.showMemberResult(this.response);
    }
}
