/*
 * Background thread started by BenefitClickListener. It only posts a BenefitRunnable to the view's
 * handler, shows a toast if posting throws, and hides the progress shown on click in every case.
 */
package com.cmsc.cmmusic.common;

final class BenefitThread extends Thread {
    BenefitClickListener owner;

    BenefitThread(BenefitClickListener benefitClickListener) {
        this.owner = benefitClickListener;
    }

    public final void run() {
        try {
            this.owner.owner.handler.post(new BenefitRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.owner.activity.showToast("请求失败");
        } finally {
            this.owner.owner.activity.hideProgress();
        }
    }
}
