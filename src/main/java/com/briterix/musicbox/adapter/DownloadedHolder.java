/*
 * Caches one downloaded row's views, kept as the row's tag for reuse.
 */
package com.briterix.musicbox.adapter;

import android.widget.Button;
import android.widget.TextView;

final class DownloadedHolder {
	Button settingButton;
	TextView nameView;
	TextView artistView;
	Button deleteButton;
}
