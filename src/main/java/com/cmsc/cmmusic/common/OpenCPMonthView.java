/*
 * Shows a notice and a welcome text but asks for no input. Confirming only shows progress and
 * starts a background thread, which is given the whole view.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * Opens the monthly package of a content provider, named by the bundle's "serviceId".
 */
final class OpenCPMonthView extends MemberOpenView {

    public OpenCPMonthView(Context context, Bundle bundle) {
        super(context, bundle);
        showNotice("点击“确认”将通过短信开通包月。");
    }

    /**
     * No content rows are added, so confirming carries no user input.
     */
    @Override
    protected final void addContent(LinearLayout linearLayout) {
    }

    @Override
    protected final void onConfirm() {
        Log.d("OpenCPMonthView", "sure button clicked");
        activity.showProgress("请稍候...");
        new OpenCPMonthThread(this).start();
    }

    @Override
    protected final void onContentReady() {
        showWelcome("点击“确认”开通包月。");
    }
}
