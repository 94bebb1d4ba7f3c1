package com.briterix.musicbox.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery inside a ViewPager page: while the gallery is touched, the pager may not take the
 * drag for itself, so a horizontal drag moves the gallery, not the page.
 */
public class CustomGallery extends Gallery {

	private ViewPager mPager;

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPager(ViewPager pager) {
		mPager = pager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPager != null) {
			int action = event.getAction();
			mPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}
}
