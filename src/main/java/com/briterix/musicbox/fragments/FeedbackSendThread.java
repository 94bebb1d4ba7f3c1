package com.briterix.musicbox.fragments;

import com.cmsc.cmmusic.common.SdkUtil;
import com.briterix.musicbox.R;
import com.briterix.musicbox.SoftApplication;

import javax.mail.MessagingException;

final class FeedbackSendThread extends Thread {
	
	private FragDiaFeedback feedbackFragment;
	private String content;

	FeedbackSendThread(FragDiaFeedback feedbackFragment, String content) {
		this.feedbackFragment = feedbackFragment;
		this.content = content;
	}

	@Override
	public final void run() {
		try {
			// Runs off the UI thread after the dialog is dismissed, so the title comes from the
			// application, not from the fragment's activity.
			SdkUtil.sendMail(FragDiaFeedback.mailRecipient, SoftApplication.getAppContext().getResources().getString(R.string.feedbackTitle), content);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		super.run();
	}
	
}
