/*
 * Replaces the full-song screen with an OpenSongMonthView, reaching the activity and policy
 * through the query thread's click listener. The response's song-month entries are stored in the
 * shared policy before bindData, so the new view binds to them.
 */
package com.cmsc.cmmusic.common;

import android.os.Bundle;

import unnamed.SongOpenPolicy;

// 开通全曲包月
final class OpenSongMonthRunnable implements Runnable {
    private SongMonthQueryThread queryThread;
    private final SongOpenPolicy response;

    OpenSongMonthRunnable(
            SongMonthQueryThread queryThread, SongOpenPolicy response) {
        this.queryThread = queryThread;
        this.response = response;
    }

    public final void run() {
        OpenSongMonthView view = new OpenSongMonthView(queryThread.clickListener.songView.activity,new Bundle());
        queryThread.clickListener.songView.activity.setContentView(view);
        queryThread.clickListener.songView.policy.setSongMonthInfos(response.getSongMonthInfos());
        view.bindData(queryThread.clickListener.songView.policy);
    }
}
