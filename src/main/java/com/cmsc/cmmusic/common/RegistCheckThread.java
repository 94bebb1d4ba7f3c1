package com.cmsc.cmmusic.common;

/**
 * Checks, with an empty-body HTTP POST off the UI thread, whether the phone number is already
 * registered (the member check). All view changes are posted to the activity's handler.
 */
final class RegistCheckThread extends Thread {
    CMMusicActivity activity;

    RegistCheckThread(CMMusicActivity activity) {
        this.activity = activity;
    }

    public final void run() {

        try {
            String url = "http://203.0.113.10:90/wapServer/1.0/pay/member/check";
            String response = MusicApiClient.httpPost(this.activity, url, "");
            unnamed.RegistRsp rsp = MusicApiClient.parseMemberCheck(response);
            if ("000000".equals(rsp.getResCode())) {
                // A null IsExistent throws here and ends in the catch branch. A value other than
                // "0" or "1" posts nothing, though progress is still hidden.
                String isExistent = rsp.getIsExistent().trim();
                if ("0".equals(isExistent)) {
                    this.activity.handler.post(new ActivityRefreshRunnable(this));
                } else if ("1".equals(isExistent)) {
                    this.activity.handler.post(new ShowMemberResultRunnable(this, rsp));
                }
            } else {
                unnamed.Result result = new unnamed.Result();
                result.setResCode(rsp.getResCode());
                result.setResMsg(rsp.getResMsg());
                this.activity.returnResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure, including an unparsable response, returns a null result.
            this.activity.returnResult(null);
        } finally {
            this.activity.hideProgress();
        }
    }
}
