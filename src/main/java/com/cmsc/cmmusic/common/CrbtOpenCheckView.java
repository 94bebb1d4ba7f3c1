package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

/**
 * Asks whether the ringback (CRBT) service is open for the user, for the bundle's "MusicId".
 * Confirm runs the check in CrbtCheckQueryRunnable; its answer ends the screen.
 */
final class CrbtOpenCheckView extends BaseView {

    public CrbtOpenCheckView(Context context, Bundle bundle) {
        super(context, bundle);
        TextView hintView = new TextView(context);
        hintView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        String songName = this.bundle.getString("SongName");
        hintView.setText((songName != null && songName.length() > 0 ? "歌   曲:   " + songName + "\n\n" : "")
                + "点击“确认”查询您是否已开通彩铃功能");
        container.addView(hintView);
    }

    @Override
    protected final void onConfirm() {
        Log.d("CrbtOpenCheckView", "sure button clicked");
        activity.showProgress("请稍候...");
        new Thread(new CrbtCheckQueryRunnable(this, bundle.getString("MusicId"))).start();
    }
}
