/*
 * Fetches an order policy for a product off the UI thread and decides whether to return a result
 * to the activity or bind the policy into the MemberOpenView callback. The decision depends on the
 * intent's ReqType extra and the response code. For ReqType 14 or 15 it also queries the music and
 * attaches it to the policy. A verify-code download type posts ShowVerifyCodeRunnable instead of
 * binding. Otherwise an optional user-info lookup enriches the policy first. Every exit, early
 * returns and exceptions included, goes through the finally block that calls hideProgress.
 */
package com.cmsc.cmmusic.common;

final class OrderRequestThread extends Thread {
    /**
     * Package-visible because ShowVerifyCodeRunnable reads it to open the verify-code view.
     */
    CMMusicActivity activity;
    private final boolean withSign;
    private final unnamed.PolicyRequest request;
    private final MemberOpenView callback;
    private final String productId;
    private final boolean checkResult;

    OrderRequestThread(CMMusicActivity activity, String productId,
                       unnamed.PolicyRequest request, boolean withSign, MemberOpenView callback,
                       boolean checkResult) {
        this.activity = activity;
        this.productId = productId;
        this.request = request;
        this.withSign = withSign;
        this.callback = callback;
        this.checkResult = checkResult;
    }

    public final void run() {
        try {
            unnamed.OrderPolicy orderPolicy = MusicApiClient
                    .getOrderPolicy(this.activity, this.productId,
                            this.request, this.withSign);
            // ReqType is read with a default of -1, so when the extra is absent no special case
            // matches and a non-"000000" code is returned as a result.
            if (!"000000".equals(orderPolicy.getResCode())) {
                if (this.activity.getIntent().getIntExtra("ReqType", -1) == 4
                        && "100100".equals(orderPolicy.getResCode())) {
                    this.callback.bindData(orderPolicy);
                } else if(this.activity.getIntent().getIntExtra("ReqType", -1) == 10
                        &&"300002".equals(orderPolicy.getResCode())){
                    this.callback.bindData(orderPolicy);
                } else{
                    unnamed.Result result = new unnamed.Result();
                    result.setResCode(orderPolicy.getResCode());
                    result.setResMsg(orderPolicy.getResMsg());
                    this.activity.returnResult(result);

                }
                return;
            } else {
                // With a "000000" code, ReqTypes 4 and 10 stop here with the policy's own code and
                // message, so they never reach binding or the verify-code check.
                if(this.activity.getIntent().getIntExtra("ReqType", -1) == 4){
                    unnamed.Result result = new unnamed.Result();
                    result.setResCode(orderPolicy.getResCode());
                    result.setResMsg(orderPolicy.getResMsg());
                    this.activity.returnResult(result);
                    return;
                }
                else if(this.activity.getIntent().getIntExtra("ReqType", -1) == 10){
                    unnamed.Result result = new unnamed.Result();
                    result.setResCode(orderPolicy.getResCode());
                    result.setResMsg(orderPolicy.getResMsg());
                    this.activity.returnResult(result);
                    return;
                } else if (this.activity.getIntent().getIntExtra("ReqType", -1) == 14||
                        this.activity.getIntent().getIntExtra("ReqType", -1) == 15){
                    unnamed.MusicQueryResult respMusic = MusicApiClient.queryMusic(this.activity, this.productId);
                    String musicCode = respMusic.getResCode();
                    // A failed music query ends the run with the query's code and message; a null
                    // music object leaves the policy unchanged and the flow continues.
                    if (!"000000".equals(musicCode)) {
                        unnamed.Result result = new unnamed.Result();
                        result.setResCode(respMusic.getResCode());
                        result.setResMsg(respMusic.getResMsg());
                        this.activity.returnResult(result);
                        return;
                    }
                    unnamed.Music music = respMusic.getMusic();
                    if (music != null) {
                        orderPolicy.setMusic(music);
                    }
                }
            }
            // Verify-code policies are not bound here; the view switch happens on the handler's
            // thread through ShowVerifyCodeRunnable.
            if (unnamed.DownloadType.verifyCode == orderPolicy.getDownloadType()) {
                // Request sending sign code
                this.activity.handler.post(new ShowVerifyCodeRunnable(this));
            } else {
                if (this.checkResult) {
                    try {
                        unnamed.UserInfoResult response = MusicApiClient
                                .queryUserInfo(this.activity);
                        // A null response leaves the policy without user info; binding still
                        // happens below.
                        if (response != null) {
                            unnamed.UserInfo user = null;
                            // A "301001" code is replaced by a synthetic user whose member level
                            // is "0", so the policy still carries a user rather than none.
                            if ("301001".equals(response.getResCode())) {
                                user = new unnamed.UserInfo();
                                user.setMemLevel("0");
                            } else {
                                user = response.getUserInfo();
                            }
                            orderPolicy.setUserInfo(user);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                this.callback.bindData(orderPolicy);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the view still receives a policy, a fresh one that carries only the
            // sms download type.
            unnamed.OrderPolicy info = new unnamed.OrderPolicy();
            info.setDownloadType(unnamed.DownloadType.sms);
            this.callback.bindData(info);
        } finally {
            // The finally block also runs after the early returns above, so hideProgress is called
            // on every path through run.
            this.activity.hideProgress();
        }
    }
}
