/*
 * Shows a paged song list under a gallery of topic images, and fills both from GET requests sent
 * through MusicServer. Each reply arrives in onResponse and is posted to handler, so handleMessage
 * parses it on the thread that created handler in onCreate and then notifies the adapters. Code
 * 24578 carries songs and 24577 carries topics. The song and topic vectors come from AppState in
 * onCreate and go back to it in onPause, and the adapters wrap these same vectors, so parsing into
 * them changes what the views show. newInstance must run before onCreate, because loadPage sends
 * to the static parentHandler.
 */
package com.briterix.musicbox.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cmsc.cmmusic.common.RequestCallback;
import com.briterix.musicbox.R;
import com.briterix.musicbox.adapter.BellListAdapter;
import com.briterix.musicbox.adapter.ImageListAdapter;
import com.briterix.musicbox.net.HttpRequester;
import com.briterix.musicbox.net.NameValueList;
import com.briterix.musicbox.ui.CustomGallery;
import com.briterix.musicbox.ui.LoadMoreListener;
import com.briterix.musicbox.ui.PageIndicator;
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

public class FragHot extends Fragment implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, RequestCallback, LoadMoreListener {

	/** 数据加载服务 */
	private MusicServer dataRequest;
	/** 状态数据 */
	private AppState config;
	/** 消息处理 */
	private Handler handler;
	/** 歌曲列表总数据 */
	private Vector<BellBean> songs;
	/** 刷新按钮 */
	private ImageButton refreshButton;
	/** 空布局 */
	private LinearLayout emptyLayout;
	/** 请求参数 */
	private NameValueList songParams;
	/** 歌曲列表 */
	private PullToRefreshListView listView;
	/** 当前页 */
	private int currentPage = 1;
	/** 是否有更多歌曲 */
	private boolean hasMore = true;
	/** 主界面消息队列 */
	private static Handler parentHandler;

	/** 热卖分页导航 */
	private PageIndicator pageIndicator;
	/** 热卖显示图片 */
	private CustomGallery gallery;
	/** 专题加载服务 */
	private MusicServer topicRequest;
	/** 专题Adapter */
	private ImageListAdapter galleryAdapter;
	/** 专题请求参数 */
	private NameValueList topicParams;
	/** 专题数据源 */
	private Vector<HttpRequester> topics;
	/** 歌曲Adapter */
	private BellListAdapter songAdapter;

	/**
	 * The handler is stored in a static field, so every instance uses whichever handler the latest
	 * call passed; the fragment itself receives no arguments.
	 */
	public static FragHot newInstance(Handler parentHandler) {
		FragHot fragment = new FragHot();
		FragHot.parentHandler = parentHandler;
		return fragment;
	}

	/** 加载分页数据 */
	private void loadPage(int page) {
		// The song request object is created lazily, here or in loadMore, whichever runs first.
		if (dataRequest == null) {
			dataRequest = new MusicServer();
		}
		// songParams keeps the met and datatype entries set in onCreate; only the page entry
		// changes between requests.
		songParams.putInt("page", page);
		dataRequest.sendGetRequest(songParams, this, 24578);
		parentHandler.sendEmptyMessage(28674);
		// Topics are requested only while none are held, so a retry fetches them again after an
		// empty or failed topic reply but not after one that filled the vector.
		if (topics.size() == 0) {
			topicRequest.sendGetRequest(topicParams, this, 24577);
		}
	}

