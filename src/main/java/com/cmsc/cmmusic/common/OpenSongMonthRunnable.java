package com.cmsc.cmmusic.common;

import android.os.Bundle;

import unnamed.SongOpenPolicy;

// 开通全曲包月
final class OpenSongMonthRunnable implements Runnable {
    private ConfirmOrderThread confirmThread;
    private final SongOpenPolicy response;

    OpenSongMonthRunnable(
            ConfirmOrderThread confirmThread, SongOpenPolicy response) {
        this.confirmThread = confirmThread;
        this.response = response;
    }

    public final void run() {
        OpenSongMonthView view = new OpenSongMonthView(confirmThread.clickListener.songView.activity,new Bundle());
        confirmThread.clickListener.songView.activity.setContentView(view);
        confirmThread.clickListener.songView.policy.setSongMonthInfos(response.getSongMonthInfos());
        view.bindData(confirmThread.clickListener.songView.policy);
    }
}
