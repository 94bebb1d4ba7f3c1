/*
 * Opens the ringback service off the UI thread, switching on the view's memberType. The net path
 * returns the openRingback result to the activity, and the SMS path logs and returns null. The
 * verifyCode path only logs, so the activity receives no result. Exceptions show a toast, and
 * progress is hidden in every case.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;
import unnamed.Result;

final class RingbackOpenThread extends Thread {
    private RingbackOpenView view;

    RingbackOpenThread(RingbackOpenView ringbackOpenView) {
        this.view = ringbackOpenView;
    }

    public final void run() {
        try {
            Result openRingback;
            switch (this.view.memberType) {
                case net:
                    openRingback = MusicApiClient.openRingback(this.view.activity);
                    this.view.activity.returnResult(openRingback);
                    return;
                case sms:
                    Log.d("RingbackOpenView", "open member by sms");
                    this.view.activity.returnResult(null);
                    return;
                case verifyCode:
                    Log.d("RingbackOpenView", "Get download url by sign code");
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.view.activity.showToast("请求失败");
        } finally {
            this.view.activity.hideProgress();
        }
    }
}
