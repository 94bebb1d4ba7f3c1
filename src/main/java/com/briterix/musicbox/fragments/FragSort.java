/*
 * Shows a two-column grid of music topics, fetched from the server with met=topic and topictype=2.
 * onCreateView reuses the Vector that AppState holds as paused tasks, and it sends a request only
 * when that Vector is empty. The request callbacks repost results to resultHandler, so
 * handleMessage parses them on the thread that ran onCreate. Parsing appends HttpRequester entries
 * to the same Vector the adapter shows. onPause stores the Vector back in AppState. Each load
 * sends 28674 to mainHandler, and the parse, exception and failure paths each send 28675.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmsc.cmmusic.common.RequestCallback;
import com.briterix.musicbox.R;
import com.briterix.musicbox.adapter.ImageListAdapter;
import com.briterix.musicbox.net.HttpRequester;
import com.briterix.musicbox.net.NameValueList;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.MusicServer;
import unnamed.ToastUtil;

/**
 * 分类Fragment。
 *
 */
public class FragSort extends Fragment implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, RequestCallback {

    public static FragSort newInstance(Handler mHandler) {
        FragSort frgContent = new FragSort();
        mainHandler = mHandler;
        return frgContent;
    }

    private static Handler mainHandler;
    private MusicServer loader;
    private Vector topics;
    private AppState dataStore;
    private Handler resultHandler;
    private GridView gridView;
    private LinearLayout emptyLayout;
    private ImageButton refreshButton;
    private NameValueList request;
    private ImageListAdapter adapter;

    /**
     * Eight drawables, matched to topics by their position in the reply.
     */
    private int[] sortIcons = new int[]{
            R.drawable.sort_pure,
            R.drawable.sort_fun,
            R.drawable.sort_classical,
            R.drawable.sort_faction,
            R.drawable.sort_nation,
            R.drawable.sort_eafaction,
            R.drawable.sort_jkfaction,
            R.drawable.sort_movie};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request is sent, so callbacks always have a handler to post to.
        resultHandler = new Handler(this);
        dataStore = AppState.getInstance();
        // Built once and reused, so every load sends the same parameters.
        request = new NameValueList();
        request.put("met", "topic");
        request.putInt("topictype", 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.frg_hot_layout, null);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.refresh_layout);
        refreshButton = (ImageButton) rootView.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(this);
        gridView = new GridView(getActivity());
        // The layout's own list is hidden and a GridView added in code takes its place. The empty
        // layout stays hidden until a failure or an empty reply.
        rootView.findViewById(R.id.lsvBells).setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        gridView.setNumColumns(2);
        gridView.setCacheColorHint(android.R.color.transparent);
        gridView.setOnItemClickListener(this);
        // One dimension sets the padding and both the vertical and horizontal spacing.
        int padding = getResources().getDimensionPixelSize(R.dimen.gridVerticalSapcing);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setVerticalSpacing(padding);
        gridView.setHorizontalSpacing(padding);
        gridView.setSelector(android.R.color.transparent);
        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // getPausedTasks must not return null, since size() is called on the result. The adapter
        // is bound to this same Vector, so entries appended later show up after
        // notifyDataSetChanged.
        topics = dataStore.getPausedTasks();
        rootView.addView(gridView);
        if (topics.size() == 0) {
            loadTopics();
        }
        adapter = new ImageListAdapter(getActivity(), topics, "local");
        gridView.setAdapter(adapter);
        return rootView;
    }

    /**
     * The empty body writes nothing to the bundle; the topics persist only through AppState in
     * onPause.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void loadTopics() {
        // Created on first use and reused for every later load.
        if (loader == null) {
            loader = new MusicServer();
        }
        // 24580 is handed back as the type in onResponse, becomes msg.what, and selects the
        // parsing case.
        loader.sendGetRequest(request, this, 24580);

        // Sent before the reply arrives; the 24580, 24593 and 36870 paths later send 28675.
        mainHandler.sendEmptyMessage(28674);
    }

    @Override
    public final void onResponse(int type, String content) {
        // Reposting moves the reply onto resultHandler's thread before any view is touched.
        resultHandler.obtainMessage(type, content).sendToTarget();
    }

    @Override
    public final void onFailure(String content) {
        // A content of exactly "Exception" shows the empty layout through 24593; any other text
        // shows a toast through 36870.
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
                gridView.setVisibility(View.GONE);

                break;
            case 24580:
                String contentJSON = (String) msg.obj;
                try {
                    if (contentJSON != null) {

                        JSONObject content = new JSONObject(contentJSON);
                        // Entries are added only when status is "success". A missing key throws
                        // JSONException, which is caught below, and the visibility check then
                        // decides from the entries already held.
                        if (content.getString("status").equals("success")) {

                            JSONArray topicArray = content.getJSONArray("topics");
                            JSONObject topicJSON;
                            HttpRequester topicBean;
                            for (int i = 0; i < topicArray.length(); i++) {
                                topicBean = new HttpRequester();
                                topicJSON = topicArray.getJSONObject(i);
                                topicBean.url = topicJSON.getString("image");
                                topicBean.topicId = topicJSON.getString("topicid");
                                topicBean.name = topicJSON.getString("name");
                                // Icons are matched by position; topics past the eighth get the
                                // launcher icon.
                                topicBean.iconRes = i < sortIcons.length ? sortIcons[i] : R.drawable.ic_launcher;
                                topics.add(topicBean);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The grid is shown if any entries are held at all, including entries from earlier
                // loads.
                if (topics != null && topics.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                mainHandler.sendEmptyMessage(28675);
                break;
            case 36870:
                mainHandler.sendEmptyMessage(28675);
                ToastUtil.showToast(getActivity(), getString(R.string.noMoreData));
                break;
            case 24592:
                // A 24592 message sends the request again, through the same path as the refresh
                // button.
                loadTopics();
                break;
            // Every case returns false; this branch exists only to skip the shared return.
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked HttpRequester goes to mainHandler as obj of message 28694.
        mainHandler.obtainMessage(28694, topics.get(position)).sendToTarget();
    }

    /**
     * 点击刷新按钮，刷新
     */
    @Override
    public void onClick(View v) {
        loadTopics();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause, so the next onCreateView finds the topics and does not fetch them
        // again.
        dataStore.setPausedTasks(topics);
    }
}
