package com.briterix.musicbox.fragments;

import java.util.Vector;

import unnamed.ContentInfo;

final class NativeLoadThread extends Thread {
	
	private FragNative fragment;
	private Vector items;

	NativeLoadThread(FragNative fragment, Vector items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public final void run() {   
        if (items != null) {
            // The raw Vector must hold only ContentInfo, or this cast throws ClassCastException.
            for (ContentInfo info : (Vector<ContentInfo>) items) {
                if (info.albumId != null) {
                    // bellId and albumId must be decimal long strings; albumArt is set in place on
                    // the shared items.
                    info.albumArt = FragNative.loadAlbumArt(fragment.getActivity(), Long.parseLong(info.bellId), Long.parseLong(info.albumId));
                }
            }
        }
	}
	
}
