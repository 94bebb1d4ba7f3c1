package com.briterix.musicbox.fragments;

import com.cmsc.cmmusic.common.z;
import com.briterix.musicbox.R;

import javax.mail.MessagingException;

final class FeedbackSendThread extends Thread {
	
	private FragDiaFeedback feedbackFragment;
	private String content;

	FeedbackSendThread(FragDiaFeedback theFeedbackFragment, String theContent) {
		this.feedbackFragment = theFeedbackFragment;
		this.content = theContent;
	}

	@Override
	public final void run() {
		try {
			// Runs off the UI thread; getActivity() returns null once the fragment is detached,
			// and this line then throws.
			z.a(FragDiaFeedback.mailRecipient, feedbackFragment.getActivity().getResources().getString(R.string.feedbackTitle), content);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		super.run();
	}
	
}
