package com.briterix.musicbox.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.briterix.musicbox.R;
import com.briterix.musicbox.net.HttpRequester;

import java.io.File;
import java.util.Vector;

import unnamed.AppState;
import unnamed.DownloadCallback;
import unnamed.ImageDownloadTask;
import unnamed.SimInitHelper;
import unnamed.ToastUtil;

/**
 * Image list adapter. As a DownloadCallback, its notifyChanged redraws the list when a download
 * reports back.
 */
public final class ImageListAdapter extends BaseAdapter implements DownloadCallback {

	private Context context;
	private Vector items;
	private AppState cache;
	private String mode;
	
	public ImageListAdapter(Context context,Vector infoData,String mode) {
		this.context = context;
		items = infoData;
		cache = AppState.getInstance();
		this.mode = mode;
	}

	
	@Override
	public final void notifyChanged() {
		notifyDataSetChanged();
	}

	
	@Override
	public final int getCount() {
		
		return items == null ? 0 : items.size();
	}

	
	@Override
	public final Object getItem(int position) {
		
		return items == null ? null : items.get(position);
	}

	
	@Override
	public final long getItemId(int position) {
		
		return position;
	}

	
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		/*
		 * mode
		 * local - bundled drawable resource
		 * big, middle, small - scale used for a cached or downloaded image
		 */
		if(items == null){
			return null;
		}
		
		if(view == null){
			ImageHolder holder = new ImageHolder();
			view = View.inflate(context, R.layout.item_list_image, null);
			holder.imageView = (ImageView) view.findViewById(R.id.imvImage);
			view.setTag(holder);
		}
		
		ImageHolder holder = (ImageHolder) view.getTag();
		
		Bitmap bitmap;
		HttpRequester bean = (HttpRequester) items.get(position);
		
		if(mode.equals("local")){
			// In local mode the icon resource is drawn instead of the image URL.
			Bitmap localBitmap = BitmapFactory.decodeResource(context.getResources(),bean.iconRes);
			bitmap = ToastUtil.scaleBitmap(localBitmap, 2);
			holder.imageView.setImageBitmap(bitmap);
		}else{
			if(bean.url.equals("") || !bean.url.startsWith("http://")){
				holder.imageView.setImageResource(R.drawable.ic_launcher);
				return view;
			}

			Bitmap b = null;
			if(cache.getBitmapCache().containsKey(bean.url)){
				b = (Bitmap) cache.getBitmapCache().get(bean.url);
				holder.imageView.setImageBitmap(b);
			}else{
				String imageUrl = bean.url;
				// The file name is the whole URL, Base64-encoded URL-safe without line breaks so it
				// holds no path separator and distinct URLs get distinct files. For example,
				// "http://a/b.png" becomes "aHR0cDovL2EvYi5wbmc=" in the flash directory.
				String flashPath = ToastUtil.getStorageDir(20482);
				String fullPath = flashPath+Base64.encodeToString(imageUrl.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
				
				boolean needsDownload = false;
				File file = new File(fullPath);
				// A missing or empty file, an unknown mode, or a failed decode sets needsDownload
				// and starts a download.
				if(file.exists() && file.length() > 0){
					// Scale argument per mode: big 0, small 1, middle 2 (the same as local).
					if(mode.equals("big")){
						bitmap = ToastUtil.decodeBitmap(fullPath);
						b = ToastUtil.scaleBitmap(bitmap, 0);
					}else if(mode.equals("middle")){
						bitmap = ToastUtil.decodeBitmap(fullPath);
						b = ToastUtil.scaleBitmap(bitmap, 2);
					}else if(mode.equals("small")){
						bitmap = ToastUtil.decodeBitmap(fullPath);
						b = ToastUtil.scaleBitmap(bitmap, 1);
					}

					if(b != null){
						holder.imageView.setImageBitmap(b);
						// Decoded bitmaps are cached by URL so later binds skip the file read.
						cache.putBitmap(bean.url, b);
					}else{
						needsDownload = true;
					}
				}else{
					needsDownload = true;
				}
				
				// The launcher icon is shown until the task, given this row's ImageView and the
				// target path, delivers the image.
				if(needsDownload){
					holder.imageView.setImageResource(R.drawable.ic_launcher);
					SimInitHelper helper = new SimInitHelper();
					helper.context = context;
					helper.imageUrl = bean.url;
					helper.savePath = fullPath;
					helper.view = holder.imageView;
					helper.sizeType = mode;
					new ImageDownloadTask(helper, this).execute();
				}
			}
		}

		return view;
	}

}
