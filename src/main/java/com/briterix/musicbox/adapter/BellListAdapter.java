/*
 * Backs a ringtone list: each row shows a BellBean's name, artist and count, and gets new
 * try-listen, download and ring listeners that hold the adapter and the row position. Those
 * listeners read items and post to uiHandler or callbackHandler. Results come back through
 * handleMessage on callbackHandler, which plays the track, shows a toast, queues a download or
 * forwards a buy-set request to the application handler. The items Vector is the caller's own
 * reference, so changes to it appear after notifyDataSetChanged.
 */
package com.briterix.musicbox.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterix.musicbox.R;
import com.briterix.musicbox.SoftApplication;

import java.util.Iterator;
import java.util.Vector;

import unnamed.AppState;
import unnamed.BellBean;
import unnamed.MusicPlayer;
import unnamed.ToastUtil;

/**
 * Ringtone list adapter. It is also the Handler.Callback behind callbackHandler, which the row
 * click listeners pass to ToastUtil.searchMusicInfo and downloadRingUrl.
 */
public final class BellListAdapter extends BaseAdapter implements Handler.Callback { 

	/**
	 * Package-private so that the click listeners can read rows by position; its elements are
	 * BellBean objects.
	 */
	Vector items;
	FragmentActivity activity;
	/**
	 * Caller's handler; in the shown code it only receives the empty messages 28674 and 28675.
	 */
	Handler uiHandler;
	Handler callbackHandler;
	private boolean showIndex;
	
	public BellListAdapter(FragmentActivity activity, Handler uiHandler, Vector songs, boolean showIndex) {

		this.activity = activity;
		items = songs;
		this.uiHandler = uiHandler;
		// Handler(Callback) binds to the looper of the constructing thread, so the adapter must be
		// built on a thread with a Looper, and handleMessage then runs on that thread.
		callbackHandler = new Handler(this);
		this.showIndex = showIndex;
	}
	
	
	/**
	 * Puts the song under "bean" with type "buyset" and sends message 28695 to the handler stored
	 * on SoftApplication; setHandler must have been called first, or getHandler() returns null.
	 */
	final void sendBuySetMessage(BellBean song){

		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", song);
		bundle.putString("type", "buyset");
		((SoftApplication) activity.getApplication()).getHandler().obtainMessage(28695, bundle).sendToTarget();
	}
	
	
	/**
	 * Puts every row's colorRes back to the content background, undoing the selection colour that
	 * TryListenClickListener sets, then redraws.
	 */
	public final void resetBackgrounds() {
		
		Iterator iterator = items.iterator();
		
		while(iterator.hasNext())
		{
			((BellBean) iterator.next()).colorRes = R.color.contentBackground;
		}
		
		notifyDataSetChanged();
	}
	
	
	@Override
	public final int getCount() {
		return items != null ? items.size():0;
	}

	
	@Override
	public final Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	
	@Override
	public final long getItemId(int position) {
		return position;
	}


	@Override
	public final View getView(final int position, View view, ViewGroup parent) {
		
		if(items == null && items.size() > 0){
			return null;
		}
		
		// Views are inflated once and then reused, and the layouts to hide are chosen from
		// AppState.isDirty() at inflation, so a recycled row keeps the visibility it was created
		// with.
		if(view == null){
			BellListHolder holder = new BellListHolder();
			view = View.inflate(activity, R.layout.item_bell_list, null);
			holder.tryListenLayout = (LinearLayout) view.findViewById(R.id.llyTryListen);
			holder.ringtoneLayout = (LinearLayout) view.findViewById(R.id.llyRingtone);
			holder.downloadLayout = (LinearLayout) view.findViewById(R.id.llyDownload);
			
			holder.icon = (ImageView) view.findViewById(R.id.imgHot);
			holder.feeLayout = (LinearLayout) view.findViewById(R.id.llyFee);
			holder.downloadButton = (Button) view.findViewById(R.id.btnDownload);
			holder.ringButton = (Button) view.findViewById(R.id.btnRing);
			
			holder.nameView = (TextView) view.findViewById(R.id.txvName);
			holder.artistView = (TextView) view.findViewById(R.id.txvArtist);
			holder.downloadTimesView = (TextView) view.findViewById(R.id.txvDownloadTimes);
			
			AppState.getInstance();
			if(AppState.isDirty()){
				holder.downloadLayout.setVisibility(View.GONE);
			}else{
				holder.feeLayout.setVisibility(View.GONE);
				holder.ringtoneLayout.setVisibility(View.GONE);
			}
			
			view.setTag(holder);
		}
		
		BellListHolder holder = (BellListHolder) view.getTag();
		BellBean bean = (BellBean) items.get(position);
		//the hot icon marks the first entries when showIndex is set
		if(showIndex && position <=15){
			holder.icon.setVisibility(View.VISIBLE);
		}else{
			holder.icon.setVisibility(View.GONE);
		}
		holder.tryListenLayout.setBackgroundColor(activity.getResources().getColor(bean.colorRes));
		// New listeners are made on each bind so that each captures the current position; a reused
		// view never keeps the old row's index.
		holder.tryListenLayout.setOnClickListener(new TryListenClickListener(this,position));
		holder.nameView.setText(bean.bellName);
		holder.artistView.setText(bean.artist);
		// tryListening is a format string filled in with bean.count.
		holder.downloadTimesView.setText(activity.getResources().getString(R.string.tryListening, bean.count));
		holder.downloadButton.setOnClickListener(new DownloadClickListener(this,position));
		holder.ringButton.setOnClickListener(new RingClickListener(this,position));
		
		return view;
	}


	@Override
	public boolean handleMessage(Message msg) {

		// Every case returns false; because the Handler is not subclassed, the message then goes
		// on to Handler.handleMessage, which does nothing by default.
		switch (msg.what) {

		// 0 matches the code TryListenClickListener passes to searchMusicInfo, and 9 the code
		// RingClickListener passes; msg.obj is cast to BellBean.
		case 0:			
			MusicPlayer.prepareTrack((BellBean) msg.obj);
			return false;

		case 9:
			uiHandler.sendEmptyMessage(28675);
			sendBuySetMessage((BellBean) msg.obj);
			return false;

		// Cases 7 and 28693 send 28675 to uiHandler before the toast; 28691 does not.
		case 7:
			uiHandler.sendEmptyMessage(28675);
			ToastUtil.showToast(activity, (String) msg.obj);
			return false;

		case 28691:
			ToastUtil.showToast(activity, (String) msg.obj);
			return false;

		case 28693:
			uiHandler.sendEmptyMessage(28675);
			ToastUtil.showToast(activity, activity.getString(R.string.getMusicInfoFaild));
			return false;

		// 28677 queues msg.obj with the same call that DownloadClickListener makes directly.
		case 28677:
			ToastUtil.addToDownloadList(activity, (BellBean) msg.obj);
			return false;

		default:
			return false;
		}
	}
	
}
