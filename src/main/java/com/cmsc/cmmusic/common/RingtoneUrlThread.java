/*
 * Performs the ringtone download request chosen by the view's member type, off the UI thread. With
 * net, it asks for a download link using selectedOrder and the checked quality. With sms, it sends
 * a request message. With verifyCode, it only logs. Results go back to the activity, exceptions
 * become a failure toast, and the progress dialog is hidden on every exit.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;

final class RingtoneUrlThread extends Thread {
    private RingtoneOrderView view;

    RingtoneUrlThread(RingtoneOrderView view) {
        this.view = view;
    }

    public final void run() {
        try {
            // A null memberType makes this enum switch throw, which the catch turns into the
            // failure toast.
            switch (this.view.memberType) {
                case net:
                    Log.d("VibrateRingOrderView", "Get download url by net");
                    String quality = "";
                    unnamed.DownloadResult result = null;
                    // Without a selected order no request is made, and a null result is returned
                    // to the activity.
                    if (this.view.selectedOrder != null) {
                        String bizCode = this.view.selectedOrder.getBizCode();
                        String bizType = this.view.selectedOrder.getBizType();
                        // Quality is "0" for id 100 and "1" for id 101, and stays empty when
                        // neither is checked.
                        switch (this.view.qualityGroup
                                .getCheckedRadioButtonId()) {
                            case 100:
                                quality = "0";
                                break;
                            case 101:
                                quality = "1";
                                break;
                            default:
                                break;
                        }
                        Log.d("VibrateRingOrderView", "get url by net . bizCode : "+bizCode+" , bizType : "+bizType);
                        result = MusicApiClient
                                .requestRingDownlink(this.view.activity,
                                        this.view.musicId, bizCode,bizType, quality);
                    }
                    this.view.activity.returnResult(result);
                    break;
                case sms:
                    Log.d("VibrateRingOrderView", "Get download url by sms");
                    String urlType = this.view.params.getString("UrlType");
                    String channel = this.view.params.getString("Channel");
                    MusicApiClient.sendSms(this.view.activity, "XZZL", channel,
                            this.view.musicId, urlType);
                    this.view.activity.returnResult(null);
                    break;
                case verifyCode:
                    Log.d("VibrateRingOrderView", "Get download url by sign code");
                    // No result is returned for this case; only the finally block's hideProgress
                    // runs.
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.view.activity.showToast("请求失败");
        } finally {
            this.view.activity.hideProgress();
        }

    }
}
