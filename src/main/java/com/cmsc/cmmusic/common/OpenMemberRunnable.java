/*
 * Runs on the view's handler with a successful membership query. It installs a new OpenMemberView
 * as the activity content, merges the queried account into the clicked view's account, and binds
 * the updated account.
 */
package com.cmsc.cmmusic.common;

import android.os.Bundle;
import unnamed.MemberCheckResult;

final class OpenMemberRunnable implements Runnable {
    private final MemberCheckResult memberInfo;
    private MemberCheckThread owner;

    OpenMemberRunnable(MemberCheckThread memberCheckThread, MemberCheckResult memberCheckResult) {
        this.owner = memberCheckThread;
        this.memberInfo = memberCheckResult;
    }

    public final void run() {
        OpenMemberView openMemberView = new OpenMemberView(this.owner.owner.owner.activity, new Bundle());
        this.owner.owner.owner.activity.setContentView(openMemberView);
        this.owner.owner.owner.account.update(this.memberInfo.getAccount());
        openMemberView.bindData(this.owner.owner.owner.account);
    }
}
