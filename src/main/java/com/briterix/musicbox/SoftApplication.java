/*
 * Holds process-wide state for the app: onCreate stores the application context and the instance
 * in static fields, sets isReady, creates three storage directories and initialises AppState and
 * SdkUtil. Activities register through addActivity so that exitApp can finish each of them,
 * release MusicPlayer and end the process. A Handler set by setHandler is read back by getHandler,
 * and BellListAdapter posts buy-set messages to it, so it has to be set before those clicks
 * happen.
 */
package com.briterix.musicbox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.cmsc.cmmusic.common.SdkUtil;

import java.io.File;
import java.util.Vector;

import unnamed.AppState;
import unnamed.BellBean;
import unnamed.MusicPlayer;
import unnamed.ToastUtil;

public class SoftApplication extends Application {
	
	private static Context appContext;
	/**
	 * Raw Vector of registered activities; it is created in onCreate, and lazily in addActivity as
	 * a fallback. Duplicates are not filtered out.
	 */
	private Vector activities;
	private Handler handler = null;
	public static SoftApplication instance;
	public static boolean isReady;
	public static BellBean currentItem;
	public static Context getAppContext() {
		return appContext;
	}
	
	
	public final void addActivity(Activity activity) {
		if(activities == null)
			activities = new Vector();
		activities.add(activity);
	}
	

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
	

	public final void exitApp() {
		
		AppState.reset();
		
		if(activities != null && activities.size() > 0)
			for(int i=0;i<activities.size();i++){
				((Activity)activities.get(i)).finish();
			}
		
		MusicPlayer.release();
		// System.exit ends the whole process, so all the static fields above go with it.
		System.exit(0);
	}

	
	public final Handler getHandler() {
		return handler;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		SoftApplication.appContext = getApplicationContext();
		activities = new Vector();
		instance = this;
		isReady = true;
		
		// Each directory is made with mkdirs only when it is missing, which also creates parent
		// directories and leaves existing files alone on a restart.
		String flashPath = ToastUtil.getStorageDir(20482);
		String localPath = ToastUtil.getStorageDir(20481);
		String tempPath = ToastUtil.getStorageDir(20483);
		File flashFile = new File(flashPath);
		File localFile = new File(localPath);
		File tempFile = new File(tempPath);
		if(!flashFile.exists()){
			flashFile.mkdirs();
		}
		if(!localFile.exists()){
			localFile.mkdirs();
		}
		if(!tempFile.exists()){
			tempFile.mkdirs();
		}
		
		AppState.getInstance();
		// The cached name and path are read from SdkUtil before SdkUtil.init runs below.
		AppState.setCachedName(SdkUtil.getAppName(getApplicationContext()));
		AppState.setCachedPath(SdkUtil.getFilesPath(getApplicationContext()));
		
		SdkUtil.init(getApplicationContext());
		AppState.doNothing();
	}
	
}
