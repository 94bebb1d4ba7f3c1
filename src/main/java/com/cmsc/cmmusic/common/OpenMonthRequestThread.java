/*
 * Queries the monthly song plan on its own thread. On result code "000000", it posts
 * OpenMonthViewRunnable to the view's handler; any other result, or an exception, shows a failure
 * toast.
 */
package com.cmsc.cmmusic.common;

import unnamed.SongOpenPolicy;

final class OpenMonthRequestThread extends Thread {
    OpenMonthClickListener clickListener;

    OpenMonthRequestThread(OpenMonthClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        try {
            SongOpenPolicy response = MusicApiClient.querySongMonth(clickListener.view.activity);
            if (response != null && "000000".equals(response.getResCode())) {
                clickListener.view.handler.post(new OpenMonthViewRunnable(this, response));
            } else {
                clickListener.view.activity.showToast("请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            clickListener.view.activity.showToast("请求失败");
        } finally {
            // Runs right after the post returns, so the progress can close before the new view is
            // built.
            clickListener.view.activity.hideProgress();
        }
    }
}
