/*
 * Orders a ringback for the view's musicId off the UI thread, switching on memberType. On the net
 * path any code except "301001" is returned to the activity. "301001" shows the server message
 * and, unless the account's member level is "3", posts RingbackOrderRunnable to switch to the
 * member-opening screen. The SMS path sends a message with the bundle's Channel and the musicId,
 * then returns null; the verifyCode path only logs.
 */
package com.cmsc.cmmusic.common;

import android.os.Looper;
import android.util.Log;
import unnamed.Result;
import unnamed.UserInfo;

final class RingbackOrderThread extends Thread {
    RingbackOrderView view;

    RingbackOrderThread(RingbackOrderView ringbackOrderView) {
        this.view = ringbackOrderView;
    }

    public void run() {
        Result orderRingback;
        // Attaches a looper to this thread, because some Android calls, such as creating a
        // Handler, need one on the calling thread.
        Looper.prepare();
        try {
            switch (this.view.memberType) {
                case net:
                    Log.d("RingbackOrderView", "Get download url by net");
                    orderRingback = MusicApiClient.orderRingback(this.view.activity, this.view.musicId);
                    // A null result throws here and lands in the catch, which shows a failure
                    // toast.
                    if (!"301001".equals(orderRingback.getResCode())) {
                        this.view.activity.returnResult(orderRingback);
                        return;
                    }
                    this.view.activity.showToast(orderRingback.getResMsg());
                    UserInfo userInfo = this.view.account.getUserInfo();
                    // Null user info counts as not level "3", so the member screen is posted.
                    if (!("3".equals(userInfo != null ? userInfo.getMemLevel() : null))) {
                        this.view.handler.post(new RingbackOrderRunnable(this));
                        return;
                    }
                    return;
                case sms:
                    Log.d("RingbackOrderView", "Get download url by sms");
                    String channel = this.view.bundle.getString("Channel");
                    MusicApiClient.sendSms(this.view.activity, "DZCL", channel, this.view.musicId, null);
                    this.view.activity.returnResult(null);
                    return;
                case verifyCode:
                    Log.d("RingbackOrderView", "Get download url by sign code");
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
