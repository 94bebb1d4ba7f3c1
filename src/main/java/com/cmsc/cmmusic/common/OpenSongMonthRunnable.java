package com.cmsc.cmmusic.common;

import android.os.Bundle;
import android.view.View;

import unnamed.SongOpenPolicy;

// 开通全曲包月
final class OpenSongMonthRunnable implements Runnable {
    private ConfirmOrderThread confirmThread;
    private final SongOpenPolicy response;

    OpenSongMonthRunnable(
            ConfirmOrderThread confirmorderthread, SongOpenPolicy songopenpolicy) {
        confirmThread = confirmorderthread;
        response = songopenpolicy;
    }

    public final void run() {
        View view = new OpenSongMonthView(confirmThread.clickListener.songView.activity,new Bundle());
        confirmThread.clickListener.songView.activity.setContentView(view);
        confirmThread.clickListener.songView.policy.setSongMonthInfos(response.getSongMonthInfos());
        ((OpenSongMonthView) view)
                .bindData(confirmThread.clickListener.songView.policy);
    }
}
