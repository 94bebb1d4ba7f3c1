package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Ringback (CRBT) open screen: the monthly fee of the ringback service from the order policy.
 * Confirm opens it in RingbackOpenThread.
 */
final class RingbackOpenView extends MemberOpenView {
    private TextView feeView;

    public RingbackOpenView(Context context, Bundle bundle) {
        super(context, bundle);
        showNotice("点击“确认”将通过短信开通彩铃功能。");
    }

    @Override
    protected final void addContent(LinearLayout layout) {
        feeView = addFeeView(layout);
    }

    @Override
    protected final void onConfirm() {
        Log.d("RingbackOpenView", "sure button clicked");
        activity.showProgress("请稍候...");
        new RingbackOpenThread(this).start();
    }

    @Override
    protected final void onContentReady() {
        showWelcome("您还未开通彩铃功能，点击“确认”开通");
        showFee(feeView, "彩铃功能费:  ", "/月");
    }
}
