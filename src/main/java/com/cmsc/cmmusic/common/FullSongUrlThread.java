/*
 * Runs the full song download request on its own thread for a FullSongOrderView and chooses the
 * path by the view's memberType. The net path maps the checked radio to a quality code and returns
 * the DownloadUrl from requestTimesDownlink. The sms path sends a request with the bundle's
 * "UrlType" and "Channel" and returns null. Failures show a toast, and the finally block always
 * hides the progress.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;

import unnamed.DownloadUrl;

final class FullSongUrlThread extends Thread {
    private FullSongOrderView view;

    FullSongUrlThread(FullSongOrderView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            switch (view.memberType) {
                case net:
                    Log.d("CPFullSongView", "Get download url by net");
                    String qualityCode = "";
                    // Example: the Dolby radio (id 102) gives "2". When no radio is checked, the
                    // id is -1 and the code stays empty.
                    switch (view.qualityGroup.getCheckedRadioButtonId()) {
                        case 100:
                            qualityCode = "0";
                            break;
                        case 101:
                            qualityCode = "1";
                            break;
                        case 102:
                            qualityCode = "2";
                            break;
                    }
                    DownloadUrl url = MusicApiClient.requestTimesDownlink(
                            view.activity, view.musicId, qualityCode);
                    view.activity.returnResult(url);
                    break;
                case sms:
                    Log.d("CPFullSongView", "Get download url by sms");
                    String urlType = view.bundle.getString("UrlType");
                    String channel = view.bundle.getString("Channel");
                    MusicApiClient.sendSms(view.activity, "DCQQ",
                            channel, view.musicId, urlType);
                    view.activity.returnResult(null);
                    break;
                case verifyCode:
                    Log.d("CPFullSongView", "Get download url by sign code");
                    // Only logs, so the activity receives no result on this path.
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            view.activity.showToast("请求失败");
        } finally {
            view.activity.hideProgress();
        }
    }
}
