/*
 * Queries the song-month policy off the UI thread. When the answer code is "000000", it posts
 * OpenSongMonthRunnable with the policy to the song view's handler. A null policy, another code or
 * an exception shows a failure toast instead. In every case, finally hides the progress.
 */
package com.cmsc.cmmusic.common;

import unnamed.SongOpenPolicy;

final class SongMonthQueryThread extends Thread {
    OpenSongMonthClickListener clickListener;

    SongMonthQueryThread(
            OpenSongMonthClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void run() {
        try {
            SongOpenPolicy policy = MusicApiClient
                    .querySongMonth(clickListener.songView.activity);
            if (policy != null && "000000".equals(policy.getResCode())) {
                clickListener.songView.handler.post(new OpenSongMonthRunnable(this,
                        policy));
            } else {
                clickListener.songView.activity.showToast("请求失败");
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            clickListener.songView.activity.showToast("请求失败");
            return;
        } finally {
            clickListener.songView.activity.hideProgress();
        }
    }
}
