/*
 * Handles a download tap on a BellListAdapter row: it sends 28674 to uiHandler, then either asks
 * ToastUtil.downloadRingUrl for a URL, with the result going to the adapter's callbackHandler, or
 * sends 28675 and adds the bean to the download list.
 */
package com.briterix.musicbox.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import unnamed.AppState;
import unnamed.BellBean;
import unnamed.ToastUtil;

final class DownloadClickListener implements OnClickListener {

	private BellListAdapter owner;
	private int position;
	
	DownloadClickListener(BellListAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public final void onClick(View view) {
		BellBean dataSource = (BellBean) owner.items.get(position);
		
		owner.uiHandler.sendEmptyMessage(28674);
		
		AppState.getInstance();
		
		// When AppState.isDirty() is false, the play url is copied into downloadUrl before
		// queueing, which overwrites any existing downloadUrl.
		if(AppState.isDirty()){
			if(dataSource.downloadUrl == null || dataSource.downloadUrl.equals("")){
				ToastUtil.downloadRingUrl(owner.activity, owner.callbackHandler, dataSource);
				return;
			}else{
				owner.uiHandler.sendEmptyMessage(28675);
				ToastUtil.addToDownloadList(owner.activity, dataSource);	
			}
		}else{
			owner.uiHandler.sendEmptyMessage(28675);
			dataSource.downloadUrl = dataSource.url;
			ToastUtil.addToDownloadList(owner.activity, dataSource);
		}
	}

}
