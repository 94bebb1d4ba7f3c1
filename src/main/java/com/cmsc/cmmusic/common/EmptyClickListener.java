package com.cmsc.cmmusic.common;

import android.view.View;

/**
 * A listener that does nothing. It is set on the hidden open-month button of CallRingOrderView.
 */
final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {

    }
}
