/*
 * Replaces the activity's content with an OpenSongMonthView built from an empty Bundle. It then
 * stores the queried song month infos on the ordering view's data object and binds that object to
 * the new view.
 */
package com.cmsc.cmmusic.common;

import android.os.Bundle;

import unnamed.SongOpenPolicy;

final class OpenMonthViewRunnable implements Runnable {
    private OpenMonthRequestThread requestThread;
    private final SongOpenPolicy response;

    OpenMonthViewRunnable(OpenMonthRequestThread requestThread, SongOpenPolicy response) {
        this.requestThread = requestThread;
        this.response = response;
    }

    @Override
    public final void run() {
        // The empty Bundle carries none of the ordering view's bundle values into the new view.
        OpenSongMonthView view = new OpenSongMonthView(
                requestThread.clickListener.view.activity, new Bundle());
        requestThread.clickListener.view.activity.setContentView(view);
        // Stored before bindData so that the bound data already holds the month infos.
        requestThread.clickListener.view.data.setSongMonthInfos(
                response.getSongMonthInfos());
        view.bindData(requestThread.clickListener.view.data);
    }
}
