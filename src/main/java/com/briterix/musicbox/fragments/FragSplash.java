/*
 * Shows the splash screen. onCreateView inflates the layout and wires the protocol link. onResume
 * reads the arguments, sets the default background, asks mainHandler for message 28705 after 2000
 * ms, and runs SplashLoadTask on a new thread. When the fragment's handler receives message 0, it
 * swaps in splashBitmap if one is set, enables the start button, applies the "auto" argument to
 * the agree box and shows the function panel. Pressing start sends 28696 when the box is checked,
 * and otherwise sends 28705 with a guest toast.
 */
package com.briterix.musicbox.fragments;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briterix.musicbox.R;

/**
 * 启动页
 * 
 */
public class FragSplash extends Fragment implements Handler.Callback, View.OnClickListener {

	/**
	 * Static and shared; null means handleMessage falls back to the built-in splash drawable.
	 */
	public static Bitmap splashBitmap;
	String activityImageUrl;
	Handler handler;
	private Button btnStart;
	private ImageView imbBackground;
	private TextView txvProtocol;
	private CheckBox cbxAgree;
	/**
	 * 启动页屏幕功能界面
	 */
	private LinearLayout llyFunction;
	/**
	 * 参数auto的值，用于设置协议勾选框
	 */
	private boolean autoStart;
	/**
	 * 主线程Handler
	 */
	private static Handler mainHandler;
	/**
	 * One task per instance. Each onResume starts a new thread on it, so the same Runnable can run
	 * once per resume.
	 */
	private final SplashLoadTask loadTask;

	public FragSplash() {
		// Runs for every instance, including those the framework recreates through this
		// no-argument constructor. onResume starts it.
		loadTask = new SplashLoadTask(this);
	}

	/**
	 * 构造启动界面Fragment新对象
	 * @param mHandler 主线程Handler
	 * @return 启动界面Fragment
	 */
	public static FragSplash newInstance(Handler mHandler) {
		FragSplash frgSplash = new FragSplash();
		mainHandler = mHandler;
		return frgSplash;
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			// A null splashBitmap keeps the built-in image, while a loaded one replaces it.
			if (splashBitmap == null) {
				imbBackground.setBackgroundResource(R.drawable
						.splash);
			} else {
				imbBackground.setBackgroundDrawable(new BitmapDrawable(
						splashBitmap));
			}
			// The start button gets its listener only here, so it does nothing until message 0 has
			// been handled.
			btnStart.setOnClickListener(this);
			cbxAgree.setChecked(autoStart);
			llyFunction.setVisibility(View.VISIBLE);
			break;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// getArguments returns null when no Bundle was set, so the fragment must be given
		// arguments before it resumes.
		Bundle data = getArguments();
		data.getString("image");
		activityImageUrl = data.getString("activityImage");
		autoStart = data.getBoolean("auto");
		data.getString("activeWord");
		// 设置默认背景
		imbBackground.setBackgroundResource(R.drawable.welcome);
		// Scheduled on every resume, independent of whether message 0 ever arrives.
		mainHandler.sendEmptyMessageDelayed(28705, 2000);
		new Thread(loadTask).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View frgSplash = inflater.inflate(R.layout.frg_splash, null);
		imbBackground = (ImageView) frgSplash.findViewById(R.id.imgBackground);
		btnStart = (Button) frgSplash.findViewById(R.id.btnStart);
		llyFunction = (LinearLayout) frgSplash.findViewById(R.id.llyFunction);
		frgSplash.findViewById(R.id.txvProtocolDesc);
		// 下划线
		txvProtocol = (TextView) frgSplash.findViewById(R.id.txvProtocol);
		txvProtocol.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		txvProtocol.setOnClickListener(this);
		cbxAgree = (CheckBox) frgSplash.findViewById(R.id.cbxAgree);
		// Created together with the views, because handleMessage touches views that exist only
		// after inflation.
		handler = new Handler(this);
		return frgSplash;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
            // The box's state, seeded from the "auto" argument, chooses between the two messages.
            if(cbxAgree.isChecked()){
                mainHandler.sendEmptyMessage(28696);
            }else{
                mainHandler.sendEmptyMessage(28705);
                Toast.makeText(getActivity(), "以游客身份进入", Toast.LENGTH_SHORT).show();
            }
			break;
		case R.id.txvProtocol:
            mainHandler.sendEmptyMessage(28697);
			break;
			default:
				break;
		}
	}

}
