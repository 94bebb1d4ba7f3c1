/*
 * Handles a tap on a row's listen area: it cancels any toast, registers the adapter with AppState,
 * marks the bean selected and recolours the view, then plays it. When AppState.isDirty() is true
 * and the url is empty, it first looks the track up through searchMusicInfo with code 0, and
 * handleMessage plays the result.
 */
package com.briterix.musicbox.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.briterix.musicbox.R;

import unnamed.AppState;
import unnamed.BellBean;
import unnamed.MusicPlayer;
import unnamed.ToastUtil;

final class TryListenClickListener implements OnClickListener {

	private BellListAdapter owner;
	private int position;
	
	TryListenClickListener(BellListAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}
	@Override
	public final void onClick(View view) {
		
		ToastUtil.cancelToast();
		
		AppState.registerListener(owner);
		
		BellBean dataSource = (BellBean) owner.items.get(position);
		dataSource.selected = true;
		// colorRes is stored on the bean so that getView repaints the selection after reuse;
		// resetBackgrounds clears it.
		dataSource.colorRes = R.color.itemSelected;
		view.setBackgroundColor(owner.activity.getResources().getColor(dataSource.colorRes));
		
		AppState.getInstance();
		
		if(AppState.isDirty()){
			if(dataSource.url == null || dataSource.url.equals("")){
				ToastUtil.searchMusicInfo(owner.activity, owner.callbackHandler, dataSource, 0);
				return;
			}else{
				MusicPlayer.prepareTrack(dataSource);			
			}
		}else{
			MusicPlayer.prepareTrack(dataSource);
		}
	}

}
