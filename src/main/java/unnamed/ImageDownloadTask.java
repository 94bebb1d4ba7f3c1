/*
 * Fetches one image for a request into a temporary file and keeps it under savePath only when the
 * byte count matches Content-Length, then decodes it on the UI thread. onPreExecute records the
 * network's extra info, or cancels the task when no network is active, and downloadImage uses that
 * info to pick a proxy. onPostExecute puts the bitmap in AppState's big or small cache under the
 * image URL, shows it in the request's view and notifies the callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cmsc.cmmusic.common.MusicApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloadTask extends AsyncTask
{
	private SimInitHelper request;
	private DownloadCallback callback;
	private boolean cancelled;
	private String tempPath;
	private String networkExtra;
	private AppState appState;

	public ImageDownloadTask( SimInitHelper request, DownloadCallback callback)
	{
		this.request = request;
		this.callback = callback;
		appState = AppState.getInstance();
	}
		
	/**
	 * fileSize starts at -1 and then counts down from Content-Length: 8192 bytes read in two
	 * 4096-byte chunks leave 0 and give true. No response, an unknown length or a short read leave
	 * it nonzero.
	 */
	private Boolean downloadImage()
	{
		long fileSize = -1; //文件总大小
		tempPath = request.savePath + ".tmp";
		cancelled = false;
		DefaultHttpClient httpClient = null;
		HttpResponse httpResponse = null;
		InputStream in = null;
		OutputStream out = null;
		HttpGet httpGet = null;
		
		try
		{			
			httpClient = new DefaultHttpClient();
			URI uri = URI.create( MusicApiClient.serverUrl( request.context, request.imageUrl ) );
			httpGet = new HttpGet(uri);
			
			// Same proxy choice as DownloadTask, but the parameter goes on this task's own client.
			if(networkExtra != null  && networkExtra.contains("wap"))
			{
				//如果是wap网络，需要处理代理
				String proxyHost = Proxy.getDefaultHost();
				int proxyPort = Proxy.getDefaultPort();
				if(proxyHost != null && proxyPort != -1)
				{
					HttpHost proxy = new HttpHost( proxyHost , proxyPort, "http" );	    				
					HttpHost target = new HttpHost( uri.getHost() , uri.getPort() , "http" );
					httpClient.getParams().setParameter( "http.route.default-proxy" , proxy );	    				
					httpResponse = httpClient.execute( target , httpGet );
				}
			} else {
				httpResponse = httpClient.execute(httpGet);	
			}

			if(httpResponse != null)
			{
				int code = httpResponse.getStatusLine().getStatusCode();			
				if(code == HttpStatus.SC_OK || code == HttpStatus.SC_PARTIAL_CONTENT)
				{
					fileSize = httpResponse.getEntity().getContentLength();					
					in = httpResponse.getEntity().getContent();//获取响应流
					File file = new File( tempPath );
					// A stale temp file from an earlier attempt is removed before writing.
					if(file.exists())file.delete();
					// 先写入临时文件，下载完整后再改名
					out = new FileOutputStream( tempPath );
					byte[] buff = new byte[4096];
					int len = 0;
				    // Copying stops early if storage stops being ready, which leaves fileSize
				    // above 0.
				    while ((len = in.read(buff)) != -1 && ToastUtil.isStorageReady() && cancelled == false) {
				    	out.write(buff, 0, len);
				    	fileSize -= len;
				    }					
				}
			}
		} catch (Exception e) {
			onCancelled();
		} finally{
			cancelled = true;
			if(httpGet != null)
				httpGet.abort();

			// The client belongs to this task alone, so its connection manager is shut down here.
			if(httpClient != null)
				httpClient.getConnectionManager().shutdown();
			
			try
			{
				// Streams are closed before the rename so the temp file is complete when moved.
				if(out != null)out.close();
				if(in != null)in.close();
			} catch (Exception ex){}
						
			// 大小正确时，已下载
			if(fileSize == 0)
			{
				try
				{
					File temp = new File( tempPath );
					// Only a complete download reaches savePath; a partial one stays in the .tmp
					// file.
					temp.renameTo( new File( request.savePath ) );
				} catch (Exception e2) {
				}
			}
		}
		if(fileSize != 0)
		{
			return false;
		}
		return true;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {		
		return downloadImage();
	}

	@Override
	protected void onPostExecute(Object result) {
		Boolean downloaded = (Boolean) result;
		super.onPostExecute(downloaded);
		
		if(downloaded)
		{
			Bitmap bitmap = null;
			// "big" images are decoded and scaled into the full-size cache, and "small" ones are
			// decoded sampled into the small cache. Any other sizeType leaves bitmap null, and
			// that null is still set on the view.
			if(request.sizeType.equals( "big" ))
			{
				bitmap = ToastUtil.scaleBitmap( ToastUtil.decodeBitmap( request.savePath ),0);
				appState.getBitmapCache().put( request.imageUrl , bitmap );
			} else if(request.sizeType.equals( "small" )) {
				bitmap = ToastUtil.decodeSampledBitmap( request.savePath );
				appState.getSmallBitmapCache().put(request.imageUrl, bitmap);
			}
			
			ImageView imageView = (ImageView)request.view;
			if(imageView != null)
			{
				imageView.setImageBitmap( bitmap );
			}
			if(callback != null)callback.notifyChanged();
		}
	}

	@Override
	protected void onPreExecute() {	
		super.onPreExecute();

		// The extra info, such as the access point name on mobile networks, is what downloadImage
		// checks for wap.
		ConnectivityManager connManager = (ConnectivityManager) request.context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
		if(activeNetInfo != null)
		{
			networkExtra = activeNetInfo.getExtraInfo();
		} else {
			// With no active network the task is cancelled before it downloads.
			cancel(true);
		}
	}
}
