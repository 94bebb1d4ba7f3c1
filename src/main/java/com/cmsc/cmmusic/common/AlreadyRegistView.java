package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.Result;

/**
 * Shown when the member check finds the user already registered; its button ends the screen
 * with that answer.
 */
final class AlreadyRegistView extends BaseView {

    public AlreadyRegistView(Context context, Bundle bundle) {
        super(context, bundle);
        TextView messageText = new TextView(context);
        messageText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        messageText.setText("您的手机号码已注册，无需再次注册。");
        container.addView(messageText);
        confirmButton.setOnClickListener(new AlreadyRegistClickListener(this));
    }

    final void submit() {
        Result result = new Result();
        result.setResCode("000000");
        result.setResMsg("已注册");
        activity.returnResult(result);
    }
}
