/*
 * Runs the call ring download request on its own thread for a CallRingOrderView and chooses the
 * path by the view's memberType. The net path turns the checked radio into a quality code and
 * returns the fetched DownloadUrl. The sms path sends a request built from the view's bundle and
 * returns null. The finally block hides the progress that onConfirm showed.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;

import unnamed.DownloadUrl;

final class CallRingUrlThread extends Thread {
    private CallRingOrderView view;

    CallRingUrlThread(CallRingOrderView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            // A null memberType throws here, and the catch turns that into the failure toast.
            switch (view.memberType) {
                case net:
                    Log.d("CPVibrateRingOrderView", "Get download url by net");
                    String qualityCode = "";
                    // Id 100 gives "0" and 101 gives "1". Any other id, such as -1 when nothing is
                    // checked, leaves the code empty.
                    switch (view.qualityGroup.getCheckedRadioButtonId()) {
                        case 100:
                            qualityCode = "0";
                            break;
                        case 101:
                            qualityCode = "1";
                            break;
                    }
                    DownloadUrl url = MusicApiClient.requestTimerDownlink(
                            view.activity, view.musicId, qualityCode);
                    view.activity.returnResult(url);
                    break;
                case sms:
                    Log.d("CPVibrateRingOrderView", "Get download url by sms");
                    String urlType = view.bundle.getString("UrlType");
                    String channel = view.bundle.getString("Channel");
                    MusicApiClient.sendSms(view.activity,
                            "DCZL", channel, view.musicId,
                            urlType);
                    view.activity.returnResult(null);
                    break;
                case verifyCode:
                    Log.d("CPVibrateRingOrderView", "Get download url by sign code");
                    // Only logs, so no result is returned on this path.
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
