/*
 * Shows a reusable two-button dialog whose title, body and button actions come from the fragment
 * arguments and tag. newInstance stores the caller's Handler in a static field, and onCreateDialog
 * builds the view. onResume fills in the texts and copies the "lefttag" and "righttag" arguments
 * onto the buttons. onClick then dispatches on those tags: it opens the feedback dialog, exits the
 * app, or posts a delete message carrying a file path to the stored Handler.
 */
package com.briterix.musicbox.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.briterix.musicbox.ActMain;
import com.briterix.musicbox.R;
import com.briterix.musicbox.SoftApplication;

import unnamed.BellBean;
import unnamed.ListItemHolder;

/**
 * 自定义对话框管理
 */
public class FragDiaCustom extends DialogFragment implements View.OnClickListener {
	/**
	 * Shared by every instance; each newInstance call replaces it, so messages go to the handler
	 * passed most recently.
	 */
	private static Handler handler;

	public static FragDiaCustom newInstance(Handler h) {
		FragDiaCustom fragment = new FragDiaCustom();
		handler = h;
		return fragment;
	}

	public void onClick(View view) {
		// Comes from the tag set in onResume, so it is null if onResume returned early; the
		// btnLeft branches need the lefttag argument to have been given.
		String desc = (String) view.getTag();
		switch (view.getId()) {
		case R.id.txvFunction:
			// ACTION_CALL places the call directly instead of opening the dialer; this link is
			// only shown and clickable for the "about" tag.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ "4000000000"));
			getActivity().startActivity(intent);

			break;
		case R.id.btnLeft:
			if (desc.equals("feedback")) {
				FragDiaFeedback.newInstance(handler).show((
						getActivity()).getSupportFragmentManager(), desc);
			} else if (desc.equals("exit")) {
				((SoftApplication) getActivity().getApplication())
						.exitApp();
				getActivity().finish();
			} else if (desc.equals("delete")) {
				ListItemHolder holder = (ListItemHolder) getArguments()
						.getSerializable("beantag");
				if (holder != null) {
					int pos = holder.position;
					// The holder's position picks the message: 32775 posts 28709 and 32776 posts
					// 28710, each with the BellBean path as obj; any other position posts nothing.
					if (pos == 32775) {
						handler.obtainMessage(
								28709,
								((BellBean) holder.data).path).sendToTarget();
					}
					else if (pos == 32776) {
						handler.obtainMessage(
								28710,
								((BellBean) holder.data).path).sendToTarget();
					}
				}
			}
			// Runs for every left-button tag, including feedback and exit, and still works after
			// the activity state has been saved.
			dismissAllowingStateLoss();
			break;
		case R.id.btnRight:
			if (desc.equals("dismiss")) {
				dismiss();
			}
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Uses the activity instance held by ActMain as the dialog context rather than
		// getActivity().
		Dialog dialog = new Dialog(ActMain.getInstance());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View customView = inflater.inflate(R.layout.dialog_custom, null);
		dialog.setContentView(customView);
		customView.findViewById(R.id.btnLeft).setOnClickListener(this);
		customView.findViewById(R.id.btnRight).setOnClickListener(this);
		return dialog;
	}

	public void onResume() {
		super.onResume();
		Bundle args = getArguments();
		String viewTag = getTag();
		// Without arguments or a tag, the dialog keeps its layout defaults and the buttons get no
		// tags.
		if (args == null || viewTag == null)
			return;
		TextView txv = (TextView) getDialog().findViewById(R.id.txvTitle);
		txv.setText(args.getString("title"));
		txv = (TextView) getDialog().findViewById(R.id.txvContent);
		txv.setText(args.getString("content"));
		Button btn = (Button) getDialog().findViewById(R.id.btnLeft);
		btn.setTag(args.getString("lefttag"));
		btn = (Button) getDialog().findViewById(R.id.btnRight);
		btn.setTag(args.getString("righttag"));
		// Only the "about" tag relabels the left button to feedback and reveals the clickable
		// service line.
		if (viewTag.equals("about")) {
			btn = (Button) getDialog().findViewById(R.id.btnLeft);
			btn.setText(getActivity().getResources().getString(
					R.string.feedBack));

			txv = (TextView) getDialog().findViewById(R.id.txvFunction);
			txv.setVisibility(View.VISIBLE);
			txv.setText(getString(R.string.fun_service));
			txv.setTextColor(0xff002eff);
			txv.setOnClickListener(this);
		}
	}
}
