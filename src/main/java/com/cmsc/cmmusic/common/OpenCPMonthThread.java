package com.cmsc.cmmusic.common;

import android.util.Log;

import unnamed.Result;

final class OpenCPMonthThread extends Thread {
    private OpenCPMonthView view;

    OpenCPMonthThread(OpenCPMonthView openmonthview) {
        view = openmonthview;
    }

    public final void run() {
        try {
            switch (view.memberType) {
                default:
                    break;
                case net:
                    Result result = MusicApiClient.openCp(view.activity, view.bundle
                            .getString("serviceId"));
                    MemberOpenView memberopenview = (MemberOpenView) view.activity
                            .showResultView(result);
                    if (memberopenview != null
                            && "000000".equals(result.getResCode2())) {
                        view.activity.closeView();
                    }
                    break;
                case sms:
                    Log.d("OpenCPMonthView", "open songmonth by sms");
                    String s = view.bundle.getString("Channel");
                    MusicApiClient.sendSms(view.activity, "CPBY", s,
                            view.bundle.getString("serviceId"), null);
                    view.activity.showToast("开通包月短信已发送");
                    view.activity.showResultView((Result) null);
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
