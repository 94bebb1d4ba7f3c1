/*
 * When the media scanner finishes, reloads the local songs into the fragment, refreshes its
 * adapter and stores the list through the fragment's updateDatabaseData.
 */
package com.briterix.musicbox.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaScanReceiver extends BroadcastReceiver {
	
	private FragNative fragment;

	MediaScanReceiver(FragNative fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
        if ("android.intent.action.MEDIA_SCANNER_FINISHED".equals(intent.getAction())) {
            fragment.songs = fragment.queryLocalSongs();
            // A null query result or a missing adapter skips the refresh, although songs has
            // already been replaced.
            if (fragment.songs != null && fragment.songAdapter != null) {
                fragment.songAdapter.setItems(fragment.songs);
                fragment.songAdapter.notifyDataSetChanged();
                fragment.updateDatabaseData(fragment.songs);
            }
        }
    }
	
}
