/*
 * Lists music topics, fetched with met=topic and topictype=1, in a pull-to-refresh list. onCreate
 * sends the request straight away, and the reply is reposted through resultHandler. handleMessage
 * then replaces the contents of the Vector that AppState holds as failed tasks, which onCreateView
 * binds to the adapter. The refresh button sends the request again, while pulling the list only
 * calls onRefreshComplete. Each load sends 28674 to mainHandler, and the success and exception
 * paths send 28675.
 */
package com.briterix.musicbox.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cmsc.cmmusic.common.RequestCallback;
import com.briterix.musicbox.R;
import com.briterix.musicbox.adapter.ImageListAdapter;
import com.briterix.musicbox.net.HttpRequester;
import com.briterix.musicbox.net.NameValueList;
import com.briterix.musicbox.ui.LoadMoreListener;
import com.briterix.musicbox.ui.PullToRefreshListView;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.MusicServer;
import unnamed.ToastUtil;

/**
 * 专题Fragment。
 *
 */
public class FragTopic extends Fragment implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, RequestCallback, LoadMoreListener {
    /**
     * 构建新的Fragment对象
     * @param  mHandler 主线程Hander
     * @return Fragment对象
     */
    public static FragTopic newInstance(Handler mHandler){
        FragTopic frgContent = new FragTopic();
        // Static, so the most recent newInstance call decides where every instance posts.
        mainHandler = mHandler;
        return frgContent;
    }
    private View rootView;
    private LinearLayout emptyLayout;
    private ImageButton refreshButton;
    private PullToRefreshListView listView;
    private ImageListAdapter adapter;
    private static Handler mainHandler;
    private MusicServer loader;
    private Vector topics;
    private AppState dataStore;
    private Handler resultHandler;
    private NameValueList request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataStore = AppState.getInstance();
        // Created before loadTopics below, so the callbacks have a handler to post to.
        resultHandler = new Handler(this);
        request = new NameValueList();
        request.put("met","topic");
        request.putInt("topictype", 1);
        // The request goes out before any view exists. handleMessage uses topics, emptyLayout and
        // listView, which onCreateView sets.
        loadTopics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_hot_layout, null);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lsvBells);
        listView.setOnRefreshListener(this);
        // Clicks and the adapter go on the ListView inside PullToRefreshListView.
        ListView list = listView.getListView();
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.refresh_layout);
        refreshButton = (ImageButton) rootView.findViewById(R.id.refresh_button);

        emptyLayout.setVisibility(View.GONE);
        refreshButton.setOnClickListener(this);

        list.setCacheColorHint(Color.WHITE);
        list.setOnItemClickListener(this);

        // The adapter is bound to the Vector returned here, and handleMessage changes that Vector
        // in place, so notifyDataSetChanged shows each new reply.
        topics = dataStore.getFailedTasks();

        adapter = new ImageListAdapter(getActivity(), topics, "big");
        list.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadTopics() {
        if (loader == null) {
            loader = new MusicServer();
        }
        // 24580 comes back as the type in onResponse and selects the parsing case.
        loader.sendGetRequest(request, this, 24580);
        mainHandler.sendEmptyMessage(28674);
    }

    @Override
    public final void onRefresh() {
        // No request is sent; the pull gesture just ends.
        listView.onRefreshComplete();
    }

    @Override
    public final void onResponse(int type, String content) {
        resultHandler.obtainMessage(type, content).sendToTarget();
    }

    @Override
    public final void onFailure(String content) {
        // A content of exactly "Exception" shows the empty layout through 24593; any other text
        // only shows a toast through 36870.
        if (content.equals("Exception")) {
            resultHandler.sendEmptyMessage(24593);
        } else {
            resultHandler.sendEmptyMessage(36870);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 24593:
                mainHandler.sendEmptyMessage(28675);
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case 24580:
                String contentJSON = (String) msg.obj;
                try {
                    if (contentJSON != null) {
                        JSONObject content = new JSONObject(contentJSON);
                        // The list is changed only when status is "success"; otherwise the topics
                        // already held stay and decide the visibility below.
                        if (content.getString("status").equals("success")) {
                            JSONArray topicArray = content.getJSONArray("topics");
                            // A reply replaces the topics held, so a second reply does not list
                            // them twice.
                            topics.clear();
                            JSONObject topicJSON;
                            HttpRequester topicBean;
                            for (int i = 0; i < topicArray.length(); i++) {
                                topicBean = new HttpRequester();
                                topicJSON = topicArray.getJSONObject(i);
                                topicBean.url = topicJSON.getString("image");
                                topicBean.topicId = topicJSON.getString("topicid");
                                topicBean.name = topicJSON.getString("name");
                                topics.add(topicBean);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // If parsing fails after the clear, the list keeps only the entries added
                    // before the bad one.
                    e.printStackTrace();
                }
                // The list is shown when at least one topic is held; an empty result shows the
                // refresh layout.
                if (topics != null && topics.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                mainHandler.sendEmptyMessage(28675);
                break;
            // Only a toast; unlike the other cases, no 28675 is sent and the views keep their
            // state.
            case 36870:
                ToastUtil.showToast(getActivity(), getString(R.string.noMoreData));
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        loadTopics();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Any exception from get, such as a position past the end of topics, is printed and no
            // message is sent.
            mainHandler.obtainMessage(28694, topics.get(position)).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
