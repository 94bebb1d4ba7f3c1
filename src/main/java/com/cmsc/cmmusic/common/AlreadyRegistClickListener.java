package com.cmsc.cmmusic.common;

import android.view.View;

final class AlreadyRegistClickListener implements View.OnClickListener {
    private AlreadyRegistView view;

    AlreadyRegistClickListener(AlreadyRegistView alreadyregistview) {
        view = alreadyregistview;
    }

    @Override
    public final void onClick(View view1) {
        view.submit();
    }
}
