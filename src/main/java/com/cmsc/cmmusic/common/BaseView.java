package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import unnamed.Account;

/**
 * Base of every SDK screen: a vertical LinearLayout with a scrolling content area (container) above
 * a row with the confirm and cancel buttons. It keeps the hosting activity, the screen's extras
 * (bundle, also called params) and the activity's handler. The order policy a screen is bound to
 * is one object under four names: account, policy, data and orderPolicy.
 */
abstract class BaseView extends LinearLayout {
    protected CMMusicActivity activity;
    protected Bundle bundle;
    protected Bundle params;
    protected LinearLayout container;
    protected Handler handler;
    protected Account account;
    protected Account policy;
    protected Account data;
    protected Account orderPolicy;
    protected LinearLayout buttonLayout;
    protected Button confirmButton;
    protected Button cancelButton;

    public BaseView(Context context, Bundle bundle) {
        super(context);
        this.activity = (CMMusicActivity) context;
        this.bundle = bundle != null ? bundle : new Bundle();
        this.params = this.bundle;
        this.handler = this.activity.handler;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setPadding(10, 10, 10, 10);
        this.container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        scrollView.addView(this.container);
        addView(scrollView);
        this.buttonLayout = new LinearLayout(context);
        this.buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.buttonLayout.setGravity(Gravity.CENTER);
        this.buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.confirmButton = new Button(context);
        this.confirmButton.setText("确认");
        this.confirmButton.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        this.confirmButton.setOnClickListener(new ConfirmClickListener2(this));
        this.cancelButton = new Button(context);
        this.cancelButton.setText("取消");
        this.cancelButton.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.buttonLayout.addView(this.confirmButton);
        this.buttonLayout.addView(this.cancelButton);
        addView(this.buttonLayout);
    }

    /**
     * Binds the screen to its order policy under all four of its names.
     */
    void setAccount(Account account) {
        this.account = account;
        this.policy = account;
        this.data = account;
        this.orderPolicy = account;
    }

    /**
     * The confirm button's action; screens override this or startUrlFetch, its other name.
     */
    protected void onConfirm() {
        startUrlFetch();
    }

    protected void startUrlFetch() {
    }

    /**
     * The cancel button leaves this screen: back to the one below it, or out of the SDK with no
     * result when it is the first.
     */
    protected void onCancel() {
        this.activity.closeView();
    }
}
