/*
 * Runs on the view's handler after an order returns "301001" for an account below level "3". It
 * replaces the activity content with an OpenMemberView bound to the ordering view's account.
 */
package com.cmsc.cmmusic.common;

import android.os.Bundle;

final class RingbackOrderRunnable implements Runnable {
    private RingbackOrderThread owner;

    RingbackOrderRunnable(RingbackOrderThread ringbackOrderThread) {
        this.owner = ringbackOrderThread;
    }

    public final void run() {
        OpenMemberView openMemberView = new OpenMemberView(this.owner.view.activity, new Bundle());
        this.owner.view.activity.setContentView(openMemberView);
        openMemberView.bindData(this.owner.view.account);
    }
}
