/*
 * Lists download tasks in a scrolling vertical layout and rebuilds it from AppState's scan
 * results. onCreate flags AppState as stopped and scanning, so the first onResume starts a
 * CacheScanThread with this fragment's Handler and later resumes rebuild directly; message 4097 on
 * that Handler also triggers a rebuild. Each row has a progress bar and two buttons whose
 * ListItemHolder tags drive onClick. The left button pauses, resumes or enqueues the task through
 * DownloadManager, or for finished tasks posts a settings request to the static event Handler. The
 * right button posts a second request, and tapping a finished row plays it through MusicPlayer.
 */
package com.briterix.musicbox.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briterix.musicbox.R;

import java.util.Vector;

import unnamed.AppState;
import unnamed.CacheScanThread;
import unnamed.DownloadInfo;
import unnamed.DownloadManager;
import unnamed.ListItemHolder;
import unnamed.MusicPlayer;

/**
 * 下载页面
 */
public class FragDownload extends Fragment implements Handler.Callback,
		View.OnClickListener {
	/**
	 * Static and replaced on each newInstance call; it receives the 28695 requests from the row
	 * buttons.
	 */
	private static Handler eventHandler;
	private LinearLayout listLayout;
	private Vector items;
	/**
	 * Uses this fragment as its Handler.Callback, and is the Handler passed to the scan thread.
	 */
	private Handler uiHandler;

	public static FragDownload newInstance(Handler h) {
		FragDownload fragment = new FragDownload();
		eventHandler = h;
		return fragment;
	}

	private void reloadItems() {
		View downloadingItem;
		int size;
		TextView desc;
		String descInfo;
		DownloadInfo downloadInfo;
		Button menuButton;
		// Every call throws away the old rows and rebuilds them all, so button tags always match
		// the current scan results.
		listLayout.removeAllViews();

		// 获取队列任务
		items = AppState.getInstance().getScanResults();

		size = items.size();
		// 如果当前下载队列中无下在的铃声，则显示空提示
		if (size == 0) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setBackgroundResource(R.drawable.no_downloading);
			listLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutParams);
			listLayout.addView(imageView);
			return;
		} else if (size < 0)
			return;

		// 展示当前未完成的下载任务列表
		for (int i = 0; i < size; i++) {
			downloadInfo = (DownloadInfo) items.get(i);
			downloadingItem = View.inflate(getActivity(),
					R.layout.item_downloading, null);
			downloadingItem.setTag(downloadInfo);

			// 铃声名称
			((TextView) downloadingItem.findViewById(R.id.txvBellName))
					.setText(downloadInfo.bellName);
			// errorCode is reused to hold the percent done: 250 of 1000 gives 25. A zero total is
			// set to 0 instead of being divided.
			if (downloadInfo.sumSize == 0) {
				downloadInfo.errorCode = 0;
			} else {
				downloadInfo.errorCode = (int) ((float) downloadInfo.downloadSize
						/ downloadInfo.sumSize * 100);
			}
			// 下载进度
			((ProgressBar) downloadingItem.findViewById(R.id.pbDownloading))
					.setProgress(downloadInfo.errorCode);
			menuButton = (Button) downloadingItem.findViewById(R.id.btn01);
			menuButton.setOnClickListener(this);

			// 初始化左边按钮
			ListItemHolder leftButtonHolder = new ListItemHolder();
			leftButtonHolder.textView = (TextView) downloadingItem
					.findViewById(R.id.txvLeftButtonDesc);
			leftButtonHolder.data = downloadInfo;
			// Rows are inserted at index 0, so the last task ends up on top, and size - 1 - i is
			// the row's final index among the task rows. With 3 tasks, the first task gets 2 and
			// sits at the bottom.
			leftButtonHolder.count = size - 1 - i;

			descInfo = "";
			// 如果铃声以下载完成
			if (downloadInfo.taskState == 2) {
				// Finished tasks (state 2) get a row click for playback, show their file path and
				// mark the left button position 1; every other state uses position 3.
				downloadingItem.setOnClickListener(this);
				descInfo = downloadInfo.path;
				menuButton
						.setBackgroundResource(R.drawable.btn_setting_selector);
				leftButtonHolder.textView.setText(getActivity().getResources()
						.getString(R.string.setting));
				leftButtonHolder.position = 1;
			} else {
				leftButtonHolder.position = 3;
				// 如果下载暂停，设置显示为可下载
				if (downloadInfo.taskState == 1) {
					// State 1 shows the download icon and the byte counts, and state 0 shows the
					// pause icon and a waiting note; any other unfinished state leaves the
					// description empty here.
					menuButton
							.setBackgroundResource(R.drawable.btn_download_selector);
					// 下载已用大小，铃声总大小
					descInfo = getResources().getString(
							R.string.downSize,
							Integer.valueOf(downloadInfo.downloadSize),
							Integer.valueOf(downloadInfo.sumSize));
					leftButtonHolder.textView.setText(getActivity()
							.getResources().getString(R.string.pause));
				} else if (downloadInfo.taskState == 0) {// 如果任务等待中
					menuButton
							.setBackgroundResource(R.drawable.btn_pause_selector);
					descInfo = "任务等待中";
					leftButtonHolder.textView.setText(getActivity()
							.getResources().getString(R.string.pause));
				}
				// 更新任务进度信息
				getActivity();
				DownloadManager.getInstance();
				// Only unfinished rows are bound to their task through DownloadManager; finished
				// rows are not passed to it.
				DownloadManager.bindView(downloadInfo, downloadingItem);
			}
			menuButton.setTag(leftButtonHolder);
			// 描述
			desc = (TextView) downloadingItem.findViewById(R.id.txvDesc);
			desc.setText(descInfo);

			// 初始化右边按钮
			ListItemHolder rightButtonHolder = new ListItemHolder();
			rightButtonHolder.count = size - 1 - i;
			rightButtonHolder.data = downloadInfo;
			Button statusButton = (Button) downloadingItem
					.findViewById(R.id.btn02);
			statusButton.setTag(rightButtonHolder);
			statusButton.setOnClickListener(this);
			listLayout.addView(downloadingItem, 0);
		}
		// An empty row goes above all task rows, which shifts each row's layout index one past its
		// holder count.
		LinearLayout topRow = new LinearLayout(getActivity());
		listLayout.addView(topRow, 0);
	}

	/**
	 * 消息处理
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 4097:
			reloadItems();
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		DownloadInfo downloadInfo;
		ListItemHolder holder;
		if (v instanceof Button) {
			holder = (ListItemHolder) v.getTag();
			downloadInfo = (DownloadInfo) holder.data;
			if (v.getId() == R.id.btn01) { // 左边按钮
				// Position 1 (finished) posts 28695 with arg1 32773 and the task as obj, then
				// resets the label to the setting text.
				if (holder.position == 1) {
					eventHandler
							.obtainMessage(
									28695,
									32773,
									0,
									downloadInfo).sendToTarget();
					holder.textView.setText(getActivity().getResources()
							.getString(R.string.setting));
				} else if (holder.position == 3) {
					// Position 3 looks up the queued copy of the task. If there is none, the task
					// is enqueued; state 0 pauses it and sets state 1; state 1 enqueues it again
					// and sets state 0. The local state, button icon and label change together
					// with the queue.
					getActivity();
					DownloadManager.getInstance();
					DownloadInfo queuedTask = DownloadManager.findTask(
							downloadInfo);
					// 如果未下载
					if (queuedTask == null) {
						getActivity();
						DownloadManager.getInstance().enqueue(
								downloadInfo);
					} else if (queuedTask.taskState == 0) {
						// 如果任务处于等待下载状态
						v.setBackgroundResource(R.drawable.btn_download_selector);
						downloadInfo.taskState = 1;
						getActivity();
						DownloadManager.getInstance().pause(
								downloadInfo);
						holder.textView.setText(getActivity().getResources()
								.getString(R.string.resume));
					} else if (queuedTask.taskState == 1) {
						// 如果任务处于暂停状态
						v.setBackgroundResource(R.drawable.btn_pause_selector);
						downloadInfo.taskState = 0;
						getActivity();
						DownloadManager.getInstance().enqueue(
								downloadInfo);
						holder.textView.setText(getActivity().getResources()
								.getString(R.string.pause));
					}
				}
			}
			else if (v.getId() == R.id.btn02) {//右边按钮
				// The right button posts the same 28695 code with arg1 32775 for any task state.
				eventHandler
						.obtainMessage(
								28695,
								32775,
								0, downloadInfo)
						.sendToTarget();
			}
		} else if (v instanceof View) {
			// 请求主活动，对当前任务进行播放
			downloadInfo = (DownloadInfo) v.getTag();
			// Marks the task as not online before handing it to MusicPlayer; only finished rows
			// get this listener.
			downloadInfo.isOnline = false;
			MusicPlayer.prepareTrack(downloadInfo);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new Handler(this);
		// Both flags make the next onResume run a cache scan instead of a direct rebuild.
		AppState.getInstance().stopped = true;
		AppState.getInstance().scanning = true;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置滚动Layout
		ScrollView scrollLayout = new ScrollView(getActivity());

		listLayout = new LinearLayout(getActivity());
		listLayout.setOrientation(LinearLayout.VERTICAL);
		scrollLayout.addView(listLayout);
		return scrollLayout;
	}

	public void onResume() {
		super.onResume();
		// When stopped is false, onResume does nothing and the list keeps its last rows.
		if (AppState.getInstance().stopped) {
			if (AppState.getInstance().scanning) {
				// scanning is cleared first so only one scan starts; later resumes rebuild
				// straight from AppState.
				AppState.getInstance().scanning = false;
				new CacheScanThread(getActivity(), uiHandler).start();
			} else {
				reloadItems();
			}
		}
	}
}
