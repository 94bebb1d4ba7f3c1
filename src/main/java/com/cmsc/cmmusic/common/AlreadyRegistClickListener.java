/*
 * Click handler that forwards any press to AlreadyRegistView.submit, ignoring which view was
 * clicked.
 */
package com.cmsc.cmmusic.common;

import android.view.View;

final class AlreadyRegistClickListener implements View.OnClickListener {
    private AlreadyRegistView view;

    AlreadyRegistClickListener(AlreadyRegistView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.submit();
    }
}
