/*
 * Downloads the splash image into a static field, then sends message 0 to the fragment's handler
 * so it can use the bitmap.
 */
package com.briterix.musicbox.fragments;

import unnamed.ToastUtil;

final class SplashLoadTask implements Runnable {
	
	private FragSplash fragment;

	SplashLoadTask(FragSplash fragment) {
		this.fragment = fragment;
	}

	@Override
    public final void run() {
		FragSplash.splashBitmap = ToastUtil.downloadBitmap(fragment.activityImageUrl);
		fragment.handler.sendEmptyMessage(0);
	}
	
}
