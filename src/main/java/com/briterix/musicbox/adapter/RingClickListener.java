/*
 * Handles the ring button of a BellListAdapter row. When ringUrl is set, it sends the buy-set
 * message at once; otherwise it sends 28674 to callbackHandler and starts searchMusicInfo with
 * code 9, and case 9 of handleMessage also ends in sendBuySetMessage.
 */
package com.briterix.musicbox.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import unnamed.BellBean;
import unnamed.ToastUtil;

final class RingClickListener implements OnClickListener {
	private BellListAdapter owner;
	private int position;
	
	RingClickListener(BellListAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}
	@Override
	public final void onClick(View view) {
		BellBean dataSource = (BellBean) owner.items.get(position);
		
		if(dataSource.ringUrl == null || dataSource.ringUrl.equals("")){
			owner.callbackHandler.sendEmptyMessage(28674);
			ToastUtil.searchMusicInfo(owner.activity, owner.callbackHandler, dataSource, 9);
			return;
		}
		else{

			owner.sendBuySetMessage(dataSource);
		}	
	}

}
