/*
 * Queries membership status off the UI thread after the open button is clicked. A response with
 * code "000000" is handed to OpenMemberRunnable on the view's handler. A null response, any other
 * code or an exception shows a toast. The progress shown by OpenClickListener is hidden in every
 * case, including the early return.
 */
package com.cmsc.cmmusic.common;

import unnamed.MemberCheckResult;

final class MemberCheckThread extends Thread {
    OpenClickListener owner;

    MemberCheckThread(OpenClickListener openClickListener) {
        this.owner = openClickListener;
    }

    public final void run() {
        try {
            MemberCheckResult queryMember = MusicApiClient.queryMember(this.owner.owner.activity);
            if (queryMember != null && "000000".equals(queryMember.getResCode())) {
                this.owner.owner.handler.post(new OpenMemberRunnable(this, queryMember));
                return;
            }
            this.owner.owner.activity.showToast("请求失败");
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.owner.activity.showToast("请求失败");
        } finally {
            this.owner.owner.activity.hideProgress();
        }
    }
}
