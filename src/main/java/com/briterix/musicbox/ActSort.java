/*
 * Sort tab: shows the FragSort category index until a list is requested, then shows a FragItemList
 * with a back button and a title. A list arrives by two paths, and both are handled as message
 * 24584. A category click (28694) sends a GET with datatype 2, and its reply comes back with arg1
 * 0 and carries JSON. A bundle passed in from another screen, either as intent extras at start or
 * later through handleArguments, arrives with arg1 1. The source field keeps that arg1, so the
 * back button knows whether to return to the home tab or to the index.
 */
package com.briterix.musicbox;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cmsc.cmmusic.common.RequestCallback;
import com.briterix.musicbox.fragments.FragItemList;
import com.briterix.musicbox.fragments.FragSort;
import com.briterix.musicbox.net.HttpRequester;
import com.briterix.musicbox.net.NameValueList;

import unnamed.MusicServer;

/**
 * 分类界面 
 */
public class ActSort extends BaseActivity implements Handler.Callback, View.OnClickListener, RequestCallback {

	/** 分类索引碎片 */
	private FragSort sortFragment;
	/** 碎片管理器 */
	private FragmentManager fragmentManager;
	/** 返回按钮控件 */
	private ImageButton backButton;
	/** 标题栏下方的分割线 */
	private ImageView divider;
	/** 分类栏标题控件 */
	private TextView titleView;
	/** 标记是否处于Sort的根界面 */
	public boolean atRootPage = true;
	/** 分类界面主Handler */
	private Handler handler;
	/** 网络请求封装类 */
	private MusicServer requestSender;
	/** 来自哪里 */
	private int source;
	/** 网络请求参数 */
	private NameValueList params;
	/** 分类标题 */
	private String sortTitle;
	/** 主题Id */
	private String topicId;

	/**
	 * 展示分类索引碎片 
	 */
	private void showSortFragment() {
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.llyContent, sortFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(final View v) {
		if (v == backButton) {
			atRootPage = true;
			backButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			titleView.setText(R.string.sortTitle);
			// When the list came in as a bundle, back checks the parent's home radio button with
			// an empty bundle as its tag, rather than showing the index here.
			if (source == 1) {
				final Bundle bundle = new Bundle();
				final RadioButton stackButton = (RadioButton) getParent().findViewById(R.id.radio_home);
				stackButton.setTag(bundle);
				stackButton.setChecked(true);
			} else if (source == 0) {
				showSortFragment();
			}

		}
	}

	/**
	 * Resets to the index unlike the back button: it always shows FragSort, whatever source is.
	 */
	public final void resetToRoot() {
		atRootPage = true;
		backButton.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		titleView.setText(R.string.sortTitle);
		showSortFragment();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	protected void handleArguments(final Bundle arguments) {
		// A null bundle, such as startGroupActivity passes on reuse without arguments, resets to
		// the index.
		if (arguments != null) {
			handler.obtainMessage(24584, 1, 0, arguments).sendToTarget();
		} else {
			showSortFragment();
		}
	}

	@Override
	public void onResponse(final int what, final String body) {
		// what becomes the message what, and arg1 0 sends a 24584 reply down the JSON branch.
		handler.obtainMessage(what, 0, 0, body).sendToTarget();
	}

	@Override
	public void onFailure(final String failure) {
		if (ActSort.this != null) {
			handler.sendEmptyMessage(28675);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sort);
		handler = new Handler(this);
		fragmentManager = getSupportFragmentManager();
		backButton = (ImageButton) findViewById(R.id.imbBack);
		divider = (ImageView) findViewById(R.id.topBarHalving);
		titleView = (TextView) findViewById(R.id.txvSortTitle);
		backButton.setOnClickListener(this);
		sortFragment = FragSort.newInstance(handler);
		// startGroupActivity puts its arguments into the intent extras on first start, so a
		// non-null bundle here is an incoming list.
		final Bundle extraBundle = getIntent().getExtras();
		if (extraBundle == null) {
			showSortFragment();
		} else {
			handler.obtainMessage(24584, 1, 0, extraBundle).sendToTarget();
		}
	}

	@Override
	public boolean handleMessage(final Message msg) {
		Bundle arguments;
		switch (msg.what) {
		// 展示分类数据，arg1为1时数据来自其他界面传入的Bundle
		case 24584:
			// source is 1 for a passed-in bundle, which is used as the fragment arguments as is,
			// and 0 for a server reply, whose JSON is wrapped with the topicId and sortTitle of
			// the last category click.
			atRootPage = false;
			source = msg.arg1;
			String title;
			if (source == 1) {
				arguments = (Bundle) msg.obj;
				title = arguments.getString("topicName");
			} else {
				title = sortTitle;
				arguments = new Bundle();
				arguments.putString("jsonData", (String) msg.obj);
				arguments.putString("topicId", topicId);
				arguments.putString("dataType", "2");
			}

			if (title == null) {
				title = getString(R.string.sortTitle);
			}
			titleView.setText(title);
			try {
				final FragmentTransaction transaction = fragmentManager.beginTransaction();
				final Fragment fragment = Fragment.instantiate(ActSort.this,
				        FragItemList.class.getName(), arguments);
				transaction.replace(R.id.llyContent, fragment);
				transaction.commitAllowingStateLoss();
				backButton.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				// Posted after the commit, so the progress stays up until the list fragment has
				// been queued.
				handler.sendEmptyMessage(28675);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			break;
		// 点击分类，请求分类下的数据
		case 28694:
			final HttpRequester topic = (HttpRequester) msg.obj;
			sortTitle = topic.name;
			// Built once, on the first category click; later clicks overwrite only topicid, which
			// keeps datatype 2 and page 1.
			if (requestSender == null) {
				requestSender = new MusicServer();
				params = new NameValueList();
				params.put("met", "res");
				params.putInt("datatype", 2);
				params.putInt("page", 1);
			}
			params.put("topicid", topic.topicId);
			topicId = topic.topicId;
			// The reply is posted with what 24584 and arg1 0 by onResponse, so it takes the JSON
			// branch of the case above.
			requestSender.sendGetRequest(params, this, 24584);
			((ActMain) getParent()).showProgress();
			break;
		// 显示进度
		case 28674:
			((ActMain) getParent()).showProgress();
			break;
		// 隐藏进度
		case 28675:
			ActMain.dismissProgress();
			break;
		default:
			break;
		}
		return false;

	}
}
