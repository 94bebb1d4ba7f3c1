/*
 * Shows a dialog with a text box and a commit button, and sends the entered feedback on a
 * background FeedbackSendThread. newInstance keeps the caller's Handler in a static field that all
 * instances share.
 */
package com.briterix.musicbox.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.briterix.musicbox.R;

import unnamed.ToastUtil;

/**
 * 用户反馈对话框
 */
public class FragDiaFeedback extends DialogFragment implements View.OnClickListener {
	static Handler handler;
	/** Where FeedbackSendThread mails the feedback. */
	static String mailRecipient = "feedback@localhost";

	public static FragDiaFeedback newInstance(Handler h) {
		handler = h;
		return new FragDiaFeedback();
	}

	public void onClick(View view) {
		String content = ((EditText) getDialog().findViewById(R.id.etContent))
				.getText().toString();
		// Only the exact empty string is rejected, with a hint toast, so whitespace-only text is
		// still sent. Any visible toast is cancelled before the send thread starts and the dialog
		// closes.
		if (!content.equals("")) {
			ToastUtil.cancelToast();
			new FeedbackSendThread(this, content).start();
			dismiss();
		} else {
			ToastUtil.showToast(getActivity(), getActivity().getResources().getString(
					R.string.feedbackNotion));
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_feedback, null);
		view.findViewById(R.id.btnCommit).setOnClickListener(this);
		dialog.setContentView(view);
		return dialog;
	}
}
