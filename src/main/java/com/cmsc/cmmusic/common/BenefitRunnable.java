/*
 * Runs on the view's handler to replace the activity's content with a new OpenMemberView and fill
 * it from the account of the MemberOpenView that was clicked.
 */
package com.cmsc.cmmusic.common;

import android.os.Bundle;

final class BenefitRunnable implements Runnable {
    private BenefitThread owner;

    BenefitRunnable(BenefitThread benefitThread) {
        this.owner = benefitThread;
    }

    public final void run() {
        OpenMemberView openMemberView = new OpenMemberView(this.owner.owner.owner.activity, new Bundle());
        this.owner.owner.owner.activity.setContentView(openMemberView);
        openMemberView.bindData(this.owner.owner.owner.account);
    }
}
