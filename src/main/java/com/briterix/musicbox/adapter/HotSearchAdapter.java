/*
 * Shows a ranked hot-search list in which each element is an SdkUtil object: its word is the text
 * and its level string is a signed rank change. The rank badge has one style for the first three
 * positions and another for the rest. The trend icon and number come from the sign of level.
 */
package com.briterix.musicbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.SdkUtil;
import com.briterix.musicbox.R;

import java.util.Vector;

public final class HotSearchAdapter extends BaseAdapter {
	
	private Context context;
	private Vector items;
	
	public HotSearchAdapter(Context context,Vector items) {
		this.context = context;
		this.items = items;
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
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		
		if(items == null){
			return null;
		}
		
		if(view == null){
			view = View.inflate(context, R.layout.item_hot_search, null);
			HotSearchHolder holder = new HotSearchHolder();
			holder.nameView = (TextView) view.findViewById(R.id.hotName);
			holder.rankView = (TextView) view.findViewById(R.id.hotRank);
			holder.statusIcon = (ImageView) view.findViewById(R.id.hotStatus);
			holder.statusNumberView = (TextView) view.findViewById(R.id.hotStatusNumber);
			view.setTag(holder);
		}
		
		HotSearchHolder holder = (HotSearchHolder) view.getTag();
		SdkUtil infoData = (SdkUtil) items.get(position);
		if(infoData != null){
			holder.nameView.setText(infoData.word);

			// Positions 0 to 2, shown as ranks 1 to 3, get ic_hotsearch_1 with white text;
			// position 3 and later get ic_hotsearch_2 with black text.
			if(position > 2)
			{
				holder.rankView.setBackgroundResource(R.drawable.ic_hotsearch_2);
				holder.rankView.setTextColor(Color.BLACK);
			}
			else
			{
				holder.rankView.setBackgroundResource(R.drawable.ic_hotsearch_1);
				holder.rankView.setTextColor(Color.WHITE);
			}
			holder.rankView.setText(String.valueOf(position + 1));
			
			// level must parse as an integer, or parseInt throws NumberFormatException. For
			// example, "5" shows the rise icon and 5; "-3" shows the decline icon and 3 once the
			// minus is removed; "0" shows the fair icon and hides the number with INVISIBLE, which
			// keeps its space.
			int trend = Integer.parseInt(infoData.level);
			if(trend > 0)
			{
				holder.statusIcon.setImageResource(R.drawable.ic_hotsearch_rank_rise);
				holder.statusNumberView.setTextColor(0xffe07439);
				holder.statusNumberView.setText(infoData.level);
				holder.statusNumberView.setVisibility(View.VISIBLE);
			}
			else if(trend < 0)
			{
				holder.statusIcon.setImageResource(R.drawable.ic_hotsearch_rank_decline);
				holder.statusNumberView.setTextColor(0xffb9b9b9);
				holder.statusNumberView.setText(infoData.level.replace("-", ""));
				holder.statusNumberView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.statusIcon.setImageResource(R.drawable.ic_hotsearch_rank_fair);
				holder.statusNumberView.setVisibility(View.INVISIBLE);
			}
		}
		
		return view;
		
	}

}
