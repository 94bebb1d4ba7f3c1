package com.briterix.musicbox.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NativeUpdateReceiver extends BroadcastReceiver {
	
	private FragNative fragment;

	NativeUpdateReceiver(FragNative fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Removes scanState from songs, then pushes the same list back to the adapter and redraws.
		// A fragment whose query found no music holds no list or adapter, as in MediaScanReceiver.
		if (intent.getAction().equals("com.update.native.music") && fragment.songs != null
				&& fragment.songAdapter != null) {
			fragment.songs.remove(fragment.scanState);
			fragment.songAdapter.setItems(fragment.songs);
			fragment.songAdapter.notifyDataSetChanged();
		}
	}
	
}
