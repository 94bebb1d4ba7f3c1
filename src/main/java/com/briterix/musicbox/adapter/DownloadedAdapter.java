/*
 * Lists downloaded ContentInfo entries, each with name, artist, a setting button and a delete
 * button. Each button carries its ContentInfo as a tag, and SettingClickListener and
 * DeleteClickListener read that tag and post a message to the handler given to the constructor.
 * The setting and deleting themselves happen in whoever owns that handler.
 */
package com.briterix.musicbox.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.briterix.musicbox.R;

import java.util.Vector;

import unnamed.ContentInfo;

public final class DownloadedAdapter extends BaseAdapter {

	private Context context;
	private Vector items;
	/**
	 * Package-private so that the click listeners can post to it.
	 */
	Handler handler;
	
	public DownloadedAdapter(Context context,Vector infoData,Handler handler) {
		this.handler = handler;
		this.context = context;
		items = infoData;
	}

	
	/**
	 * A null argument is ignored and the current list is kept; this method does not call
	 * notifyDataSetChanged, so the caller has to.
	 */
	public final void setItems(Vector items) {
		if(items != null){
			this.items = items;
		}
	}

	
	@Override
	public final int getCount() {
		
		return items == null ? 0 : items.size();
	}

	
	@Override
	public final Object getItem(int position) {
		
		return items == null ? null : items.get(position);
	}

	
	@Override
	public final long getItemId(int position) {
		
		return position;
	}

	
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		
		if(items == null){
			return null;
		}
		
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_downloaded, null);
			DownloadedHolder holder = new DownloadedHolder();
			holder.settingButton = (Button) view.findViewById(R.id.btnSetting);
			holder.artistView = (TextView) view.findViewById(R.id.txvArtist);
			holder.nameView = (TextView) view.findViewById(R.id.txvBellName);
			holder.deleteButton = (Button) view.findViewById(R.id.btnDeleteNative);
			view.setTag(holder);
		}
		
		DownloadedHolder holder = (DownloadedHolder) view.getTag();
		ContentInfo infoData = (ContentInfo) items.get(position);
		holder.nameView.setText(infoData.bellName);
		holder.artistView.setText(infoData.artist);
		holder.settingButton.setTag(infoData);
		holder.settingButton.setOnClickListener(new SettingClickListener(this));
		holder.deleteButton.setTag(infoData);
		// The delete listener captures position at bind time; making a new one on each bind keeps
		// it matching the row after reuse.
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this,position));
		
		return view;
	}

}
