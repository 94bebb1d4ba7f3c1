package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        priceView = addFeeView(layout);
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
        showFee(priceView, "彩铃价格:  ", "");
        UserInfo user = account.getUserInfo();
        if (!"3".equals(user != null ? user.getMemLevel() : null)) {
            welcomeLayout.addView(createBenefitRow());
            showBenefit("推荐：开通咪咕特级会员，彩铃订购更优惠。");
        }
    }
}
