/*
 * Caches the views of one item_bell_list row; they are found once at inflation and stored as the
 * view tag, so BellListAdapter.getView skips findViewById on reuse.
 */
package com.briterix.musicbox.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class BellListHolder {
	LinearLayout tryListenLayout;
	LinearLayout ringtoneLayout;
	LinearLayout downloadLayout;
	ImageView icon;
	LinearLayout feeLayout;
	Button downloadButton;
	Button ringButton;
	TextView nameView;
	TextView artistView;
	TextView downloadTimesView;
}
