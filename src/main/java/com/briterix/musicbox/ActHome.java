/*
 * Home tab shown inside the parent group: a ViewPager with a tab indicator pages through the hot,
 * latest and topic fragments, each given this activity's Handler so that their events arrive in
 * handleMessage. A topic click (28694) sends a GET for that topic's data under request code 24584.
 * The reply comes back through onResponse as a message with the same code, and its JSON is packed
 * into a Bundle that is set as the tag of the parent's sort radio button before that button is
 * checked. Progress is shown and hidden through the parent ActMain.
 */
package com.briterix.musicbox;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.cmsc.cmmusic.common.RequestCallback;
import com.briterix.musicbox.adapter.MyPagerAdapter;
import com.briterix.musicbox.fragments.FragHot;
import com.briterix.musicbox.fragments.FragLatestList;
import com.briterix.musicbox.fragments.FragTopic;
import com.briterix.musicbox.net.HttpRequester;
import com.briterix.musicbox.net.NameValueList;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import unnamed.AppState;
import unnamed.MusicServer;

public class ActHome extends BaseActivity implements Handler.Callback,
		ViewPager.OnPageChangeListener, View.OnClickListener, RequestCallback {

	private ViewPager viewPager;
	private ArrayList fragments;
	/** 推荐页面 */
	private FragHot hotFragment;
	/** 主题页面 */
	private FragTopic topicFragment;
	/** 最新页面 */
	private FragLatestList latestFragment;
	/** 页面主Handler */
	private Handler handler;
	/** 网络请求封装类 */
	private MusicServer requestSender;
	/** 网络请求参数 */
	private NameValueList params;
	private MyPagerAdapter pagerAdapter;
	/** 当前点击的主题名称 */
	private String topicName;
	/** 当前点击的主题Id */
	private String topicId;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		handler = new Handler(this);

		viewPager = (ViewPager) findViewById(R.id.vipHome);
		fragments = new ArrayList();
		hotFragment = FragHot.newInstance(handler);
		latestFragment = FragLatestList.newInstance(handler);
		topicFragment = FragTopic.newInstance(handler);
		// Page order is hot, latest, topic, and it is passed together with the array_home_title
		// strings to MyPagerAdapter.
		fragments.add(hotFragment);
		fragments.add(latestFragment);
		fragments.add(topicFragment);
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),
				fragments, getResources().getStringArray(
						R.array.array_home_title));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Key presses go to the hosting group activity, so the host decides what back and the
		// other keys do.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	protected void handleArguments(final Bundle arguments) {

	}

	@Override
	public boolean handleMessage(final Message msg) {
		switch (msg.what) {
		// 显示进度
		case 28674:
			((ActMain) getParent()).showProgress();
			break;
		// 隐藏进度
		case 28675:
			ActMain.dismissProgress();
			break;
		// 点击主题，请求主题下的数据
		case 28694:
			final HttpRequester topic = (HttpRequester) msg.obj;
			topicName = topic.name;
			// The request and its parameters are built once, on the first topic click; later
			// clicks only overwrite topicid, so datatype stays 1 and page stays 1.
			if (requestSender == null) {
				requestSender = new MusicServer();
				params = new NameValueList();
				params.put("met", "res");
				params.putInt("datatype", 1);
				params.putInt("page", 1);
			}

			topicId = topic.topicId;
			params.put("topicid", topic.topicId);
			// The code 24584 is the message what that the reply will carry, so the reply lands in
			// the case below.
			requestSender.sendGetRequest(params, this, 24584);
			((ActMain) getParent()).showProgress();
			break;

		// 主题数据返回，切换到分类标签展示
		case 24584:
			// These keys match the ones ActSort puts in its own list arguments (jsonData,
			// dataType, topicId), plus topicName, which ActSort uses as its title when it is
			// handed a bundle.
			final Bundle itemArguments = new Bundle();
			itemArguments.putString("jsonData", (String) msg.obj);
			itemArguments.putString("dataType", "1");
			// The topic name may have been null, so fall back to the sort title.
			if (topicName == null) {
				topicName = getString(R.string.sortTitle);
			}
			itemArguments.putString("topicName", topicName);
			itemArguments.putString("topicId", topicId);
			final RadioButton stackButton = (RadioButton) getParent()
					.findViewById(R.id.radio_sort);
			// The tag is set before setChecked, so the arguments are already on the button when
			// the check change is handled.
			stackButton.setTag(itemArguments);
			stackButton.setChecked(true);
			AppState.getInstance().setRunning(true);
			ActMain.dismissProgress();
			break;
		default:
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	@Override
	public void onResponse(final int what, final String body) {
		// Posts to handler so the work runs on the main thread, where handler was created.
		// what becomes the message what.
		handler.obtainMessage(what, body).sendToTarget();
	}

	@Override
	public void onFailure(final String failure) {
		if (ActHome.this != null) {
			handler.sendEmptyMessage(28675);
		}

	}

	@Override
	public void onPageScrollStateChanged(final int state) {

	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {

	}
}
