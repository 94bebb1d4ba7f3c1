/*
 * Handles the setting button of a downloaded row by sending message 32773, with the ContentInfo
 * from the button tag, to DownloadedAdapter's handler; unlike delete, it sends no position.
 */
package com.briterix.musicbox.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import unnamed.ContentInfo;

final class SettingClickListener implements OnClickListener {
	
	private DownloadedAdapter owner;
	
	SettingClickListener(DownloadedAdapter owner){
		this.owner = owner;
	}
	@Override
	public final void onClick(View view) {
		ContentInfo contentInfo = (ContentInfo) view.getTag();
		owner.handler.obtainMessage(32773, contentInfo).sendToTarget();
	}

}
