/*
 * On click, shows a progress message and starts OpenMonthRequestThread, which reaches the order
 * view through this listener's field.
 */
package com.cmsc.cmmusic.common;

import android.view.View;

final class OpenMonthClickListener implements View.OnClickListener {
    FullSongOrderView view;

    OpenMonthClickListener(FullSongOrderView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.activity.showProgress("请稍候...");
        new OpenMonthRequestThread(this).start();
    }
}
