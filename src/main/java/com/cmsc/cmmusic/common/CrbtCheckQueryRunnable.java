/*
 * Calls MusicApiClient.checkRingbackOpen for one song id and passes any response to the view's
 * activity; when there is no response, it shows an error toast instead. As a Runnable, it runs
 * wherever its caller schedules it.
 */
package com.cmsc.cmmusic.common;

import unnamed.CheckQueryResult;

final class CrbtCheckQueryRunnable implements Runnable {
    private CrbtOpenCheckView view;
    private final String songId;

    CrbtCheckQueryRunnable(CrbtOpenCheckView view, String songId) {
        this.view = view;
        this.songId = songId;
    }

    @Override
    public final void run() {
        try {
            CheckQueryResult response = MusicApiClient.checkRingbackOpen(
                    view.activity, songId);
            // Any non-null response goes to returnResult whatever its return code. Only a null
            // response or an exception shows the error text.
            if (response != null && "000000".equals(response.getResCode())) {
                view.activity.returnResult(response);
            } else if (response != null) {
                view.activity.returnResult(response);
            } else {
                view.activity.showToast("查询失败，请重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.activity.showToast("查询失败，请重试");
        } finally {
            // Hides the progress on success, on a null response and on an exception alike.
            view.activity.hideProgress();
        }
    }
}
