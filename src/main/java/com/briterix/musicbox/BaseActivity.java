package com.briterix.musicbox;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 响应体界面父类
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * 处理传递过来的参数
	 * @param arguments 传递过来的参数
	 */
	protected abstract void handleArguments(Bundle arguments);
}
