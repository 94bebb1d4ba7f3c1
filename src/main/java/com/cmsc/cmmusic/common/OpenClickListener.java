/*
 * On a click of the open button, shows a progress message and starts a MemberCheckThread that
 * queries membership off the UI thread.
 */
package com.cmsc.cmmusic.common;

import android.view.View;

final class OpenClickListener implements View.OnClickListener {
    MemberOpenView owner;

    OpenClickListener(MemberOpenView memberOpenView) {
        this.owner = memberOpenView;
    }

    public final void onClick(View view) {
        this.owner.activity.showProgress("请稍候...");
        new MemberCheckThread(this).start();
    }
}
