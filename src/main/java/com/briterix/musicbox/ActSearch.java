/*
 * Search tab: a keywords fragment fills the content area until a search returns, then a
 * FragItemList of results replaces it and a back button leads back to the keywords. A search
 * starts from the search button, from the Enter key or from a keyword picked in the fragment
 * (message 28694). Each search sends a GET with datatype 3 under request code 24583, and
 * onResponse reposts the reply to handleMessage on the Handler's thread. The text box also uses
 * this activity as its InputFilter, which caps the encoded byte length at 31 on the keywords page
 * and at 26 on the results page.
 */
package com.briterix.musicbox;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cmsc.cmmusic.common.RequestCallback;
import com.briterix.musicbox.fragments.FragItemList;
import com.briterix.musicbox.fragments.FragKeywords;
import com.briterix.musicbox.net.NameValueList;

import java.io.UnsupportedEncodingException;

import unnamed.MusicServer;
import unnamed.ToastUtil;

public class ActSearch extends BaseActivity implements Handler.Callback, InputFilter,
		View.OnClickListener, View.OnKeyListener, RequestCallback {
	/** 搜索关键词碎片 */
	private FragKeywords keywordsFragment;
	/** 搜索结果碎片管理器 */
	private FragmentManager fragmentManager;
	/** 内容编辑框 */
	private EditText searchEdit;
	private ImageButton backButton;
	private ImageView divider;
	/** 主Handler */
	private Handler handler;
	/** 网络请求封装类 */
	private MusicServer requestSender;
	/** 网络请求参数 */
	private NameValueList params;
	/** 标记是否显示的关键词页面 */
	public boolean keywordsShown = true;

	/**
	 * Byte cap read by filter; it is -1 until onCreate sets it, and while it is -1 every edit is
	 * dropped.
	 */
	private int maxBytes = -1;

	/**
	 * 切换碎片展示关键词Fragment 
	 */
	private void showKeywordsFragment() {
		final FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		transaction.replace(R.id.llyContent, keywordsFragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 根据关键字搜索
	 */
	private void search(final String keywords) {
		// The request and its parameters are built once; each search only overwrites keyword,
		// which leaves datatype 3 and page 1 in place.
		if (requestSender == null) {
			requestSender = new MusicServer();
			params = new NameValueList();
			params.put("met", "res");
			params.putInt("datatype", 3);
			params.putInt("page", 1);
		}
		searchEdit.setText(keywords);
		params.put("keyword", keywords);
		requestSender.sendGetRequest(params, this,
				24583);
		handler.sendEmptyMessage(28674);
	}

	/**
	 * 提交搜索，发送数据请求
	 */
	private void submitSearch() {
		final String keyword = searchEdit.getText().toString();
		// An empty box does not search; it shows the hint toast instead.
		if (!keyword.equals("")) {
			search(keyword);
			ToastUtil.cancelToast();
		} else {
			ToastUtil.showToast(this, getString(R.string.hintSearch));
		}
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.btnSeach) {
			submitSearch();
		} else if (v.getId() == R.id.imbBack) {
			keywordsShown = true;
			showKeywordsFragment();
			maxBytes = 31;
			backButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns to the keywords page without touching maxBytes, unlike the back button, which also
	 * restores the 31-byte cap.
	 */
	public final void resetToKeywords() {
		keywordsShown = true;
		backButton.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		showKeywordsFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		handler = new Handler(this);
		fragmentManager = getSupportFragmentManager();
		findViewById(R.id.btnSeach).setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.imbBack);
		divider = (ImageView) findViewById(R.id.topBarHalving);
		backButton.setOnClickListener(this);
		// 获取主要组件实例
		searchEdit = (EditText) findViewById(R.id.edtSearch);
		searchEdit.setOnKeyListener(this);
		searchEdit.setFilters(new InputFilter[] { this });
		maxBytes = 31;
		keywordsFragment = FragKeywords.newInstance(handler);
		showKeywordsFragment();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// 按键交给父界面处理
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	protected void handleArguments(final Bundle arguments) {

	}

	@Override
	public CharSequence filter(final CharSequence source, final int start,
			final int end, final Spanned dest, final int dstart, final int dend) {
		// Returning an empty string replaces the typed or pasted text with nothing, which rejects
		// the edit; returning source keeps it.
		CharSequence result = "";
		if (maxBytes == -1) {
			return result;
		}
		try {
			// Counts the existing text plus the inserted text, without subtracting the range being
			// replaced. Example with maxBytes 31: 29 bytes of text plus one CJK character (2
			// bytes) gives 31 and is kept; one more ASCII letter gives 32 and is dropped.
			final int countBytes = (dest.toString().getBytes("GBK").length + source
					.toString().getBytes("GB18030").length);
			if ((countBytes) > maxBytes) {
				return result;
			}
			if (source.length() <= 0 && dend - dstart > 0) {
				// A deletion replaces the whole selected range with nothing.
				result = "";
			} else {
				result = source;

			}
		} catch (final UnsupportedEncodingException e) {
			// If an encoding is missing, result is still empty, so the edit is dropped.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		// Only the key-down of Enter submits and is consumed; the key-up and all other keys pass
		// on to the EditText.
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			submitSearch();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean handleMessage(final Message msg) {
		Bundle arguments;
		switch (msg.what) {
		// 搜索结果返回
		case 24583:
			// Cleared before the results are shown; the back button and resetToKeywords set it
			// back to true.
			keywordsShown = false;
			arguments = new Bundle();
			arguments.putString("dataType", "3");
			arguments.putString("jsonData", (String) msg.obj);
			final FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			final Fragment fragment = Fragment.instantiate(ActSearch.this,
					FragItemList.class.getName(), arguments);
			transaction.replace(R.id.llyContent, fragment);
			transaction.commitAllowingStateLoss();
			// 当展示数据的时候，设置输入内容的最大字节数
			maxBytes = 26;
			backButton.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			break;
		// 显示进度
		case 28674:
			((ActMain) getParent()).showProgress();
			break;
		// 隐藏进度
		case 28675:
			ActMain.dismissProgress();
			break;
		// 点击关键词
		case 28694:
			final String keywords = (String) msg.obj;
			search(keywords);
			handler.sendEmptyMessage(28674);
			break;
		// 请求出错
		case 28673:
			ToastUtil.showToast(ActSearch.this, "服务器异常");
			handler.sendEmptyMessage(28675);
			break;
		}
		return false;

	}

	@Override
	public void onResponse(final int what, final String body) {
		if (ActSearch.this != null) {
			handler.obtainMessage(what, body).sendToTarget();
		}
	}

	@Override
	public void onFailure(final String failure) {
		if (ActSearch.this != null) {
			handler.sendEmptyMessage(28673);
			handler.sendEmptyMessage(28675);
		}
	}
}
