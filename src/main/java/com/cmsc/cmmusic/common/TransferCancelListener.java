/*
 * Logs the click under this class's simple name and delegates to TransferView.onCancel, in the
 * same way RegistCancelListener does for registration.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;
import android.view.View;

final class TransferCancelListener implements View.OnClickListener {
    private TransferView view;

    TransferCancelListener(TransferView transferView) {
        this.view = transferView;
    }

    public final void onClick(View view) {
        Log.d(getClass().getSimpleName(), "cancel button clicked");
        this.view.onCancel();
    }
}
