/*
 * Shows a song list in one of two modes, chosen in onCreateView by whether arguments exist. With
 * arguments, songs are parsed from the jsonData argument into a new vector, and later pages are
 * fetched with the dataType and topicId arguments. Without arguments, the list wraps the vector
 * AppState returns from getFinishedTasks, uses dataType 4, and hands that vector back in onPause.
 * Nothing is requested until loadMore or the refresh button sends a GET with code 24579;
 * onResponse then posts the reply to handler, and handleMessage parses it with parseSongs and
 * updates the views.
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
import com.briterix.musicbox.SoftApplication;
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

public class FragItemList extends Fragment implements Handler.Callback,
		View.OnClickListener, RequestCallback, LoadMoreListener {

	/** 数据加载服务 */
	private MusicServer requester;
	/** 页 */
	private int page = 1;
	/** Handler */
	private Handler handler;
	/** 热曲列表 */
	private Vector<BellBean> songs;
	/** 刷新按钮 */
	private ImageButton refreshButton;
	/** 空布局 */
	private LinearLayout emptyLayout;
	/** 歌曲列表 */
	private PullToRefreshListView listView;
	/** 请求服务 */
	private NameValueList params;
	/** 是否有更多 */
	private boolean hasMore = true;
	/** 应用配置 */
	private AppState config;
	/** 是否带参数启动 */
	private boolean hasArguments = false;
	/** 特定数据 */
	private String jsonData;
	/** 数据类型 */
	private String dataType;
	/** 专题id */
	private String topicId;
	/** Adapter */
	private BellListAdapter songAdapter;

	/** 解析歌曲 */
	private void parseSongs(String data) {
		// Every reply is appended to songs; nothing in this class clears the vector.
		try {
			if (data != null) {
				JSONObject json = new JSONObject(data);
				if (json.getString("status").equals("success")) {
					JSONArray dataList = json.getJSONArray("datalists");
					int count = dataList.length();
					if (count == 0) {
						hasMore = false;
						// The no-more-data toast appears only without arguments. With arguments,
						// an empty jsonData instead leads to the emptyNotion toast in
						// onCreateView.
						if (!hasArguments) {
							ToastUtil.showToast(getActivity(),
									getString(R.string.noMoreData));
						}
					} else {
						// Example: a full page arriving while page is 1 moves page to 2, so the
						// next loadMore asks for page 2. A shorter page clears hasMore and leaves
						// page unchanged.
						if (count < AppConstants.maxCount) {
							hasMore = false;
						} else {
							hasMore = true;
							page++;
						}
						for (int i = 0; i < count; i++) {
							BellBean item = new BellBean();
							JSONObject jsonObject = dataList.getJSONObject(i);
							item.bellId = jsonObject.getString("id");
							item.bellName = jsonObject.getString("name");
							item.artist = jsonObject.getString("artist");
							item.time = jsonObject.optString("time");
							item.musicId = jsonObject.optString("ringtongId");
							item.url = jsonObject.optString("url");
							item.count = jsonObject.getString("count");
							item.price = jsonObject.optString("price").replace(
									"每首", "");
							songs.add(item);
						}
					}
				}
			}
		} catch (final JSONException e) {
		}
	}

	@Override
	public final void loadMore() {
		if (hasMore) {
			// Cleared so a second pull cannot resend while a request is pending; a successful
			// response sets it again, and so does 36870 after a failed request.
			hasMore = false;
			// params is built once, from dataType and topicId as they stand at the first request.
			// onClick holds the same setup, and whichever runs first creates it.
			if (requester == null) {
				requester = new MusicServer();
				params = new NameValueList();
				params.put("met", "res");
				params.put("datatype", dataType);
				params.put("topicid", topicId);
			}
			params.putInt("page", page);
			requester.sendGetRequest(params, this, 24579);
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
		if (failure.equals("Exception"))
			handler.sendEmptyMessage(24593);
		else {
			handler.sendEmptyMessage(36870);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Progress messages go through the application's handler, reached without the activity, so
		// a reply that arrives after the fragment was detached still dismisses progress.
		case 24593:
			SoftApplication.instance.getHandler()
					.sendEmptyMessage(28675);
			listView.onRefreshComplete();
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			break;
		case 36870:
			// The request failed, so the next pull may ask for the same page again.
			hasMore = true;
			listView.onRefreshComplete();
			SoftApplication.instance.getHandler().sendEmptyMessage(28675);
			ToastUtil.showToast(SoftApplication.instance,
					SoftApplication.instance.getString(R.string.noMoreData));
			break;
		case 24579:
			parseSongs((String) msg.obj);
			// Visibility follows the whole vector, so an empty later page keeps the earlier songs
			// visible.
			if (songs != null && songs.size() > 0) {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			songAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			SoftApplication.instance.getHandler()
					.sendEmptyMessage(28675);
			break;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// The clicked view's id is not checked; only refreshButton registers this listener. The
		// request asks for the current page, not page 1.
		if (requester == null) {
			requester = new MusicServer();
			params = new NameValueList();
			params.put("met", "res");
			params.put("datatype", dataType);
			params.put("topicid", topicId);
		}
		params.putInt("page", page);
		requester.sendGetRequest(params, this, 24579);
		((SoftApplication) this.getActivity().getApplication()).getHandler()
				.sendEmptyMessage(28674);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
		config = AppState.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are read each time the view is created, so a recreated view parses jsonData
		// again into a new vector.
		Bundle arguments = getArguments();
		jsonData = null;
		if (arguments != null) {
			hasArguments = true;
			dataType = arguments.getString("dataType");
			jsonData = arguments.getString("jsonData");
			topicId = arguments.getString("topicId");
		}
		View view = inflater.inflate(R.layout.frg_hot_layout, null);
		emptyLayout = (LinearLayout) view.findViewById(R.id.refresh_layout);
		refreshButton = (ImageButton) view.findViewById(R.id.refresh_button);
		listView = (PullToRefreshListView) view.findViewById(R.id.lsvBells);
		songAdapter = new BellListAdapter(getActivity(), handler, songs, false);
		// 刷新数据
		listView.setOnRefreshListener(this);
		ListView lsv = listView.getListView();
		refreshButton.setOnClickListener(this);
		emptyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.setBackgroundColor(getResources()
				.getColor(R.color.itemNormal));
		// Without arguments, dataType 4 is what loadMore and onClick later send.
		if (!hasArguments) {// 最近播放
			dataType = "4";
			songs = config.getFinishedTasks();
			// 初始化歌曲列表
			lsv.setAdapter(songAdapter);
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			songAdapter = new BellListAdapter(getActivity(), handler, songs,
					false);
			lsv.setAdapter(songAdapter);
		} else {// 带参数启动
			// In this mode songs is a new vector, so later pages are appended to it and never
			// reach AppState.
			songs = new Vector<BellBean>();
			parseSongs(jsonData);
			// The list always shows this vector, so songs loaded later appear.
			songAdapter = new BellListAdapter(getActivity(), handler, songs, false);
			lsv.setAdapter(songAdapter);
			if (songs.size() <= 0) {
				ToastUtil.showToast(getActivity(), getActivity().getResources()
						.getString(R.string.emptyNotion));
			}
			((SoftApplication) this.getActivity().getApplication()).getHandler()
					.sendEmptyMessage(28675);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the AppState-backed list is handed back; the list built from arguments is not kept.
		if (!hasArguments) {
			config.setFinishedTasks(songs);
		}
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
