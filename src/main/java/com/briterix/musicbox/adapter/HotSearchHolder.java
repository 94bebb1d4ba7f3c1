/*
 * Holds the four views of one hot-search row for reuse through the view tag.
 */
package com.briterix.musicbox.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HotSearchHolder {
	TextView nameView;
	TextView rankView;
	ImageView statusIcon;
	TextView statusNumberView;
}
