/*
 * Builds a transfer form with amount, receiver and password fields, and binds BaseView's confirm
 * and cancel buttons to transfer listeners. submit checks the fields in order and stops at the
 * first empty one. When all three are filled, it shows progress and starts TransferRunnable on a
 * new thread.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

/**
 * Transfers an amount from the account named by the bundle's "UID" to a receiver, with the
 * account password.
 */
final class TransferView extends BaseView {
    EditText amountInput;
    EditText receiverInput;
    EditText passwordInput;

    public TransferView(Context context, Bundle bundle) {
        super(context, bundle);
        // The keyboard offers decimal numbers, but submit only checks that the text is non-empty,
        // so a value such as "0" passes.
        amountInput = addInput(container, "金   额:", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        receiverInput = addInput(container, "收款账号:", InputType.TYPE_CLASS_TEXT);
        passwordInput = addInput(container, "密   码:", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmButton.setText("转账");
        confirmButton.setOnClickListener(new TransferClickListener(this));
        cancelButton.setOnClickListener(new TransferCancelListener(this));
    }

    final void submit() {
        String amount = amountInput.getText().toString().trim();
        String rid = receiverInput.getText().toString().trim();
        // Not trimmed, unlike amount and receiver, so a password of spaces counts as entered.
        String password = passwordInput.getText().toString();
        if (amount.length() == 0) {
            amountInput.setError("请输入金额");
            return;
        }
        if (rid.length() == 0) {
            receiverInput.setError("请输入收款账号");
            return;
        }
        if (password.length() == 0) {
            passwordInput.setError("请输入密码");
            return;
        }
        activity.showProgress("请稍候...");
        new Thread(new TransferRunnable(this, amount, rid, password)).start();
    }
}
