/*
 * Wraps one shared MediaPlayer behind static methods and reports playback events to an activity
 * Handler as message codes. Constructing an instance creates the player, registers it as listener
 * and stores the handler, so it must happen before the static calls that use the player.
 * prepareTrack picks a local file or the remote URL and prepares asynchronously, and onPrepared
 * starts playback when autoPlay is set. Paused state lives in SoftApplication.isReady, set by
 * pausePlayback and cleared by startPlayback and a successful prepareTrack.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.briterix.musicbox.SoftApplication;
import com.cmsc.cmmusic.common.MusicApiClient;

import java.io.File;
import java.io.IOException;

/**
 * 音乐播放管理类
 */
public final class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    private static MediaPlayer mediaPlayer;
    private static Handler activityHandler;
    public static boolean autoPlay = true;

    /**
     * Each construction replaces the shared player and handler for all static methods.
     */
    public MusicPlayer(Handler handler) {
        activityHandler = handler;
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    public static boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 执行播放后为false，暂停后为true
     */
    public static boolean isPaused() {
        return SoftApplication.isReady;
    }

    /**
     * 优先播放下载目录中的本地文件，否则使用播放地址
     * 
     * @param bean
     * @return 设置播放资源失败时返回false
     */
    public static boolean prepareTrack(BellBean bean) {
        // The track is recorded as current before preparation, so it stays current even when this
        // method returns false.
        SoftApplication.currentItem = bean;

        try {
            // reset returns a used player to the idle state, which setDataSource requires.
            mediaPlayer.reset();

            String dataSource = null;

            if (bean != null && ToastUtil.isStorageReady())
            {
            	// 下载目录
            	String dirPath = ToastUtil.getStorageDir(20481);
                File dirFile = new File(dirPath);
                if(!dirFile.exists())
                {
                	dirFile.mkdirs();
                }
                // Matches either the exact bellName or bellName + ".mp3". dataSource joins the
                // strings directly, so the directory path must end with a separator.
                String[] files = dirFile.list();
                // A null listing, for instance from an unreadable directory, is treated as empty
                // and falls through to the remote URL.
                for(String file : files != null ? files : new String[0])
                {
                	if(file.equals(bean.bellName) || file.equals(bean.bellName+".mp3"))
                	{
                		// For bellName chime, a file named chime or chime.mp3 matches, and the
                		// first hit in the listing wins.
                		dataSource = dirPath + file;
                		break;
                	}
                }
            }

            if (null != dataSource) {
            	mediaPlayer.setDataSource(SoftApplication.instance, Uri.parse(dataSource));
            } else {
            	mediaPlayer.setDataSource(SoftApplication.instance, Uri.parse(
            			MusicApiClient.serverUrl(SoftApplication.instance, bean.url)));
            }

            // 通知Handler开始准备播放
            activityHandler.sendEmptyMessage(36868);

            // Returns at once; onPrepared or onError follows later.
            mediaPlayer.prepareAsync();// prepare完成后在onPrepared中播放
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Reached only when no exception was caught, so a failed setup leaves isReady unchanged.
        SoftApplication.isReady = false;

        return true;
    }

    public static void startPlayback() {
        mediaPlayer.start();
        SoftApplication.isReady = false;
        activityHandler.sendEmptyMessage(36865);
    }

    public static void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    // 暂停播放
    public static void pausePlayback() {
        // Does nothing, and sends no message, unless a track is playing.
        if (MusicPlayer.isPlaying()) {
            mediaPlayer.pause();
            SoftApplication.isReady = true;
            activityHandler.sendEmptyMessage(36865);
        }
    }

    /**
     * This and getDuration need a live player; after release they have none until a new instance
     * is built.
     */
    public static long getPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public static long getDuration() {
        return mediaPlayer.getDuration();
    }

    public static BellBean getCurrentTrack() {
        if (SoftApplication.currentItem != null) {
            return (BellBean) (SoftApplication.currentItem);
        }

        return null;
    }

    /**
     * After this isPlaying returns false, and the other static calls need a new MusicPlayer first.
     */
    public static void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // -------callback------------

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percentBuffered) {
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        activityHandler.sendEmptyMessage(36866);
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // what and extra travel as arg1 and arg2. Returning true marks the error handled, so
        // MediaPlayer does not follow it with onCompletion.
        Message msg = activityHandler.obtainMessage(36869, what, extra);
        msg.sendToTarget();
        return true;
    }

    /**
     * 准备完成后，如果autoPlay为true则开始播放
     */
    @Override
    public final void onPrepared(MediaPlayer mp) {
        // With autoPlay off the prepared track waits until startPlayback is called.
        if (autoPlay) {
            mp.start();
            activityHandler.sendEmptyMessage(36865);
        }
    }
}
