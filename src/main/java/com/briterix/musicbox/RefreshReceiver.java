package com.briterix.musicbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppState;

/**
 * 下载任务保存后("com.refresh")刷新下载列表
 */
final class RefreshReceiver extends BroadcastReceiver {

	private ActStore activity;

	RefreshReceiver(ActStore activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// On resume the download fragment scans again: records whose file is gone drop out.
		AppState.getInstance().stopped = true;
		AppState.getInstance().scanning = true;
		activity.handleArguments(null);
	}
}
