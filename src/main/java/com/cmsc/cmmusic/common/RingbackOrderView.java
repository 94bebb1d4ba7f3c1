package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.OrderInfo;
import unnamed.UserInfo;

/**
 * Ringback (CRBT) order screen: the tone's price from the order policy, the member level with its
 * open button, and for a level below 3 the benefit row. Confirm orders the tone in
 * RingbackOrderThread (by net, or by SMS).
 */
final class RingbackOrderView extends MemberOpenView {
    private TextView priceView;

    public RingbackOrderView(Context context, Bundle bundle) {
        super(context, bundle);
        showNotice("点击“确认”将通过短信订购该彩铃。\n\n资费不超过 2.0 元");
    }

    @Override
    protected final void addContent(LinearLayout layout) {
        priceView = new TextView(activity);
        priceView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        priceView.setVisibility(View.GONE);
        layout.addView(priceView);
        layout.addView(createStatusRow());
    }

    @Override
    protected final void onConfirm() {
        Log.d("RingbackOrderView", "sure button clicked");
        activity.showProgress("请稍候...");
        new RingbackOrderThread(this).start();
    }

    @Override
    protected final void onContentReady() {
        showWelcome("点击“确认”订购该彩铃");
        // The first option with a fee gives the price.
        ArrayList<OrderInfo> orderInfos = orderPolicy.getBizInfos();
        if (orderInfos != null) {
            for (OrderInfo orderInfo : orderInfos) {
                if (orderInfo != null && orderInfo.getFee() != null
                        && orderInfo.getFee().trim().length() > 0) {
                    priceView.setText("彩铃价格:  " + MusicApiClient.formatFee(orderInfo.getFee()));
                    priceView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        UserInfo user = orderPolicy.getUserInfo();
        if (!"3".equals(user != null ? user.getMemLevel() : null)) {
            welcomeLayout.addView(createBenefitRow());
            showBenefit("推荐：开通咪咕特级会员，彩铃订购更优惠。");
        }
    }
}
