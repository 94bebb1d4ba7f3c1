/*
 * Forwards clicks on the transfer button to TransferView.submit without reading any input itself.
 */
package com.cmsc.cmmusic.common;

import android.view.View;

final class TransferClickListener implements View.OnClickListener {
    private TransferView view;

    TransferClickListener(TransferView transferView) {
        this.view = transferView;
    }

    public final void onClick(View view) {
        this.view.submit();
    }
}
