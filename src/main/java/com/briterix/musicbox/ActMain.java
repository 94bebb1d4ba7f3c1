/*
 * Hosts the four main tabs and serves as the app's message hub. onCreate stores the instance and
 * the Handler, registers the Handler with the application and a new MusicPlayer, then checks the
 * home button. Checking a tab button starts that tab's activity, with any Bundle left in the
 * button's tag. Messages posted to the Handler come back to handleMessage, which shows or hides
 * one shared progress dialog, shows toasts, opens dialogs or deletes files. The back and menu keys
 * open confirm dialogs that are given the same Handler.
 */
package com.briterix.musicbox;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.briterix.musicbox.fragments.FragDiaCustom;
import com.briterix.musicbox.fragments.FragDiaSetBell;

import unnamed.BellBean;
import unnamed.MusicPlayer;
import unnamed.ToastUtil;

/**
 * 软件主界面: the tab host of home, sort, search and library. Its Handler is the application's
 * handler, so the tabs, lists and dialogs report to it.
 */
public class ActMain extends AbstractActivityGroup implements Handler.Callback {
	/**
	 * Set in onCreate to the most recently created activity; getInstance returns null before the
	 * first creation.
	 */
	private static ActMain instance;
	/**
	 * Static, so dismissProgress works without an instance; it holds the last dialog shown.
	 */
	private static ProgressDialog progressDialog;
	/** 主Handler */
	private Handler handler;
	/** 当前展示的标签页 */
	private Class currentTab;

	public static ActMain getInstance() {
		return instance;
	}

	/**
	 * 显示进度
	 */
	public final void showProgress() {
		// A new dialog is created only when none is showing, so repeated calls during one load
		// leave a single dialog.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载...");
			progressDialog.show();
		}
	}

	/**
	 * 隐藏进度
	 */
	public static void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Shows a FragDiaCustom under tag with the title, content and button tags in arguments.
	 */
	public final void showConfirmDialog(final Bundle arguments, final String tag) {
		// The dialog gets the main Handler rather than a callback object.
		final FragDiaCustom dialog = FragDiaCustom.newInstance(handler);
		dialog.setArguments(arguments);
		dialog.show(getSupportFragmentManager(), tag);
	}

	/** The same, with these title, content and left button tag, and a right button that closes it. */
	private void showConfirmDialog(final String title, final String content, final String leftTag,
			final String tag) {
		final Bundle arguments = new Bundle();
		arguments.putString("title", title);
		arguments.putString("content", content);
		arguments.putString("lefttag", leftTag);
		// The right button always carries "dismiss"; only the left tag differs between the exit
		// and about dialogs.
		arguments.putString("righttag", "dismiss");
		showConfirmDialog(arguments, tag);
	}

	@Override
	protected ViewGroup getContentContainer() {
		return (ViewGroup) findViewById(R.id.container);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.act_main);
		bindRadioButton(R.id.radio_home);
		bindRadioButton(R.id.radio_sort);
		bindRadioButton(R.id.radio_search);
		bindRadioButton(R.id.radio_store);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Both are set before super.onCreate, so they already exist while the superclass creates
		// the activity.
		instance = this;
		handler = new Handler(this);
		super.onCreate(savedInstanceState);
		final SoftApplication application = (SoftApplication) getApplication();
		application.addActivity(this);
		application.setHandler(handler);
		// The player gets the main Handler; the new object is not kept here.
		new MusicPlayer(handler);
		ToastUtil.initScreenSize(this);
		// 默认展示首页
		((RadioButton) findViewById(R.id.radio_home)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// A button going unchecked also calls this listener; only the newly checked button
		// switches the tab.
		if (!isChecked) {
			return;
		}
		// The tag carries the Bundle a tab put there before checking the button; it is used once.
		final Bundle arguments = (Bundle) buttonView.getTag();
		// Clearing the tag means a later tap on the same button opens the tab with null arguments,
		// not stale ones.
		buttonView.setTag(null);
		switch (buttonView.getId()) {
		case R.id.radio_home:
			currentTab = ActHome.class;
			break;
		case R.id.radio_sort:
			currentTab = ActSort.class;
			break;
		case R.id.radio_search:
			currentTab = ActSearch.class;
			break;
		case R.id.radio_store:
			currentTab = ActStore.class;
			break;
		default:
			// An unknown id leaves currentTab and the shown tab unchanged.
			return;
		}
		startGroupActivity(currentTab, arguments);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A search or sort sub page returns to its root; anywhere else back asks to exit.
			final Object current = getActivityManager().getActivity(currentTab.getName());
			if (current instanceof ActSearch && !((ActSearch) current).keywordsShown) {
				((ActSearch) current).resetToKeywords();
			} else if (current instanceof ActSort && !((ActSort) current).atRootPage) {
				((ActSort) current).resetToRoot();
			} else {
				showConfirmDialog("退出", "确定要退出吗？", "exit", "exit");
			}
			// Back is always consumed here, so the activity never finishes directly from the key.
			return true;
		case KeyEvent.KEYCODE_MENU:
			// Menu is consumed too and opens the about dialog, whose left button is tagged
			// "feedback".
			showConfirmDialog("关于", getString(R.string.app_name), "feedback", "about");
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean handleMessage(final Message msg) {
		// Cases with no break between them share one branch; for example, 28674 and 36868 both
		// show progress.
		switch (msg.what) {
		// 显示进度
		case 28674:
		// 播放准备中
		case 36868:
			showProgress();
			break;
		// 隐藏进度
		case 28675:
		// 播放开始或暂停、播放完成
		case 36865:
		case 36866:
			dismissProgress();
			break;
		// 播放出错
		case 36869:
			dismissProgress();
			ToastUtil.showToast(this, "播放失败");
			break;
		// 铃声设置对话框，type为"set"或"buyset"
		case 28695:
			final Bundle arguments = (Bundle) msg.obj;
			final FragDiaSetBell dialog = FragDiaSetBell.newInstance(handler);
			dialog.setArguments(arguments);
			// The "type" string becomes the fragment tag, so a "set" dialog and a "buyset" dialog
			// are shown under different tags.
			dialog.show(getSupportFragmentManager(), arguments.getString("type"));
			break;
		// 提示信息
		case 7:
		case 28681:
		case 28691:
			ToastUtil.showToast(this, (String) msg.obj);
			break;
		// 获取铃声信息失败
		case 28693:
			dismissProgress();
			ToastUtil.showToast(this, getString(R.string.getMusicInfoFaild));
			break;
		// 下载地址返回，加入下载列表
		case 28677:
			ToastUtil.addToDownloadList(this, (BellBean) msg.obj);
			break;
		// 特级会员开通后购买
		case 28708:
			ToastUtil.startCrbtSetting(this, (BellBean) msg.obj, handler);
			break;
		// 删除下载的铃声，刷新下载列表
		case 28709:
			// The list is refreshed by broadcast only when the delete reports success.
			if (ToastUtil.deleteFile(this, (String) msg.obj)) {
				sendBroadcast(new Intent("com.refresh"));
			}
			break;
		// 删除本地音乐，刷新本地列表
		case 28710:
			if (ToastUtil.deleteFile(this, (String) msg.obj)) {
				sendBroadcast(new Intent("com.update.native.music"));
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, and for this plain
		// Handler it does nothing.
		return false;
	}
}
