/*
 * Lists the audio tracks the device media store knows about whose files still exist on disk, and
 * forwards the list adapter's messages to the activity's handler. onCreate builds the fragment's
 * own handler and registers two broadcast receivers on the activity. onCreateView queries the
 * media store once and binds the result to a ListView. onDestroy unregisters both receivers. The
 * static mainHandler is set by newInstance and shared by every instance, so newInstance must run
 * before any message is forwarded. The static album-art helpers read cover images through the
 * content resolver, falling back from a stream to a file descriptor.
 */
package com.briterix.musicbox.fragments;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briterix.musicbox.R;
import com.briterix.musicbox.adapter.DownloadedAdapter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import unnamed.BellBean;
import unnamed.ContentInfo;
import unnamed.MusicPlayer;
import unnamed.ToastUtil;

/**
 * 本地音乐Fragment
 */
public class FragNative extends Fragment implements Handler.Callback, AdapterView.OnItemClickListener {

    /**
     * Created in onCreate with this fragment as its callback and handed to DownloadedAdapter, so
     * the adapter's messages arrive in handleMessage.
     */
    private Handler handler;
    
    /**
     * 本地音乐列表
     */
    Vector songs;
    /**
     * 本地音乐列表适配器
     */
    DownloadedAdapter songAdapter;

    /**
     * 本地文件变更广播
     */
    private NativeUpdateReceiver updateReceiver;
    
    /**
     * 文件扫描广播
     */
    private MediaScanReceiver scanReceiver;

    /**
     * 最后一次收到的扫描状态，初始为-1
     */
    int scanState;

    /**
     * 外部广播筛选通道
     */
    private IntentFilter scanFilter;
    /**
     * 本地文件变更筛选通道
     */
    private IntentFilter updateFilter;
    
    /**
     * 列表容器
     */
    private ListView listView;
    
    /**
     * 根布局
     */
    private LinearLayout rootLayout;
    
    /**
     * 主线程Handler
     */
    private static Handler mainHandler;
    
    /**
     * 构造新FragNative对象
     * @param mHandler          主线程消息Handler
     * @return                  FragNative对象
     */
    public static FragNative newInstance(Handler mHandler){
        FragNative frgContent = new FragNative();
        // mainHandler is static, so this call changes where every FragNative instance forwards its
        // messages, not only the one returned.
        mainHandler = mHandler;
        return frgContent;
    }

