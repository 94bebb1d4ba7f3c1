package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Opens the member level. By net OpenMemberThread opens level "3"; by SMS it sends the tag of the
 * checked option.
 */
final class OpenMemberView extends MemberOpenView {
    /**
     * Package-visible because OpenMemberThread reads the checked option's tag from it.
     */
    RadioGroup optionGroup;

    public OpenMemberView(Context context, Bundle bundle) {
        super(context, bundle);
        optionGroup = new RadioGroup(context);
        RadioButton seniorRadio = new RadioButton(context);
        seniorRadio.setText("高级会员");
        seniorRadio.setTag("2");
        seniorRadio.setId(200);
        RadioButton specialRadio = new RadioButton(context);
        specialRadio.setText("特级会员");
        specialRadio.setTag("3");
        specialRadio.setId(201);
        optionGroup.addView(seniorRadio);
        optionGroup.addView(specialRadio);
        // The SMS route reads the checked option, so one is always checked.
        optionGroup.check(201);
        noticeLayout.addView(optionGroup);
        showNotice("点击“确认”将通过短信开通所选会员。");
    }

    @Override
    protected final void addContent(LinearLayout linearLayout) {
        linearLayout.addView(createStatusRow());
    }

    @Override
    protected final void onConfirm() {
        Log.d("OpenMemberView", "sure button clicked");
        activity.showProgress("请稍候...");
        new OpenMemberThread(this).start();
    }

    @Override
    protected final void onContentReady() {
        showWelcome("点击“确认”开通咪咕特级会员，专享0元无限量下载。");
    }
}
