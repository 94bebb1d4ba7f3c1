package com.cmsc.cmmusic.common;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    FullSongView songView;

    ConfirmClickListener(FullSongView fullsongview) {
        songView = fullsongview;
    }

    @Override
    public final void onClick(View view) {
        songView.activity.showProgress("请稍候...");
        (new ConfirmOrderThread(this)).start();
    }
}
