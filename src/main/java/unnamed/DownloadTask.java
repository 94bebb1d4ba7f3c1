/*
 * Downloads queued files one after another on a background thread. doInBackground removes entries
 * from DownloadManager.taskQueue and hands those in state 0 to downloadFile. downloadFile fetches
 * over HTTP, resumes from the saved byte count, writes into info.path, reports progress, saves the
 * entry and broadcasts a list refresh. onPreExecute and onPostExecute mark the owning manager busy
 * and idle, and onPostExecute also runs the UI-thread steps for the last file.
 */
package unnamed;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briterix.musicbox.R;
import com.cmsc.cmmusic.common.MusicApiClient;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载总任务
 */
final class DownloadTask extends AsyncTask
{
	private DownloadManager service;
	private int queueIndex;
	/**
	 * These three hold the outcome of the latest downloadFile call only; each call clears them
	 * first, so with several queued items onPostExecute sees the last one's values.
	 */
	private int httpStatus;
	private String savedPath;
	private String resultFlags;

	public DownloadTask(DownloadManager service, int queueIndex)
	{
		super();
		this.service = service;
		this.queueIndex = queueIndex;
	}

	private void downloadFile(DownloadInfo info)
	{
		// 初始化一些标识
		resultFlags = null;
		savedPath = null;
		httpStatus = 0;

		RandomAccessFile ras = null;
		HttpResponse httpResponse = null;
		InputStream in = null;
		HttpGet httpGet = null;
		String proxyHost = null;
		int proxyPort = -1;
		try {
	        URI uri = URI.create(info.downloadUrl);
			httpGet = new HttpGet(MusicApiClient.serverUrl(
					DownloadManager.appContext, info.downloadUrl));

            // Resume request: with 4000 of 10000 bytes saved, the header asks for bytes=4000-9999.
            if (info.downloadSize > 0) {//设置续传
            	httpGet.addHeader("RANGE", "bytes=" + info.downloadSize
                        + "-" + (info.sumSize - 1));
            }
			// A direct request unless the active network is mobile and its extra info contains
			// wap. In that case the platform default proxy is used; if none is set, no request is
			// made, httpResponse stays null and the finally block only saves the entry.
			if(ToastUtil.getNetworkType() != ConnectivityManager.TYPE_MOBILE
					|| ToastUtil.getNetworkExtraInfo() == null
					|| !ToastUtil.getNetworkExtraInfo().contains( "wap" ))
			{
				// 如果不是wap网络，直接下载
				httpResponse = DownloadManager.httpClient.execute(httpGet);				
			} else {
				// 如果是wap网络，需要处理代理
				proxyHost = Proxy.getDefaultHost();
				proxyPort = Proxy.getDefaultPort();					
				if(proxyHost != null && proxyPort != -1)
				{
					HttpHost proxy = new HttpHost( proxyHost , proxyPort, "http" );	    				
		            HttpHost target = new HttpHost( uri.getHost() , uri.getPort() , "http" );
		            // The proxy is set on the shared client's parameters and stays there for later
		            // requests on that client.
		            DownloadManager.httpClient.getParams().setParameter( "http.route.default-proxy" , proxy );	    				
		            httpResponse = DownloadManager.httpClient.execute( target , httpGet );		    				
				}
			}
            
			if(httpResponse != null)
			{
				httpStatus = httpResponse.getStatusLine().getStatusCode();	
	            if (httpStatus == HttpStatus.SC_OK
	                    || httpStatus == HttpStatus.SC_PARTIAL_CONTENT) {
	            	in = httpResponse.getEntity().getContent();//获取响应流
	            	// A 206 answer holds only the bytes after the saved part.
	            	info.sumSize = (httpStatus == HttpStatus.SC_PARTIAL_CONTENT ? info.downloadSize : 0)
	            			+ (int) httpResponse.getEntity()
	                        .getContentLength();//获取数据长度	            
		            // sumSize was just set to the full length: a 4000-byte resume answered by a
		            // 6000-byte 206 body gives 10000, while a 200 body counts alone. setLength
		            // sizes the file to that total before writing.
		            ras = new RandomAccessFile(info.path, "rw");
		            ras.setLength(info.sumSize);
					// A saved count beyond the total means the partial file does not match, so
					// writing restarts at offset 0.
					if(info.downloadSize > info.sumSize) /*文件可能损坏*/
					{
						info.downloadSize = 0;
					}				
		            ras.seek(info.downloadSize);
		            byte[] buff = new byte[1024];
		            int len = 0;
		            // Reading stops at end of stream or once taskState is changed away from 0,
		            // which leaves the partial count saved for a later resume.
		            while((len = in.read(buff, 0, buff.length)) > 0 && info.taskState == 0)
		            {
		            	// 边写边更新已下载值
		            	ras.write(buff, 0, len);
		            	info.downloadSize += len;
		                // errorCode carries the percentage here: 5000 of 10000 bytes gives 50,
		                // truncated toward zero.
		                info.errorCode = (int) (((float) info.downloadSize / info.sumSize) * 100);		                
		                publishProgress(new DownloadInfo[]{ info });
		            }
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{			
			if (ras != null) {
	            try {
	                ras.close();
	            } catch (Exception ex) {
	            }
	        }
			// Aborting releases the client's connection, also when the answer was not read to its end.
			if(httpGet != null)
				httpGet.abort();

			DownloadInfoEntry entry = new DownloadInfoEntry(info);
			DbOperations dal = new DownloadDatabase(DownloadManager.appContext, entry);
			
			// Complete only when at least one byte arrived and the count equals the total; the
			// file then gets state 2, a media rescan broadcast and an MD5.
			if(info.downloadSize > 0 && info.downloadSize == info.sumSize)
			{
				info.taskState = 2;
	            try {
	            	// 通知系统刷新sdcard媒体库
	    			Intent iMediaMounted = new Intent(Intent.ACTION_MEDIA_MOUNTED,
	    					Uri.parse("file://" + Environment.getExternalStorageDirectory()));  
	    			DownloadManager.appContext.sendBroadcast( iMediaMounted );
				} catch (Exception e2) {
					e2.printStackTrace();
				}

	            // 下载完成，计算文件的md5
		        File file = new File(info.path);
		        if(file.exists())
		        {
		        	info.fileMd5 = ToastUtil.md5( file );
		        }
		        
		        // Flags are kept so onPostExecute can apply them on the UI thread once the queue
		        // is drained.
		        if(info.flags != null)
		        {
	        		// 存在标识，下载完成后在onPostExecute中处理
	        		resultFlags = info.flags;
	        		savedPath = info.path;
		        }
			}			
			
    		// A 500 answer removes the entry and its file. Any other outcome, including a missing
    		// request where httpStatus stays 0, keeps the entry with its current progress.
    		if(httpStatus == HttpStatus.SC_INTERNAL_SERVER_ERROR)
    		{
    			// 未知原因出错，删除任务
    			dal.delete( DownloadInfoEntry.columnBellId + "=?",
    					new String[] { info.bellId });
    			File file = new File( info.path );
    			if(file != null && file.exists())file.delete();
    		} else {
				// 更新
				dal.update( DownloadInfoEntry.columnBellId + "=?"
						, new String[]{ info.bellId } );
    		}
    		
			dal.closeDatabase();	
    		
    		// 刷新界面列表
			Intent i = new Intent( "com.refresh" );
			DownloadManager.appContext.sendBroadcast(i);
		}
	}

	/**
	 * Installs a fresh client, then removes items at queueIndex until the queue is empty; items
	 * not in state 0 leave the queue without a download. The result is always false, which
	 * onPostExecute stores as idle.
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		Boolean running = false;
		DownloadManager.httpClient = new DefaultHttpClient();
		while (DownloadManager.taskQueue.size() > 0) {
			DownloadInfo info = (DownloadInfo) DownloadManager.taskQueue.remove(queueIndex);
			if (info.taskState == 0) {
				downloadFile(info);
			}
		}
		return running;
	}

	@Override
	protected final void onPostExecute(Object result) {	
		Boolean running = (Boolean) result;
		super.onPostExecute(running);
		
		//标示当前已经没有任务时
		service.running = running;
		if((resultFlags != null) && (savedPath != null))
		{
			// Each of the first three flag characters becomes one boolean: "101" gives true,
			// false, true.
			char[] flags = resultFlags.toCharArray();
			ToastUtil.setAsRingtone( DownloadManager.appContext , savedPath 
					, (flags[0] == '1') , (flags[1] == '1') , (flags[2] == '1') );
		}
		if(httpStatus == HttpStatus.SC_INTERNAL_SERVER_ERROR)
		{
			ToastUtil.showToast( DownloadManager.appContext, "下载失败" );
		}
	}

	@Override
	protected final void onPreExecute() {	
		super.onPreExecute();
		//当前有任务在执行
		service.running = true;
	}

	@Override
	protected final void onProgressUpdate(Object[] progress) {		
		super.onProgressUpdate((DownloadInfo[]) progress);
		DownloadInfo info = ((DownloadInfo[]) progress)[0];
		
		// Rows are looked up by the info object; with no mapped view the update is skipped. Below
		// 100 percent the text shows downloaded and total bytes, and at 100 it shows the saved
		// path.
		View view = (View) DownloadManager.taskViews.get(info);
		if(view != null)
		{
			ProgressBar pb = (ProgressBar) view.findViewById( R.id.pbDownloading );
			pb.setProgress( info.errorCode );	
			if(info.errorCode < 100)
			{
				TextView txvDesc = (TextView) view.findViewById( R.id.txvDesc );
				txvDesc.setText(DownloadManager.appContext.getResources().getString(R.string.downSize
						, info.downloadSize, info.sumSize));
			} else {
				TextView txvDesc = (TextView) view.findViewById( R.id.txvDesc );
				txvDesc.setText( info.path );				
			}
		}
	}
}
