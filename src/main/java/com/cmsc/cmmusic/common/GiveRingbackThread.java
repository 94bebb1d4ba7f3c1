package com.cmsc.cmmusic.common;

import unnamed.Result;

final class GiveRingbackThread extends Thread {
    private final String toneId;
    private GiveRingbackView view;

    GiveRingbackThread(GiveRingbackView giveringbackview,
            String s) {
        view = giveringbackview;
        toneId = s;
    }

    public final void run() {
        try {
            switch (view.memberType) {
                case net:
                    view.activity.handleResult(MusicApiClient.presentMusic(view.activity,
                            toneId, view.bundle.getString("MusicId")));
                    break;
                case sms:
                    view.activity.handleResult((Result) null);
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
