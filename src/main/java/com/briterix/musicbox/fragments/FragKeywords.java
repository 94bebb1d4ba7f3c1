/*
 * Shows a list of hot-search keywords and forwards a tapped word to the parent handler as message
 * 28694. loadKeywords sends a GET whose URL depends on AppState.isDirty; the reply is posted to
 * handler, and handleMessage refills the keywords vector and notifies keywordAdapter, which wraps
 * that same vector. Keywords load when the view is created and again on each tap of tvHotSearch.
 */
package com.briterix.musicbox.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmsc.cmmusic.common.RequestCallback;
import com.cmsc.cmmusic.common.SdkUtil;
import com.briterix.musicbox.R;
import com.briterix.musicbox.adapter.HotSearchAdapter;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.MusicServer;

/**
 * 热搜关键词Fragment
 */
public class FragKeywords extends Fragment implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener, RequestCallback {

	/**
	 * Static, so the handler from the latest newInstance call serves every instance.
	 */
	private static Handler parentHandler;
	/** Handler */
	private Handler handler;
	/** 热搜数据源 */
	private Vector<SdkUtil> keywords;
	/** 热搜Adapter */
	private HotSearchAdapter keywordAdapter;

	public static FragKeywords newInstance(Handler handler) {
		FragKeywords fragment = new FragKeywords();
		parentHandler = handler;
		return fragment;
	}

	/**
	 * 加载自定义热搜
	 */
	private void loadKeywords() {
		// loadKeywords runs before keywordAdapter is built, so creating the vector here gives the
		// adapter a non-null source; later calls reuse it.
		if (keywords == null)
			keywords = new Vector<SdkUtil>();
		MusicServer sender = new MusicServer();
		String url = null;
		AppState config = AppState.getInstance();
		if (config.isDirty())
			url = "http://ring.example/music/keyword";
		else
			url = "http://search.example:5010/music?met=kword";
		// The response returns through onResponse(int, String) with what 24581.
		sender.sendRequest(url, null, "GET", 24581,
				this);
		parentHandler.sendEmptyMessage(28674);
	}

	@Override
	public final void onResponse(int what, String body) {
		handler.obtainMessage(what, body).sendToTarget();
	}

	@Override
	public final void onFailure(String failure) {
		// On failure only the parent is told; the list keeps its last keywords.
		parentHandler.sendEmptyMessage(28673);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 24581:
			// Sent before parsing, so the parent receives it even when the reply cannot be parsed.
			parentHandler.sendEmptyMessage(28675);
			String jsonResult = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(jsonResult);
				// The keywords array is read before the status check, so a reply without it throws
				// into the catch and changes nothing.
				JSONArray jsArray = json.getJSONArray("keywords");
				if (json.getString("status").equals("success")) {
					// Cleared only when the status is success, so a failed reply keeps the
					// previous words.
					keywords.clear();
					keywordAdapter.notifyDataSetChanged();
					for (int i = 0; i < jsArray.length(); i++) {
						SdkUtil keyword = new SdkUtil();
						JSONObject item = jsArray.getJSONObject(i);
						keyword.word = item.getString("word");
						keyword.level = item.getString("level");
						keywords.add(keyword);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			keywordAdapter.notifyDataSetChanged();
			break;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvHotSearch:
			loadKeywords();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lly_hotkey_view, null);
		// 热搜列表
		ListView hotSearch = (ListView) view
				.findViewById(R.id.lsvHotSearchList);
		hotSearch.setOnItemClickListener(this);
		// 加载热搜
		loadKeywords();
		// 热搜列表Adapter
		keywordAdapter = new HotSearchAdapter(getActivity(), keywords);
		hotSearch.setAdapter(keywordAdapter);
		view.findViewById(R.id.tvHotSearch).setOnClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes keywords directly because the adapter wraps the same vector.
		parentHandler.obtainMessage(28694,
				keywords.get(position).word).sendToTarget();
	}
}
