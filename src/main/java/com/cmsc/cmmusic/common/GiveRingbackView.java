/*
 * Builds a price label and a friend's phone-number field into the member-open layout. On confirm
 * it checks the number and, while a progress message shows, hands it to a background thread.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Gives the ringback tone of the bundle's "MusicId" to a friend: the friend's phone number and the
 * tone's price. Confirm sends the present in GiveRingbackThread.
 */
final class GiveRingbackView extends MemberOpenView {
    EditText receiverInput;
    private TextView priceView;

    public GiveRingbackView(Context context, Bundle bundle) {
        super(context, bundle);
        showNotice("点击“确认”将为好友赠送该彩铃。");
    }

    @Override
    protected final void addContent(LinearLayout layout) {
        // priceView is kept so that onContentReady can write the fee into it once the content is
        // ready.
        priceView = addFeeView(layout);
        receiverInput = addInput(layout, "好友手机号码:", InputType.TYPE_CLASS_PHONE);
    }

    @Override
    protected final void onConfirm() {
        Log.d("GiveRingbackView", "sure button clicked");
        String receiver = receiverInput.getText().toString().trim();
        // The number is trimmed first, so an entry of only spaces counts as empty and no request
        // is started.
        if (receiver.length() == 0) {
            receiverInput.setError("请输入好友手机号码");
            return;
        }
        activity.showProgress("请稍候...");
        // The present is sent on its own thread, so the network call stays off the UI thread.
        new GiveRingbackThread(this, receiver).start();
    }

    @Override
    protected final void onContentReady() {
        showWelcome("输入好友手机号码，点击“确认”赠送该彩铃");
        showFee(priceView, "彩铃价格:  ", "");
    }
}
