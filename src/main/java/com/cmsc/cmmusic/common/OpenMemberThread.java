/*
 * Opens a membership for OpenMemberView on a background thread. The network path always requests
 * level 3 and shows the result view. On code 000000 it stores level 3 in the user info and rebinds
 * the result view to the updated policy. The SMS path sends a BYHY message with the level taken
 * from the checked radio's tag. Failures show a toast, and the progress is hidden in every case.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;
import android.widget.RadioButton;

import unnamed.Result;

final class OpenMemberThread extends Thread {
    private OpenMemberView view;

    OpenMemberThread(OpenMemberView view) {
        this.view = view;
    }

    public final void run() {
        try {
            switch (view.memberType) {
                case net:
                    Result result = MusicApiClient.openMember(view.activity,
                            "3");
                    MemberOpenView memberopenview = (MemberOpenView) view.activity
                            .showResultView(result);
                    if (memberopenview != null
                            && "000000".equals(result.getResCode())) {
                        // Updated before bindData so the rebound view sees level 3; skipped when
                        // the policy has no user info.
                        if (view.policy.getUserInfo() != null)
                            view.policy.getUserInfo().setMemLevel("3");
                        memberopenview.bindData(view.policy);
                    }
                    break;
                case sms:
                    Log.d("OpenMemberView", "open member by sms");
                    RadioButton checkedRadio = view.optionGroup
                            .findViewById(view.optionGroup.getCheckedRadioButtonId());
                    String level = checkedRadio.getTag().toString();
                    String channel = view.bundle.getString("Channel");
                    MusicApiClient.sendSms(view.activity, "BYHY", channel, level, null);
                    view.activity.showResultView(null);
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            view.activity.showToast("开通失败");
            return;
        } finally {
            view.activity.hideProgress();
        }
    }
}