    /**
     * 获取本地音乐列表
     * @return 本地音乐列表
     */
    final Vector queryLocalSongs() {
    	 // Stays null when the query gives no cursor or no rows; onCreateView treats null as "no
    	 // music" and shows a toast instead of the list.
    	 Vector result = null;
        // Null selection, arguments and sort order select every row of the external audio table in
        // the provider's default order. The indexes read below follow this projection's order; the
        // duration column (index 1) is projected but never read.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media.TITLE,//歌名0
                        MediaStore.Audio.Media.DURATION,//时间1
                        MediaStore.Audio.Media.ARTIST,//歌手2
                        MediaStore.Audio.Media._ID,//歌曲的id3
                        MediaStore.Audio.Media.DISPLAY_NAME,//歌曲文件的名字4
                        MediaStore.Audio.Media.DATA,//歌曲文件的路径名,绝对地址5
                        MediaStore.Audio.Media.ALBUM_ID,//专辑ID6
                        MediaStore.Audio.Media.ALBUM, //7
                        MediaStore.Audio.Media.SIZE, //8
                }, null, null, null
        );
        // A cursor with zero rows is still closed here, because only the else branch closes it
        // after reading.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            result = new Vector();
            while (cursor.moveToNext())//逐行读取数据
            {
            	ContentInfo contentInfo = new ContentInfo();
            	contentInfo.bellName = cursor.getString(0);//歌名
                contentInfo.artist = cursor.getString(2);//歌手
                
                contentInfo.bellId = cursor.getString(3);
                contentInfo.displayName = cursor.getString(4);
                // url and path both take column 5, the absolute path of the audio file.
                contentInfo.url = cursor.getString(5);
                contentInfo.path = cursor.getString(5);
                
                contentInfo.albumId = cursor.getString(6);//专辑ID
                contentInfo.album = cursor.getString(7);
                // The byte count is kept only as text formatted by ToastUtil.formatSize.
                contentInfo.size = ToastUtil.formatSize(cursor.getLong(8));

                // Media-store rows can outlive their files, so rows whose path no longer exists
                // are dropped. If every file is missing, the result is an empty Vector rather than
                // null, and onCreateView still builds the list.
                File file = new File(contentInfo.path);
                if (file.exists()){
                	result.add(contentInfo);//添加歌曲信息
                }
            }
            cursor.close();
        }
    	return result;

    }
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * One default Options object is shared by every decodeStream call in loadAlbumArt.
     */
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
	 * 加载专辑图片。albumId小于0时按歌曲ID加载；否则从专辑封面加载，找不到文件时再按文件描述符加载。
	 */
	static Bitmap loadAlbumArt(Context context, long musicId, long albumId) {
		// Example: albumId -1 with musicId 42 decodes from the song's own album-art URI. albumId
		// -1 with musicId -1 returns null without calling decodeAlbumArt, so its exception is
		// never reached from here. albumId 5 streams that album's cover, and if it is not found,
		// it retries the same album through a file descriptor.
		Bitmap bm = null;
		if (albumId < 0) {
			if (musicId >= 0) {
				bm = decodeAlbumArt(context, musicId, -1);
				if (bm != null) {
					return bm;
				}
			}
		}
		else if (albumId >= 0) {
			ContentResolver res = context.getContentResolver();
			Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
			if (uri != null) {
				InputStream in = null;
				try {
					in = res.openInputStream(uri);
					bm = BitmapFactory.decodeStream(in, null, decodeOptions);
				} catch (FileNotFoundException e) {
					bm = decodeAlbumArt(context, musicId, albumId);
					// A bitmap without a config is copied to RGB_565 so callers get a known pixel
					// format. If the copy fails, null is returned.
					if (bm != null && bm.getConfig() == null) {
						bm = bm.copy(Bitmap.Config.RGB_565, false);
						if (bm == null) {
							return null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The stream is closed on every path; a failure to close is ignored.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return bm;
	}

	/**
	 * 通过文件描述符加载专辑图片
	 */
	private static Bitmap decodeAlbumArt(Context context, long songId, long albumId) {
		Bitmap bm = null;

		// At least one id must be non-negative. loadAlbumArt only calls this with musicId >= 0 or
		// albumId >= 0.
		if (albumId < 0 && songId < 0) {
			throw new IllegalArgumentException("必须指定一个music ID 或者 album ID");
		}
		// An IOException from opening or closing the descriptor is swallowed, and whatever bm
		// holds at that point is returned.
		try {
			if (albumId < 0) {
				Uri uri = Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
				ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
				if (pfd != null) {
					FileDescriptor fd = pfd.getFileDescriptor();
					// decodeFileDescriptor returns null when the data cannot be decoded, and that
					// null is passed back to the caller.
					bm = BitmapFactory.decodeFileDescriptor(fd);
					pfd.close();
				}
			} else {
				Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
				ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
				if (pfd != null) {
					FileDescriptor fd = pfd.getFileDescriptor();
					bm = BitmapFactory.decodeFileDescriptor(fd);
					pfd.close();
				}
			}
		} catch (IOException ex) {
		}
		return bm;
	}

    /**
     * 启动处理歌曲列表的线程
     */
    static void startSongThread(FragNative fragment, Vector songList) {
        // Each call starts a new thread; nothing here keeps or joins it.
        new NativeLoadThread(fragment, songList).start();
    }

    /**
     * 媒体扫描后重新加载列表的专辑图片
     */
    void updateDatabaseData(Vector songList) {
        startSongThread(this, songList);
    }

    /** 处理消息并转发给主线程 */
    @Override
    public boolean handleMessage(Message msg) {
        // 32776 stores arg1 in scanState and then falls through, with no break, into 32773. Both
        // send one message to mainHandler with what 28695, arg1 set to the original what, and obj
        // cast to BellBean. Any other code is dropped without forwarding.
        switch (msg.what) {
            // 记录状态后继续转发
            case 32776:
                scanState = msg.arg1;
            case 32773:
                mainHandler.obtainMessage(28695, msg.what, 0, (BellBean)msg.obj).sendToTarget();
                break;
        }
        // Returning true marks every message as handled, including the ones that were dropped.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 线程间交互中枢
        handler = new Handler(this);
        // 扫描状态初始值
        scanState = -1;
        // 扫描广播监听器
        scanReceiver = new MediaScanReceiver(this);
        // 扫描结束广播Action标识
        scanFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // 扫描结束广播Action需要跟文件地址配合
        scanFilter.addDataScheme("file");
        // 注册扫描结束广播
        getActivity().registerReceiver(scanReceiver, scanFilter);
        
        //初始化本地音乐更新广播
        updateReceiver = new NativeUpdateReceiver(this);
    
        // Any broadcast with this action string reaches NativeUpdateReceiver from onCreate until
        // onDestroy.
        updateFilter = new IntentFilter("com.update.native.music");
        getActivity().registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 根布局
    	rootLayout = new LinearLayout(getActivity());
    	listView = new ListView(getActivity());
    	// The layout is built in code, so the list's look is set here rather than in XML.
    	listView.setCacheColorHint(0);// 设置拖动列表的时候避免使用默认的黑色背景
    	listView.setDivider(getResources().getDrawable(R.drawable.listview_split));// 设置列表的分隔样式
    	listView.setSelector(getResources().getDrawable(R.color.transparent));// 设置点击事件的背景，避免默认为黄色背景

    	// The query runs on the main thread each time the view is created. When it returns null,
    	// rootLayout is returned without the list and no click listener is set.
    	songs = queryLocalSongs();
         if (songs == null) {// 如果songs为空的处理
             ToastUtil.showToast(getActivity(), "您的手机未找到音乐");
         }  else {// 如果songs不为空的处理
             // The adapter gets this fragment's handler, so its messages come back through
             // handleMessage and on to mainHandler.
             songAdapter = new DownloadedAdapter(getActivity(), songs, handler);
        	 listView.setAdapter(songAdapter);
        	 rootLayout.addView(listView);

             listView.setOnItemClickListener(this);
         }
    	return rootLayout;
    }

    /** 释放资源 */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered on the activity in onCreate, so they are removed from the
        // same activity here.
        if (scanReceiver != null) {
            getActivity().unregisterReceiver(scanReceiver);
        }
        if(updateReceiver != null){
            getActivity().unregisterReceiver(updateReceiver);
        }
    }

    /** 点击一首歌曲时处理 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BellBean song = (BellBean) parent.getItemAtPosition(position);
        // The song is marked local before the file check. A file deleted since the query only
        // shows a toast and is not handed to MusicPlayer.prepareTrack.
        song.isOnline = false;
        // 文件存在则播放
        if (new File(song.path).exists()) {
            MusicPlayer.prepareTrack(song);
        } else {
            ToastUtil.showToast(FragNative.this.getActivity(), "文件不存在");
        }
    }

}
