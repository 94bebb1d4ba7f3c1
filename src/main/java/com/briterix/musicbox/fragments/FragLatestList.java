/*
 * Pages through a song list requested with datatype 4 and a null topic id, holding the songs in
 * the vector AppState returns from getFinishedTasks; FragItemList shows that same vector when
 * started without arguments. onCreate sends the first request; each reply goes through onResponse
 * to handler, and handleMessage parses it in place. It clears the vector when page 1 arrives and
 * advances page after each full page. loadMore and the refresh button both go through loadPage,
 * and onPause hands the vector back to AppState.
 */
package com.briterix.musicbox.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cmsc.cmmusic.common.RequestCallback;
import com.briterix.musicbox.R;
import com.briterix.musicbox.adapter.BellListAdapter;
import com.briterix.musicbox.net.NameValueList;
import com.briterix.musicbox.ui.LoadMoreListener;
import com.briterix.musicbox.ui.PullToRefreshListView;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.BellBean;
import unnamed.MusicServer;
import unnamed.ToastUtil;

public class FragLatestList extends Fragment implements Handler.Callback,
		View.OnClickListener, RequestCallback, LoadMoreListener {

	/** 数据加载服务 */
	private MusicServer requester;
	/** 歌曲列表数据 */
	private Vector<BellBean> songs;
	/** 页 */
	private int page = 1;
	/** Handler */
	private Handler handler;
	/** 刷新按钮 */
	private ImageButton refreshButton;
	/** 空布局 */
	private LinearLayout emptyLayout;
	/** 歌曲列表 */
	private PullToRefreshListView listView;
	/** 可控Adapter */
	private BellListAdapter songAdapter;
	/** 请求服务 */
	private NameValueList params;
	/** 是否有更多 */
	private boolean hasMore = true;
	/** 应用配置 */
	private AppState config;
	/** 消息队列 */
	private static Handler parentHandler;

	/**
	 * The handler is stored statically, so the latest newInstance call sets it for every instance.
	 */
	public static FragLatestList newInstance(Handler handler) {
		FragLatestList fragment = new FragLatestList();
		parentHandler = handler;
		return fragment;
	}

	/** 加载分页数据 */
	private void loadPage(int page) {
		// params is built once; later calls change only the page entry.
		if (requester == null) {
			requester = new MusicServer();
			params = new NameValueList();
			params.put("met", "res");
			params.put("datatype", "4");
			params.put("topicid", null);
		}
		params.putInt("page", page);
		requester.sendGetRequest(params, this, 24579);
		// The parent handler is notified with 28674 on every request, including pulls from
		// loadMore.
		parentHandler.sendEmptyMessage(28674);
	}

	@Override
	public final void loadMore() {
		if (hasMore) {
			// Cleared so a second pull cannot resend while a request is pending; a successful full
			// page sets it again, and so does 36870 after a failed request.
			hasMore = false;
			loadPage(page);
		} else {
			// With nothing more to load, the pull indicator is closed at once.
			listView.onRefreshComplete();
		}
	}

	@Override
	public final void onResponse(int what, String body) {
		// Any exception thrown while posting is printed, and that reply is dropped.
		try {
			handler.obtainMessage(what, body).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(String failure) {
		// A failure reported as "Exception" shows the empty layout; any other failure ends the pull
		// and progress and shows the no-more-data toast.
		if (failure.equals("Exception"))
			handler.sendEmptyMessage(24593);
		else {
			handler.sendEmptyMessage(36870);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 24593:
			parentHandler.sendEmptyMessage(28675);
			listView.onRefreshComplete();
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			break;
		case 36870:
			// The request failed, so the next pull may ask for the same page again.
			hasMore = true;
			listView.onRefreshComplete();
			parentHandler.sendEmptyMessage(28675);
			ToastUtil.showToast(getActivity(), getString(R.string.noMoreData));
			break;
		// Songs are parsed inline here. Every field uses optString, so a missing field gives an
		// empty string instead of stopping the loop.
		case 24579:
			String data = (String) msg.obj;
			if (data != null) {
				try {
					JSONObject json = new JSONObject(data);
					if (json.getString("status").equals("success")) {
						JSONArray dataList = json.getJSONArray("datalists");
						int count = dataList.length();
						if (count == 0) {
							hasMore = false;
							ToastUtil.showToast(getActivity(),
									getString(R.string.noMoreData));
						} else {
							// Page 1 replaces the songs held, also those a previous instance left
							// in AppState.
							if (page == 1) {
								songs.clear();
							}
							// Example: a full page arriving while page is 1 moves page to 2 and
							// keeps hasMore true; a page shorter than maxCount ends paging without
							// advancing.
							if (count < AppConstants.maxCount) {
								hasMore = false;
							} else {
								hasMore = true;
								page++;
							}
							for (int i = 0; i < count; i++) {
								BellBean item = new BellBean();
								JSONObject jsonObject = dataList
										.getJSONObject(i);
								item.bellId = jsonObject.optString("id");
								item.bellName = jsonObject.optString("name");
								item.artist = jsonObject.optString("artist");
								item.time = jsonObject.optString("time");
								item.musicId = jsonObject.optString("ringtongId");
								item.url = jsonObject.optString("url");
								item.count = jsonObject.optString("count");
								item.price = jsonObject.optString("price").replace("每首", "");
								songs.add(item);
							}
						}
					}
				} catch (final JSONException e) {
				}
			}
			// Visibility follows the whole vector, so a malformed reply keeps the earlier songs
			// visible.
			if (songs.size() <= 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			songAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			parentHandler.sendEmptyMessage(28675);
			break;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// Retries from the current page. Because page advances only after a full page, a retry
		// after a failure asks for the same page again.
		loadPage(page);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
		config = AppState.getInstance();
		songs = config.getFinishedTasks();
		loadPage(page);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_hot_layout, null);
		emptyLayout = (LinearLayout) view.findViewById(R.id.refresh_layout);
		refreshButton = (ImageButton) view.findViewById(R.id.refresh_button);
		listView = (PullToRefreshListView) view.findViewById(R.id.lsvBells);
		listView.setOnRefreshListener(this);
		ListView lsv = listView.getListView();
		refreshButton.setOnClickListener(this);
		emptyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// The adapter wraps songs itself, so changes made in handleMessage appear after
		// notifyDataSetChanged.
		songAdapter = new BellListAdapter(getActivity(), handler, songs, false);
		lsv.setAdapter(songAdapter);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		config.setFinishedTasks(songs);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
