/*
 * Opens a monthly song package off the UI thread, branching on the view's memberType. On the net
 * path it passes the openSong result to showMemberView, and refreshes only when that returns a
 * view and the code is "000000". On the SMS path it sends a message carrying the bundle's Channel,
 * then calls showMemberView with null. Other types do nothing; errors show a toast, and progress
 * is always hidden.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;
import unnamed.Result;

final class OpenSongMonthThread extends Thread {
    private OpenSongMonthView view;

    OpenSongMonthThread(OpenSongMonthView openSongMonthView) {
        this.view = openSongMonthView;
    }

    public final void run() {
        try {
            Result result;
            switch (this.view.memberType) {
                case net:
                    // getCheckedRadioButtonId returns -1 when no quality is checked, so "-1" would
                    // be sent.
                    result = MusicApiClient.openSong(this.view.activity, String.valueOf(this.view.qualityGroup.getCheckedRadioButtonId()));
                    if ((MemberOpenView) this.view.activity.showMemberView(result) != null && "000000".equals(result.getResCode())) {
                        this.view.activity.refresh();
                        return;
                    }
                    return;
                case sms:
                    Log.d("OpenMemberView", "open songmonth by sms");
                    String channel = this.view.bundle.getString("Channel");
                    MusicApiClient.sendSms(this.view.activity, "BYQQ", channel, String.valueOf(this.view.qualityGroup.getCheckedRadioButtonId()), null);
                    this.view.activity.showToast("开通包月短信已发送");
                    this.view.activity.showMemberView(null);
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