	/** 解析歌曲 */
	private void parseSongs(String data) {
		try {
			// A null body, a status other than success or malformed JSON leaves songs untouched.
			// The JSONException is swallowed, so if a later item fails, the items already added
			// stay, as do the hasMore and page changes made before the loop.
			if (data != null) {
				JSONObject json = new JSONObject(data);
				if (json.getString("status").equals("success")) {
					JSONArray datalist = json.getJSONArray("datalists");
					int count = datalist.length();
					if (count == 0) {
						hasMore = false;
						ToastUtil.showToast(getActivity(),
								getString(R.string.noMoreData));
					} else {
						// Page 1 replaces the songs held, also those a previous instance left
						// in AppState.
						if (currentPage == 1) {
							songs.clear();
						}
						// Example: a full page (count at least maxCount) on page 1 moves
						// currentPage to 2 and keeps loading open. A shorter page marks the end
						// and leaves currentPage unchanged.
						if (count < AppConstants.maxCount) {
							hasMore = false;
						} else {
							hasMore = true;
							currentPage++;
						}
						for (int i = 0; i < count; i++) {
							BellBean item = new BellBean();
							JSONObject o = datalist.getJSONObject(i);
							item.bellId = o.getString("id");
							item.bellName = o.getString("name");
							item.artist = o.getString("artist");
							// id, name, artist and count use getString, so if one is missing the
							// loop stops with an exception; the other fields fall back to an empty
							// string through optString.
							item.time = o.optString("time");
							item.url = o.optString("url");
							item.count = o.getString("count");
							item.price = o.optString("price").replace("每首", "");
							item.musicId = o.optString("ringtongId");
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
			// Cleared before the request so a second pull cannot resend while this one is pending;
			// parseSongs sets it again from a successful response, 36870 after a failed one.
			hasMore = false;
			if (dataRequest == null) {
				dataRequest = new MusicServer();
			}
			// currentPage was advanced by parseSongs after the last full page, so this asks for
			// the next page, or for the same page again after a failure.
			songParams.putInt("page", currentPage);
			dataRequest.sendGetRequest(songParams, this, 24578);
		}
	}

	@Override
	public final void onResponse(int what, String body) {
		// what becomes msg.what, so it must match a case below; handleMessage runs on the thread
		// that created handler in onCreate.
		handler.obtainMessage(what, body).sendToTarget();
	}

	@Override
	public final void onFailure(String failure) {
		// A failure reported as "Exception" shows the empty layout with its refresh button; any
		// other failure ends the pull and progress and shows the no-more-data toast.
		if (failure.equals("Exception"))
			handler.sendEmptyMessage(24593);
		else {
			handler.sendEmptyMessage(36870);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every code returns false, and a code not listed here has no effect.
		switch (msg.what) {
		// The empty layout shown here holds the refresh button, whose click posts 24592 to retry.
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

		case 24577:
			// A null body skips parsing, but the indicator and adapter are still refreshed from
			// the topics already held.
			String topicString = (String) msg.obj;
			if (topicString != null) {
				try {
					JSONObject json = new JSONObject(topicString);
					if (json.getString("status").equals("success")) {
						JSONArray topicArray = json.getJSONArray("topics");
						// A reply replaces the topics held, so two replies do not list them twice.
						topics.clear();
						for (int i = 0; i < topicArray.length(); i++) {
							HttpRequester topic = new HttpRequester();
							JSONObject topicJSON = topicArray.getJSONObject(i);
							topic.url = topicJSON.getString("image");
							topic.topicId = topicJSON.getString("topicid");
							topic.name = topicJSON.getString("name");
							topics.add(topic);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The indicator's page count equals the number of topics held.
			pageIndicator.setTotalPage(topics.size());
			galleryAdapter.notifyDataSetChanged();
			parentHandler.sendEmptyMessage(28675);
			break;
		case 24578:
			parseSongs((String) msg.obj);
			// Visibility is decided from the whole songs vector rather than from this reply, so a
			// malformed later page keeps the earlier songs visible.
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
		// Retries from currentPage, not from page 1, so songs is cleared only if no full page has
		// loaded yet.
		case 24592:
			if (topics.size() == 0) {
				topicRequest.sendGetRequest(topicParams, this, 24577);
			}
			loadPage(currentPage);
			break;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.refresh_button:
			handler.sendEmptyMessage(24592);
			break;
		}
	}

	/**
	 * The first requests go out here, before onCreateView builds listView and the adapters that
	 * handleMessage uses.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = AppState.getInstance();
		handler = new Handler(this);
		// 加载热卖专辑资源
		topics = config.getPendingTasks();
		topicParams = new NameValueList();
		topicParams.put("met", "topic");
		topicParams.put("topictype", "0");
		topicRequest = new MusicServer();
		// 初始化歌曲列表
		songs = config.getRunningTasks();
		// 初始化数据加载服务参数
		songParams = new NameValueList();
		songParams.put("met", "res");
		songParams.put("datatype", "0");
		// 获取分页数据
		loadPage(currentPage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent because it is added to the list as a header below.
		View view = inflater.inflate(R.layout.act_home_hot, null);
		AppState config = AppState.getInstance();
		// 检查vip window状态
		if (config.isDirty()) {
			if (config.getPosition() == 3) {
				view.findViewById(R.id.txvVip).setVisibility(View.VISIBLE);
			}
		}
		// 初始化热卖导航控制及资源
		gallery = (CustomGallery) view.findViewById(R.id.gallery);
		// The ViewPager is looked up in the activity's layout, not in this fragment's view.
		gallery.setPager((ViewPager) getActivity().findViewById(R.id.vipHome));
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
		galleryAdapter = new ImageListAdapter(getActivity(), topics, "big");
		gallery.setAdapter(galleryAdapter);
		// 热卖导航
		pageIndicator = (PageIndicator) view.findViewById(R.id.pgiGallery);
		// Topics kept in AppState by an earlier instance size the indicator at once; otherwise the
		// 24577 reply sets it.
		if (topics.size() > 0) {
			pageIndicator.setTotalPage(topics.size());
		}
		View refreshView = inflater.inflate(R.layout.frg_hot_layout, null);
		emptyLayout = (LinearLayout) refreshView
				.findViewById(R.id.refresh_layout);
		refreshButton = (ImageButton) refreshView
				.findViewById(R.id.refresh_button);
		listView = (PullToRefreshListView) refreshView
				.findViewById(R.id.lsvBells);
		// 绑定歌曲加载事件
		listView.setOnRefreshListener(this);
		ListView lsv = listView.getListView();
		// The gallery layout becomes a list header, so it scrolls together with the songs.
		lsv.addHeaderView(view);
		refreshButton.setOnClickListener(this);
		// This is the only adapter built with true; both other song lists pass false.
		songAdapter = new BellListAdapter(getActivity(), handler, songs, true);
		lsv.setAdapter(songAdapter);
		// 显示内容
		emptyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		return refreshView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only gallery clicks act, and position is used directly as an index into topics.
		if (parent instanceof CustomGallery) {
			parentHandler.obtainMessage(28694,
					topics.get(position)).sendToTarget();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		pageIndicator.setCurrentPage(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// The vectors go back to AppState, where the next onCreate picks them up.
		config.setPendingTasks(topics);
		config.setRunningTasks(songs);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listView != null) {
			// Resets the pull-to-refresh view's own scroll offset each time the fragment resumes.
			listView.scrollTo(0, 0);
		}
	}
}
