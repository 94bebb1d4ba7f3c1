package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Matches download records in the database against files in the download directory, dropping
 * records whose file is gone.
 */
public final class CacheScanThread extends Thread {
	private Context context;
	private Vector foundTasks;
	private Handler handler;

	public CacheScanThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		super.run();

		// One scan at a time: a scan that ends clears scanning, which would cut a newer scan short
		// and leave its partial list to be shown last.
		synchronized (CacheScanThread.class) {
			// 下载目录
			File file = new File(ToastUtil.getStorageDir( 20481 ));
			// When the directory is missing it is only created; no scan result is stored and no
			// message is sent.
			if (!file.exists()) {
				file.mkdirs();
			} else {
				File[] files = file.listFiles();

				List localFiles = new ArrayList();
				for (File f : files) {
					localFiles.add(f.getAbsolutePath());
				}

				foundTasks = new Vector();
			
				// Records whose file is gone are dropped, also when the directory is empty.
				{
					AppState.getInstance().scanning = true;
	
					//查看表中文件是否存在
					DbEntry entry = new DownloadInfoEntry();
					DbOperations dal = new DownloadDatabase(context, entry);
					Cursor c = dal.query( null , null );
					// Clearing scanning elsewhere ends the loop early. Records not yet visited are
					// neither kept nor deleted.
					while(c != null && c.moveToNext() && AppState.getInstance().scanning)
					{
						DownloadInfo info = 
							(DownloadInfo) entry.fromCursor( c );
					
						// The match is by absolute path, so path must be stored absolute.
						if(localFiles.contains(info.path))
						{
							foundTasks.add(info);
						} else {
							// 文件已经不存在,应该删除
							dal.delete(DownloadInfoEntry.columnBellId+"=?", new String[]{ info.bellId });
						}
					}
					if(c != null)c.close();
					dal.closeDatabase();
				}
				
				AppState.getInstance().setScanResults(foundTasks);
			
				if (handler != null)
					handler.sendEmptyMessage(0x1001);
			
				AppState.getInstance().scanning = false;
				AppState.getInstance().stopped = false;
			}
		}
	}

}
