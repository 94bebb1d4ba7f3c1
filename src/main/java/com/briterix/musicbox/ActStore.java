/*
 * Library tab: a ViewPager with a tab indicator pages through the download and native fragments.
 * Both fragments are given this Handler, so their item menus arrive here as message 28695, with
 * the chosen item in obj and the menu code in arg1. Menu code 32773 forwards the item with type
 * "set" to the application's Handler, while 32775 and 32776 open a delete confirmation through the
 * parent ActMain. A receiver for the "com.refresh" broadcast action is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.briterix.musicbox;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.briterix.musicbox.adapter.MyPagerAdapter;
import com.briterix.musicbox.fragments.FragDownload;
import com.briterix.musicbox.fragments.FragNative;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.BellBean;
import unnamed.ListItemHolder;

public class ActStore extends BaseActivity implements Handler.Callback,
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager viewPager;
	private List fragments;
	private MyPagerAdapter pagerAdapter;
	private Handler handler;
	private FragDownload downloadFragment;
	private FragNative nativeFragment;
	/** 广播接收器 */
	private RefreshReceiver refreshReceiver;
	/**
	 * The last item picked from a menu; it is kept after the message has been handled.
	 */
	private BellBean selectedBean;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_store);
		handler = new Handler(this);


		viewPager = (ViewPager) findViewById(R.id.vipStore);

		downloadFragment = FragDownload.newInstance(handler);

		nativeFragment = FragNative.newInstance(handler);
		fragments = new ArrayList();

		fragments.add(downloadFragment);
		fragments.add(nativeFragment);

		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),
				fragments, getResources().getStringArray(
						R.array.array_library_title));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);

		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.refresh");
		// 创建BroadcastReceiver
		refreshReceiver = new RefreshReceiver(this);
		registerReceiver(refreshReceiver, filter);// 注册BroadcastReceiver

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Keys go to the hosting group activity.
		return getParent().onKeyDown(keyCode, event);

	}

	/**
	 * Called, for instance by startGroupActivity when this instance is reused; it runs the
	 * download fragment's onResume directly, whatever the arguments are.
	 */
	@Override
	protected void handleArguments(final Bundle arguments) {
		((Fragment) fragments.get(0)).onResume();

	}

	@Override
	public boolean handleMessage(final Message msg) {
		Bundle args;
		switch (msg.what) {
		// 铃声菜单操作，arg1为所选的菜单项
		case 28695:
			// A wrong obj type, or a parent that is not ActMain, throws inside this try and is
			// only logged.
			try {
				selectedBean = (BellBean) msg.obj;
				if (msg.arg1 == 32773) {
					args = new Bundle();
					args.putSerializable("bean", selectedBean);
					args.putString("type", "set");
					((SoftApplication) getApplication()).getHandler()
					.obtainMessage(
							28695,
							args).sendToTarget();
				} else if (msg.arg1 == 32775
						|| msg.arg1 == 32776) {
					final int position = msg.arg1;
					final Bundle dialogArguments = new Bundle();
					dialogArguments.putString("title",
							getString(R.string.deleteHint));
					dialogArguments.putString("content",
							getString(R.string.deleteMessage1));
					dialogArguments.putString("lefttag", "delete");
					dialogArguments.putString("righttag", "dismiss");
					// holder.position carries msg.arg1, which is the menu code 32775 or 32776,
					// alongside the selected item.
					final ListItemHolder holder = new ListItemHolder();
					holder.data = selectedBean;
					holder.position = position;
					dialogArguments.putSerializable("beantag",
							holder);
					final ActMain parent = (ActMain) getParent();
					parent.showConfirmDialog(dialogArguments, "delete");
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only if onCreate ended before the receiver was registered.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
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

	@Override
	protected void onResume() {
		super.onResume();
	}
}
