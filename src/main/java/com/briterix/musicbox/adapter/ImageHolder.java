/*
 * Holds the single ImageView of an image row, stored as the view tag for reuse.
 */
package com.briterix.musicbox.adapter;

import android.widget.ImageView;

final class ImageHolder {
	ImageView imageView;
}
