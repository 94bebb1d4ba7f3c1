package unnamed;

import android.content.Context;
import android.view.View;

import com.briterix.musicbox.SoftApplication;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载管理：任务队列和列表行视图。A DownloadTask takes the queued tasks one by one; a new one
 * starts when a task is queued and none runs, or the queue was empty (the running one may already
 * have left its loop; AsyncTask runs the new one after it).
 */
public final class DownloadManager {
	private static DownloadManager instance;
	/** 等待下载的任务 */
	static Vector taskQueue = new Vector();
	/** 任务对应的列表行，用于显示进度 */
	static HashMap taskViews = new HashMap();
	static DefaultHttpClient httpClient;
	static Context appContext;
	/** 当前是否有下载任务在执行 */
	boolean running;

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		appContext = SoftApplication.getAppContext();
		return instance;
	}

	/**
	 * 加入下载队列
	 * 
	 * @return 队列中已有该任务时返回false
	 */
	public boolean enqueue(DownloadInfo info) {
		if (taskQueue.contains(info)) {
			return false;
		}
		// An empty file keeps a waiting task's record through the list's scan (CacheScanThread).
		try {
			new File(info.path).createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		taskQueue.add(info);
		if (!running || taskQueue.size() == 1) {
			new DownloadTask(this, 0).execute();
		}
		return true;
	}

	/** 暂停：移出队列；正在下载的任务见taskState不为0即停止 */
	public void pause(DownloadInfo info) {
		findTask(info).taskState = 1;
		taskQueue.remove(info);
	}

	/** 在队列和已绑定的列表行中查找任务，没有时返回null */
	public static DownloadInfo findTask(DownloadInfo info) {
		for (Object task : taskQueue.toArray()) {
			if (task.equals(info)) {
				return (DownloadInfo) task;
			}
		}
		for (Object task : taskViews.keySet()) {
			if (task.equals(info)) {
				return (DownloadInfo) task;
			}
		}
		return null;
	}

	public static void bindView(DownloadInfo info, View view) {
		taskViews.put(info, view);
	}
}
