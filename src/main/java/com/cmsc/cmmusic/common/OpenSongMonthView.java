package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

import unnamed.SongMonthInfo;

/**
 * Opens the full song monthly package. OpenSongMonthThread sends the checked radio's id as the
 * quality code ("0" standard, "1" high, "2" Dolby, as FullSongUrlThread codes them).
 */
final class OpenSongMonthView extends MemberOpenView {
    /**
     * Package-visible because OpenSongMonthThread reads the checked id from it.
     */
    RadioGroup qualityGroup;

    public OpenSongMonthView(Context context, Bundle bundle) {
        super(context, bundle);
        // Both routes read the checked quality, so the group sits outside the net-only layout.
        qualityGroup = new RadioGroup(context);
        RadioButton standardRadio = new RadioButton(context);
        standardRadio.setText("标清版（40kbps）");
        standardRadio.setId(0);
        RadioButton highRadio = new RadioButton(context);
        highRadio.setText("高清版（128kbps）");
        highRadio.setId(1);
        RadioButton dolbyRadio = new RadioButton(context);
        dolbyRadio.setText("杜比高清版");
        dolbyRadio.setId(2);
        qualityGroup.addView(standardRadio);
        qualityGroup.addView(highRadio);
        qualityGroup.addView(dolbyRadio);
        qualityGroup.check(0);
        container.addView(qualityGroup);
        showNotice("点击“确认”将通过短信开通全曲包月。");
    }

    @Override
    protected final void addContent(LinearLayout linearLayout) {
    }

    @Override
    protected final void onConfirm() {
        Log.d("OpenSongMonthView", "sure button clicked");
        activity.showProgress("请稍候...");
        new OpenSongMonthThread(this).start();
    }

    @Override
    protected final void onContentReady() {
        showWelcome("点击“确认”开通全曲包月。");
        // Each quality shows the platform's package of that type and is hidden when none is offered.
        List infos = account.getSongMonthInfos();
        if (infos == null) {
            return;
        }
        int firstOffered = -1;
        for (int i = 0; i < qualityGroup.getChildCount(); i++) {
            RadioButton radio = (RadioButton) qualityGroup.getChildAt(i);
            String desc = null;
            for (Object info : infos) {
                if (info instanceof SongMonthInfo
                        && String.valueOf(radio.getId()).equals(((SongMonthInfo) info).getType())) {
                    desc = ((SongMonthInfo) info).getTypeDesc();
                }
            }
            if (desc != null) {
                radio.setText(desc);
                if (firstOffered < 0) {
                    firstOffered = radio.getId();
                }
            } else {
                radio.setVisibility(View.GONE);
            }
        }
        if (firstOffered >= 0 && qualityGroup.findViewById(qualityGroup.getCheckedRadioButtonId())
                .getVisibility() != View.VISIBLE) {
            qualityGroup.check(firstOffered);
        }
    }
}
