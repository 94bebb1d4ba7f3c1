package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.OrderInfo;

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
        feeView = new TextView(activity);
        feeView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        feeView.setVisibility(View.GONE);
        layout.addView(feeView);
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
        ArrayList<OrderInfo> orderInfos = policy.getBizInfos();
        if (orderInfos != null) {
            for (OrderInfo orderInfo : orderInfos) {
                if (orderInfo != null && orderInfo.getFee() != null
                        && orderInfo.getFee().trim().length() > 0) {
                    feeView.setText("彩铃功能费:  " + MusicApiClient.formatFee(orderInfo.getFee()) + "/月");
                    feeView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }
}
