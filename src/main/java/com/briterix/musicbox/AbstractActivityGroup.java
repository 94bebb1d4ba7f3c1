/*
 * Hosts child activities inside one content view through a LocalActivityManager, for a tabbed
 * screen whose tabs are radio buttons. A subclass supplies the container, builds its layout in
 * initContent and binds its radio buttons to this listener, and as a concrete class it must
 * implement onCheckedChanged. startGroupActivity then swaps the chosen child's window into the
 * container.
 */
package com.briterix.musicbox;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.briterix.musicbox.fragments.FragmentActivityGroup;

public abstract class AbstractActivityGroup extends FragmentActivityGroup implements
		CompoundButton.OnCheckedChangeListener {
	/** 主容器，所有展示的内容的父容器 */
	private ViewGroup contentContainer;
	/** 包含所有子Activity的LocalActivityManager */
	private LocalActivityManager activityManager;
	private LinearLayout.LayoutParams layoutParams;

	/**
	 * 获取用来存放内容的主容器
	 */
	protected abstract ViewGroup getContentContainer();

	protected abstract void initContent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContent();
		// Created only after initContent returns, so it is still null if initContent itself calls
		// startGroupActivity.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
	}

	/**
	 * 根据Id获取控件，并绑定标签切换事件
	 */
	protected final void bindRadioButton(final int id) {
		final RadioButton button = (RadioButton) findViewById(id);
		button.setOnCheckedChangeListener(this);
	}

	/**
	 * 展示各个TabItem的子Activity
	 * 
	 * @param clazz
	 *            需要展示的activity的类型
	 * @param arguments
	 *            传递给子Activity的参数
	 */
	protected final void startGroupActivity(final Class clazz,
			final Bundle arguments) {
		// The class name is the activity id, so each child class has at most one instance in the
		// manager, and later calls reuse it.
		final String activityId = clazz.getName();
		if (activityManager == null) {
			activityManager = getActivityManager();
		}
		if (contentContainer == null)
			contentContainer = getContentContainer();
		contentContainer.removeAllViews();
		// Every child class must extend BaseActivity or this cast fails; on reuse the new
		// arguments, which may be null, go to handleArguments instead of a fresh intent.
		BaseActivity activity = (BaseActivity) activityManager
				.getActivity(activityId);
		if (activity == null) {
			final Intent intent = new Intent(this, clazz);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (arguments != null) {
				intent.putExtras(arguments);
			}
			activityManager.startActivity(activityId, intent);
		} else {
			activity.handleArguments(arguments);
		}
		contentContainer.addView(activityManager.getActivity(activityId)
				.getWindow().getDecorView(), layoutParams);
	}

}
