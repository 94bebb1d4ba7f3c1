/*
 * Shows the ringtone settings dialog for one BellBean passed in the "bean" argument, in a plain
 * "set" mode or a purchase "buyset" mode chosen by the fragment tag. onResume reads the bean,
 * publishes its url in the static bellUrl (cleared again in onDismiss), stores the tag on the
 * confirm button and hides rows the mode does not use. Row clicks toggle their checkboxes. The
 * confirm click reads the checkbox states and either sets the file as a ringtone or encodes them
 * into bell.flags and hands the bean, with the static Handler, to ToastUtil's CRBT or
 * special-member flow.
 */
package com.briterix.musicbox.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.briterix.musicbox.ActMain;
import com.briterix.musicbox.R;

import unnamed.AppState;
import unnamed.BellBean;
import unnamed.ToastUtil;

/***
 * 铃声设置对话框
 */
public class FragDiaSetBell extends DialogFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Holds the url of the bell currently shown, or null when no settings dialog is open.
	 */
	public static String bellUrl = null;
	private static Handler handler;
	private BellBean bell;
	private CheckBox phoneCheck, smsCheck, crbtCheck, alarmCheck,
			openSpecialCheck;

	/**
	 * With open true, the shown price is the parsed bell price times 0.7, so "2" becomes "1.4";
	 * otherwise the price string is used unchanged. A non-numeric price makes parseFloat throw.
	 * Characters 1 through 14 of the formatted text are coloured red, so the text must be at least
	 * 15 characters long.
	 */
	private SpannableStringBuilder buildFeeDescription(boolean open) {
		String priceText = open ? String.valueOf(Float
				.parseFloat(this.bell.price) * 0.7) : this.bell.price;
		String orderText = open ? getResources().getString(
				R.string.info_desc_crbt) : getResources().getString(
				R.string.info_desc_crbt_bell);
		String strDescription = getActivity().getResources().getString(
				R.string.info_desc, orderText, priceText);
		SpannableStringBuilder builderDescription = new SpannableStringBuilder(
				strDescription);
		builderDescription.setSpan(new ForegroundColorSpan(getActivity()
				.getResources().getColor(R.color.red)), 1, 15,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return builderDescription;
	}

	public static FragDiaSetBell newInstance(Handler h) {
		handler = h;
		return new FragDiaSetBell();
	}

	/**
	 * Registered only on openSpecialCheck, so toggling special membership shows the three free
	 * notes and swaps the fee text to or from the discounted price.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int visibility = isChecked ? View.VISIBLE : View.INVISIBLE;
		getDialog().findViewById(R.id.txvFree1).setVisibility(visibility);
		getDialog().findViewById(R.id.txvFree2).setVisibility(visibility);
		getDialog().findViewById(R.id.txvFree3).setVisibility(visibility);

		SpannableStringBuilder builderDescription = buildFeeDescription(isChecked);
		TextView txv = (TextView) getDialog().findViewById(R.id.txvFeeDesc);
		txv.setText(builderDescription);
	}

	public void onClick(View view) {
		String viewTag = null;
		switch (view.getId()) {
		case R.id.btnConfirm:
			// The tag was copied from the fragment tag in onResume; confirming before that happens
			// leaves it null.
			viewTag = (String) view.getTag();
			if (viewTag.equals("set")) {
				ToastUtil.setAsRingtone(getActivity(), this.bell.path, phoneCheck.isChecked(),
						smsCheck.isChecked(), alarmCheck.isChecked());
			} else if (viewTag.equals("buyset")) {
				StringBuilder strBuilder = new StringBuilder();
				// Builds a four-character flag string in the order phone, SMS, alarm, CRBT.
				// Checked boxes append "1" and unchecked ones append the int 0, so only phone and
				// alarm checked gives "1010".
				strBuilder
						.append(phoneCheck.isChecked() ? "1" : 0);
				strBuilder
						.append(smsCheck.isChecked() ? "1" : 0);
				strBuilder
						.append(alarmCheck.isChecked() ? "1" : 0);
				strBuilder
						.append(crbtCheck.isChecked() ? "1" : 0);
				bell.flags = strBuilder.toString();
				// Position 3 or an unchecked special box goes through the plain CRBT setting; only
				// a checked box outside position 3 opens the special membership.
				if (AppState.getInstance().getPosition() == 3
						|| !openSpecialCheck.isChecked()) {
					ToastUtil.startCrbtSetting(getActivity(), bell, 
							handler);
				} else {
					ToastUtil.openSpecialMember(getActivity(), bell, 
							handler);
				}
			}
			// Both modes close the dialog after confirming, and any other tag just closes it.
			dismiss();
			break;
		case R.id.rlyPhoneBell:
			// Whole rows act as larger tap areas for their checkboxes.
			phoneCheck.setChecked(!phoneCheck.isChecked());
			break;
		case R.id.rlyAlarmBell:
			alarmCheck.setChecked(!alarmCheck.isChecked());
			break;
		case R.id.rlySMSBell:
			smsCheck.setChecked(!smsCheck.isChecked());
			break;
		case R.id.rlyCrbtBell:
			crbtCheck.setChecked(!crbtCheck.isChecked());
			break;
		case R.id.rlyOpenSepcial:
			openSpecialCheck.setChecked(!openSpecialCheck.isChecked());
			break;
		case R.id.rlyShareBell:
			// Shares only the bell name as plain text through the system chooser, then closes the
			// dialog.
			Intent it = new Intent(Intent.ACTION_SEND);
			it.setType("text/plain");
			it.putExtra(Intent.EXTRA_SUBJECT, "铃声分享");
			it.putExtra(Intent.EXTRA_TEXT, bell.bellName);
			getActivity().startActivity(Intent.createChooser(it, "铃声设置"));
			dismiss();
			break;
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(ActMain.getInstance());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Taps outside the window do not close it.
		dialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View customView = inflater.inflate(R.layout.dialog_play_setting, null);
		phoneCheck = (CheckBox) customView.findViewById(R.id.chbPhoneBell);
		smsCheck = (CheckBox) customView.findViewById(R.id.chbSMSBell);
		crbtCheck = (CheckBox) customView.findViewById(R.id.chbCrbtBell);
		alarmCheck = (CheckBox) customView.findViewById(R.id.chbAlarmBell);
		openSpecialCheck = (CheckBox) customView
				.findViewById(R.id.chbOpenSpecial);

		// Only this checkbox drives the fee text; the other boxes are read when confirm is
		// clicked.
		openSpecialCheck.setOnCheckedChangeListener(this);

		customView.findViewById(R.id.btnConfirm).setOnClickListener(this);
		customView.findViewById(R.id.rlyPhoneBell).setOnClickListener(this);
		customView.findViewById(R.id.rlyCrbtBell).setOnClickListener(this);
		customView.findViewById(R.id.rlySMSBell).setOnClickListener(this);
		customView.findViewById(R.id.rlyAlarmBell).setOnClickListener(this);
		customView.findViewById(R.id.rlyOpenSepcial).setOnClickListener(this);
		customView.findViewById(R.id.rlyShareBell).setOnClickListener(this);

		dialog.setContentView(customView);
		return dialog;
	}

	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		bellUrl = null;
	}

	public void onResume() {
		super.onResume();
		Bundle bundle = getArguments();
		String btnTag = getTag();
		if (bundle == null || btnTag == null)
			return;
		bell = ((BellBean) bundle.getSerializable("bean"));
		// The bean must be present whenever a tag is set; bellUrl stays set until onDismiss clears
		// it.
		FragDiaSetBell.bellUrl = bell.url;
		((TextView) getDialog().findViewById(R.id.txvBellName))
				.setText(bell.bellName);
		getDialog().findViewById(R.id.btnConfirm).setTag(btnTag);

		if (!btnTag.equals("set")) {
			// Tags other than "set" and "buyset" leave every row visible and the fee text unset.
			if (btnTag.equals("buyset")) {
				((TextView) getDialog().findViewById(R.id.txvCbrtLimit))
						.setText(getString(
								R.string.crbtLimit,
								new Object[] { bell.crbtLimit }));

				getDialog().findViewById(R.id.rlyShareBell)
						.setVisibility(View.GONE);

				// In position 3 the special-member row is hidden and the fee text shows the
				// discounted price from the start.
				boolean isDirecting = AppState.getInstance()
						.getPosition() == 3;
				if (isDirecting)
					getDialog().findViewById(R.id.rlyOpenSepcial).setVisibility(
							View.GONE);

				SpannableStringBuilder builderDescription = buildFeeDescription(isDirecting);
				TextView txvFeeDesc = (TextView) getDialog().findViewById(
						R.id.txvFeeDesc);
				txvFeeDesc.setText(builderDescription);

			}
		} else {
			// The plain set mode hides the fee text, the CRBT row and the special row, but keeps
			// sharing available.
			getDialog().findViewById(R.id.scvFeeDesc).setVisibility(View.GONE);
			getDialog().findViewById(R.id.rlyCrbtBell)
					.setVisibility(View.GONE);
			getDialog().findViewById(R.id.rlyOpenSepcial).setVisibility(
					View.GONE);
			return;
		}

	}
}
