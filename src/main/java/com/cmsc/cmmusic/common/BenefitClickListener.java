/*
 * On click, shows a progress message on the owning view's activity, then starts a BenefitThread
 * that continues the flow off the UI thread.
 */
package com.cmsc.cmmusic.common;

import android.view.View;

final class BenefitClickListener implements View.OnClickListener {
    MemberOpenView owner;

    BenefitClickListener(MemberOpenView memberOpenView) {
        this.owner = memberOpenView;
    }

    public final void onClick(View view) {
        this.owner.activity.showProgress("请稍候...");
        new BenefitThread(this).start();
    }
}
