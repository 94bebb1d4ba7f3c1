/*
 * Opens a CP monthly package for OpenCPMonthView on a background thread, choosing the channel by
 * memberType. Over the network it calls openCp with the bundle's serviceId, shows the result view,
 * and closes the view when the code is 000000. Over SMS it sends a CPBY message with the channel
 * and serviceId, then shows a sent toast and an empty result view.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;

import unnamed.Result;

final class OpenCPMonthThread extends Thread {
    private OpenCPMonthView view;

    OpenCPMonthThread(OpenCPMonthView view) {
        this.view = view;
    }

    public final void run() {
        try {
            switch (view.memberType) {
                // Any other type does nothing except hide the progress.
                default:
                    break;
                case net:
                    Result result = MusicApiClient.openCp(view.activity, view.bundle
                            .getString("serviceId"));
                    MemberOpenView memberopenview = (MemberOpenView) view.activity
                            .showResultView(result);
                    if (memberopenview != null
                            && "000000".equals(result.getResCode())) {
                        view.activity.closeView();
                    }
                    break;
                case sms:
                    Log.d("OpenCPMonthView", "open songmonth by sms");
                    String channel = view.bundle.getString("Channel");
                    MusicApiClient.sendSms(view.activity, "CPBY", channel,
                            view.bundle.getString("serviceId"), null);
                    view.activity.showToast("开通包月短信已发送");
                    view.activity.showResultView(null);
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            view.activity.showToast("请求失败");
            return;
        } finally {
            view.activity.hideProgress();
        }
    }
}
