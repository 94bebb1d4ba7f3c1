package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.Account;
import unnamed.OrderInfo;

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
    protected Button confirmButton;
    protected Button cancelButton;

    public BaseView(Context context, Bundle bundle) {
        super(context);
        this.activity = (CMMusicActivity) context;
        this.bundle = bundle != null ? bundle : new Bundle();
        this.params = this.bundle;
        this.handler = this.activity.handler;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1.0f));
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setPadding(10, 10, 10, 10);
        this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollView.addView(this.container);
        addView(scrollView);
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.confirmButton = new Button(context);
        this.confirmButton.setText("确认");
        this.confirmButton.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
        this.cancelButton = new Button(context);
        this.cancelButton.setText("取消");
        this.cancelButton.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        buttonLayout.addView(this.confirmButton);
        buttonLayout.addView(this.cancelButton);
        addView(buttonLayout);
    }

    /**
     * Adds a label and its single-line input of that input type to the layout; returns the input.
     */
    protected final EditText addInput(LinearLayout layout, String label, int inputType) {
        TextView labelView = new TextView(this.activity);
        labelView.setTextAppearance(this.activity, android.R.style.TextAppearance_Medium);
        labelView.setText(label);
        EditText input = new EditText(this.activity);
        input.setSingleLine(true);
        input.setInputType(inputType);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(labelView);
        layout.addView(input);
        return input;
    }

    /**
     * Adds a hidden label to the layout for showFee to fill.
     */
    protected final TextView addFeeView(LinearLayout layout) {
        TextView feeView = new TextView(this.activity);
        feeView.setTextAppearance(this.activity, android.R.style.TextAppearance_Medium);
        feeView.setVisibility(View.GONE);
        layout.addView(feeView);
        return feeView;
    }

    /**
     * Shows the fee of the first order option that has one in feeView, after label and before unit.
     */
    protected final void showFee(TextView feeView, String label, String unit) {
        ArrayList<OrderInfo> orderInfos = this.account.getBizInfos();
        if (orderInfos == null) {
            return;
        }
        for (OrderInfo orderInfo : orderInfos) {
            if (orderInfo != null && orderInfo.getSalePrice() != null
                    && orderInfo.getSalePrice().trim().length() > 0) {
                feeView.setText(label + MusicApiClient.formatFee(orderInfo.getSalePrice()) + unit);
                feeView.setVisibility(View.VISIBLE);
                return;
            }
        }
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
     * The confirm button's action; screens override this.
     */
    protected void onConfirm() {
    }

    /**
     * The cancel button leaves this screen: back to the one below it, or out of the SDK with no
     * result when it is the first.
     */
    protected void onCancel() {
        this.activity.closeView();
    }
}
