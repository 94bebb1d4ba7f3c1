/*
 * Handles a delete tap on a downloaded row: it takes the ContentInfo that DownloadedAdapter stored
 * as the button tag and sends message 32776 to the adapter's handler, with the row position as
 * arg1 and the ContentInfo as obj.
 */
package com.briterix.musicbox.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import unnamed.ContentInfo;

final class DeleteClickListener implements OnClickListener {
	
	private DownloadedAdapter owner;
	private int position;
	
	DeleteClickListener(DownloadedAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}
	@Override
	public final void onClick(View view) {
		ContentInfo contentInfo = (ContentInfo) view.getTag();
		owner.handler.obtainMessage(32776, position, 0, contentInfo).sendToTarget();
	}

}
