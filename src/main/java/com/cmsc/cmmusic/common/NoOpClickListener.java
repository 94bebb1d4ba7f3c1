package com.cmsc.cmmusic.common;

import android.view.View;

/**
 * Click listener that ignores every click. Attached to the hidden open-month buttons of
 * RingtoneOrderView and CallRingOrderView.
 */
final class NoOpClickListener implements View.OnClickListener {
    public final void onClick(View v) {
    }
}
