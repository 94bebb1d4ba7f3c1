/*
 * Sends a ringback gift on a background thread for GiveRingbackView. The network type calls
 * presentMusic with the receiver and the bundle's MusicId and returns its result, and SMS returns
 * null without any request. Failures show a toast, and the progress is hidden in every case.
 */
package com.cmsc.cmmusic.common;

final class GiveRingbackThread extends Thread {
    private final String receiver;
    private GiveRingbackView view;

    GiveRingbackThread(GiveRingbackView view,
            String receiver) {
        this.view = view;
        this.receiver = receiver;
    }

    public final void run() {
        try {
            switch (view.memberType) {
                case net:
                    view.activity.returnResult(MusicApiClient.presentMusic(view.activity,
                            receiver, view.bundle.getString("MusicId")));
                    break;
                case sms:
                    view.activity.returnResult(null);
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
