/*
 * Click handler for a full-song view: it shows a progress message, then starts a monthly-package
 * query thread given this listener.
 */
package com.cmsc.cmmusic.common;

import android.view.View;

final class OpenSongMonthClickListener implements View.OnClickListener {
    FullSongView songView;

    OpenSongMonthClickListener(FullSongView songView) {
        this.songView = songView;
    }

    @Override
    public final void onClick(View view) {
        songView.activity.showProgress("请稍候...");
        (new SongMonthQueryThread(this)).start();
    }
}
