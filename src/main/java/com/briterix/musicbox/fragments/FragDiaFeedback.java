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
	/**
	 * Shared by all instances; each newInstance call overwrites it.
	 */
	static Handler handler;
	/** Where FeedbackSendThread mails the feedback. */
	static String mailRecipient = "feedback@localhost";

	public static FragDiaFeedback newInstance(Handler h) {
		handler = h;
		return new FragDiaFeedback();
	}

	public void onClick(View view) {
		String str = ((EditText) getDialog().findViewById(R.id.etContent))
				.getText().toString();
		// Empty text shows a notice and keeps the dialog open. Whitespace-only text still counts
		// as content and is sent on a separate thread.
		if (!str.equals("")) {
			ToastUtil.cancelToast();
			new FeedbackSendThread(this, str).start();
			dismiss();
		} else {
			ToastUtil.showToast(getActivity(), getActivity().getResources().getString(
					R.string.feedbackNotion));
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog localDialog = new Dialog(getActivity());
		localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = localDialog.getLayoutInflater();
		View localView = inflater.inflate(R.layout.dialog_feedback, null);
		localView.findViewById(R.id.btnCommit).setOnClickListener(this);
		localDialog.setContentView(localView);
		return localDialog;
	}
}
