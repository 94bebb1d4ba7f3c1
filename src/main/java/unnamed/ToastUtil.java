/*
 * Static helpers shared by the screens and the worker threads. Request bodies are built with
 * wrapXmlRequest and replies read with extractTag, and the start methods launch the member, ring,
 * search and ringback threads that report back through the caller's Handler. Static fields hold
 * process-wide state: the screen width that initScreenSize must set before scaleBitmap is used, a
 * mode, a base path, a download-pending flag and the last short toast. It also resolves storage
 * directories, registers files in MediaStore as ringtones, decodes and downloads bitmaps, and
 * reads the active network.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.briterix.musicbox.ActMain;
import com.briterix.musicbox.SoftApplication;
import com.cmsc.cmmusic.common.MusicApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Calendar;

public class ToastUtil {
	private static String basePath;
	private static int screenWidth;
	private static int mode;
	private static boolean downloadPending;
	/** The last toast that showToast showed, for cancelToast. */
	private static Toast toast;

	/**
	 * screenWidth stays 0 until initScreenSize runs. Type 0 fits the bitmap to the screen width,
	 * type 2 to the integer half of it, and type 1 uses width/screenWidth as the factor, capped at
	 * 1. With screenWidth 480, type 1 on a 300-pixel bitmap gives 0.625, kept since 600/480 isn't
	 * below 1; a 200-pixel one gives 400/480 < 1, so the factor becomes 1.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int type) {
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float scale = -1.0F;
			if (type == 0)
				scale = (float) screenWidth / bitmap.getWidth();
			else if (type == 1) {
				scale = (float) bitmap.getWidth() / screenWidth;
				if (!(scale < 1.0F))
					scale = 1.0F;
				if ((float) (bitmap.getWidth() << 1) / screenWidth < 1.0F)
					scale = 1.0F;
			} else if (type == 2) {
				scale = (float) (screenWidth / 2) / bitmap.getWidth();
			}
			matrix.postScale(scale, scale);

			return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
		} else {
			return null;
		}
	}

	/**
	 * Under 1 MiB shows KB, otherwise MB, with at most one decimal: 1536 gives "1.5KB", 1024 gives
	 * "1KB", 1572864 gives "1.5MB".
	 */
	public static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("###.#");
		if (size < 1048576L)
			return format.format(new Float(size / 1024.0F).doubleValue())
					+ "KB";
		return format.format(new Float(size / 1.048576E06F).doubleValue())
				+ "MB";
	}

	public static void initScreenSize(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
	}

	public static Bitmap decodeSampledBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 2;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The URL passes through MusicApiClient.serverUrl first; an IOException is printed and null
	 * returned.
	 */
	public static Bitmap downloadBitmap(String urlStr) {
		Bitmap bitmap = null;
		InputStream is = null;
		HttpURLConnection connection = null;
		try {
			URL imageUrl = new URL(MusicApiClient.serverUrl(
					SoftApplication.getAppContext(), urlStr));
			connection = (HttpURLConnection) imageUrl.openConnection();
			connection.setDoInput(true);
			connection.connect();
			is = connection.getInputStream(); // 获得图片的数据流
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Hashes the file in 8 KiB chunks into a 32-character lowercase hex string, or returns null
	 * when the file can't be read.
	 */
	public static String md5(File file) {
		FileInputStream fis = null;
		String ret = null;
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024 * 8];
			int len;
			fis = new FileInputStream(file);
			while ((len = fis.read(buffer)) != -1) {
				algorithm.update(buffer, 0, len);
			}
			byte[] digest = algorithm.digest();
			ret = toHex(digest);
		} catch (IOException e) {
		} catch (NoSuchAlgorithmException e) {
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
		}
		return ret;
	}

	/**
	 * Returns the text between the first opening and first closing tag, or "" when xml is null or
	 * either tag is absent; key "resCode" in "<resCode>000000</resCode>" gives "000000". Callers
	 * compare the result with equals, relying on it never being null.
	 */
	public static String extractTag(String xml, String key) {
		String value = "";
		String openTag = "<" + key + ">";
		String closeTag = "</" + key + ">";
		if ((xml != null) && (xml.indexOf(openTag) != -1)
				&& (xml.indexOf(closeTag) != -1)) {
			value = xml.substring(xml.indexOf(openTag) + openTag.length(),
					xml.indexOf(closeTag));
		}
		return value;
	}

	/**
	 * Each byte becomes two lowercase digits, high nibble first. The byte widens to int with its
	 * sign, so the mask is needed after the shift: 0xAB (-85) widens to 0xFFFFFFAB, shifts to
	 * 0x0FFFFFFA, masks to 0xA, giving "ab".
	 */
	static String toHex(byte[] b) {
		char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
				'b', 'c', 'd', 'e', 'f' };
		char[] ret = new char[b.length << 1];
		for (int i = 0; i < b.length; ++i) {
			ret[i << 1] = HEX[((b[i] >>> 4) & 0xf)];
			ret[(i << 1) + 1] = HEX[(b[i] & 0xf)];
		}
		return new String(ret);
	}

	public static void hideKeyboard() {
		try {
			InputMethodManager inputmanger = (InputMethodManager) ActMain.getInstance()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = ActMain.getInstance().getCurrentFocus();
			if (view != null)
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setMode(int mode) {
		ToastUtil.mode = mode;
	}

	public static int getMode() {
		return mode;
	}

	public static String wrapXmlRequest(String xmlElement) {
		return "<?xml version='1.0' encoding='UTF-8'?>" + "<request>"
				+ xmlElement + "</request>";
	}

	/**
	 * Passes null data and handler, so MemberOpenThread only updates AppState and sends no
	 * message.
	 */
	public static void startDownload(Context context) {
		openSpecialMember(context, null, null);
	}

	/**
	 * A row for the bell id in the download database counts as already downloaded; otherwise the
	 * DownloadManager queue decides, and a refused enqueue is reported as already listed. Only an
	 * accepted enqueue inserts the row and adds the info to AppState's scan results; the cursor
	 * and database are closed after the toast in every branch.
	 */
	public static void addToDownloadList(final Context context,
			final BellBean music) {
		String toastMsg = "已经添加到下载列表中";
		DownloadInfo info = new DownloadInfo();
		info.bellName = music.bellName;
		info.bellId = music.bellId;
		info.flags = music.flags;
		info.downloadUrl = music.downloadUrl;
		// The file goes into the music directory as the bell name's last path part plus ".mp3":
		// "a/b" gives ".../music/b.mp3".
		String storageDir = getStorageDir(20481);
		info.path = (storageDir + fileNameOf(info.bellName) + ".mp3");

		info.taskState = 0;
		DownloadInfoEntry entry = new DownloadInfoEntry(info);
		DbOperations db = new DownloadDatabase(context, entry);
		Cursor c = db.query(
				new StringBuilder().append(DownloadInfoEntry.columnBellId)
						.append("=?").toString(),
				new String[] { info.bellId });
		if ((c == null) || (!c.moveToFirst())) {
			boolean result = DownloadManager.getInstance().enqueue(info);
			if (result) {
				toastMsg = "已经添加到下载列表中";
				db.insert();
				AppState.getInstance().stopped = true;
				AppState.getInstance().getScanResults().add(info);
			} else {
				toastMsg = "已经存在下载列表中";
			}
		} else {
			toastMsg = "该铃声已下载";
		}
		Toast toast = Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT);
		toast.show();
		if (c != null)
			c.close();
		db.closeDatabase();
	}

	/**
	 * Keeps only the last path part so separators in a bell name can't create subdirectories; null
	 * stays null.
	 */
	private static String fileNameOf(String name) {
		if (name == null)
			return null;
		return new File(name).getName();
	}

	public static void openSpecialMember(Context context, BellBean data,
			Handler msgHandler) {
		new MemberOpenThread(context, msgHandler, data).start();
	}

	/**
	 * Finds the MediaStore row whose _data is the file's absolute path: an existing row gets the
	 * chosen flags and a URI built from the id in column 0, otherwise a new row is inserted. Each
	 * requested type then gets that URI as system default and its own toast, so after setting two
	 * types cancelToast reaches only the last.
	 */
	public static void setAsRingtone(Context context, String fileName,
			boolean isRingTone, boolean isNotification, boolean isAlarm) {
		File file = new File(fileName);

		Uri newUri = null;

		String path = file.getAbsolutePath();
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
		ContentResolver contentResolver = context.getContentResolver();

		Cursor cursor = contentResolver.query(uri, null, "_data=?",
				new String[] { path }, null);

		if (cursor.moveToFirst() && (cursor.getCount() > 0)) {
			String id = cursor.getString(0);
			ContentValues values = new ContentValues();
			values.put("_data", file.getAbsolutePath());
			values.put("title", file.getName());
			values.put("mime_type", "audio/*");
			if (isRingTone)
				values.put("is_ringtone", Boolean.valueOf(true));
			else {
				values.put("is_ringtone", Boolean.valueOf(false));
			}
			if (isAlarm)
				values.put("is_alarm", Boolean.valueOf(true));
			else {
				values.put("is_alarm", Boolean.valueOf(false));
			}
			if (isNotification)
				values.put("is_notification", Boolean.valueOf(true));
			else {
				values.put("is_notification", Boolean.valueOf(false));
			}
			values.put("is_music", Boolean.valueOf(false));
			context.getContentResolver().update(uri, values, "_data=?",
					new String[] { path });

			newUri = ContentUris.withAppendedId(uri, Long.valueOf(id)
					.longValue());
		} else {
			ContentValues values = new ContentValues();

			values.put("_data", file.getAbsolutePath());
			values.put("title", file.getName());
			values.put("mime_type", "audio/*");
			if (isRingTone)
				values.put("is_ringtone", Boolean.valueOf(true));
			else {
				values.put("is_ringtone", Boolean.valueOf(false));
			}
			if (isAlarm)
				values.put("is_alarm", Boolean.valueOf(true));
			else {
				values.put("is_alarm", Boolean.valueOf(false));
			}
			if (isNotification)
				values.put("is_notification", Boolean.valueOf(true));
			else {
				values.put("is_notification", Boolean.valueOf(false));
			}
			values.put("is_music", Boolean.valueOf(false));
			newUri = contentResolver.insert(uri, values);
		}
		if (isRingTone) {
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);

			showToast(context, "设置来电铃声成功！");
		}
		if (isAlarm) {
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);

			showToast(context, "设置闹钟铃声成功！");
		}
		if (isNotification) {
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
			showToast(context, "设置短信铃声成功！");
		}

		cursor.close();
	}

	/**
	 * Returns true only when the file existed and was deleted; each failure shows a toast, except
	 * a null path, which returns false silently.
	 */
	public static boolean deleteFile(Context context, String filePath) {
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				if (file.delete()) {
					showToast(context, "刪除成功");
					return true;
				}
				showToast(context, "刪除失敗");
			} else {
				showToast(context, "找不到刪除的文件.");
			}

		}

		return false;
	}

	public static void queryMemberLevel(Context context, Handler msgHandler) {
		new MemberQueryThread(context, msgHandler).start();
	}

	public static void setDownloadPending(boolean flag) {
		downloadPending = flag;
	}

	public static boolean isDownloadPending() {
		return downloadPending;
	}

	public static void showLongToast(Context context, String string) {
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, String msg) {
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void setBasePath(String basePath) {
		ToastUtil.basePath = basePath;
	}

	public static void downloadRingUrl(Context context, Handler msgHandler,
			BellBean data) {
		new RingDownloadThread(data, context, msgHandler).start();
	}

	public static String getBasePath() {
		return basePath;
	}

	/**
	 * Type codes 20481, 20482 and 20483 give the music, cache and tmp directories under external
	 * storage, each ending in a separator; any other code gives the storage root without one, and
	 * null comes back when storage isn't mounted. For cache, mkdirs makes ".nomedia" as a
	 * directory, creating the cache directory with it.
	 */
	public static String getStorageDir(int type) {
		String storageDir = null;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			storageDir = Environment.getExternalStorageDirectory().toString();

			if (type == 20481) {
				storageDir = storageDir
						+ AppConstants.bellsDir + File.separator + "music"
						+ File.separator;
			} else if (type == 20482) {
				storageDir = storageDir
						+ AppConstants.bellsDir + File.separator + "cache"
						+ File.separator;
				File file = new File(storageDir + ".nomedia");
				if (!file.exists())
					file.mkdirs();
			} else if (type == 20483) {
				storageDir = storageDir
						+ AppConstants.bellsDir + File.separator + "tmp"
						+ File.separator;
			}
		}

		return storageDir;
	}

	public static void searchMusicInfo(final Context context,
			Handler msgHandler, BellBean data, int messageWhat) {
		new SearchMusicThread(data, context, msgHandler, messageWhat).start();
	}

	/**
	 * Any "1" among the first three flag characters starts the ring download; the rest of flags
	 * must be exactly "1" to start the ringback order, and both can run. "0101" starts both,
	 * "0110" only the download; flags shorter than three characters throw.
	 */
	public static void startCrbtSetting(final Context context, BellBean music,
			Handler msgHandler) {
		String copyRight = music.flags.substring(0, 3);
		if (music.flags.substring(3).equals("1")) {
			new CrbtSetTask(music.musicId, context, msgHandler).start();
		}
		if (copyRight.contains("1"))
			downloadRingUrl(context, msgHandler, music);
	}

	/**
	 * Divides by 100: "250" gives "2.5", "200" gives "2.0"; an empty or non-numeric string throws
	 * NumberFormatException.
	 */
	public static String formatPrice(String priceStr) {
		float price = Float.valueOf(priceStr).floatValue();
		return String.valueOf(price / 100.0F);
	}

	/**
	 * endTimeStr must start with yyyyMM, and nowMonth adds 1 because Calendar.MONTH counts from 0.
	 * Both branches equal (endYear − nowYear) × 12 + endMonth − nowMonth: current month 10 and end
	 * month 2 of the next year give 0 × 12 + (2 + 12 − 10) = 4. A past end gives a negative count;
	 * a short or non-numeric string returns null.
	 */
	public static String calcValidityMonths(String endTimeStr) {
		String result = null;
		try {
			Calendar now = Calendar.getInstance();
			int nowYear = now.get(Calendar.YEAR);
			int nowMonth = now.get(Calendar.MONTH) + 1;

			// endTimeStr begins with yyyyMM
			int endYear = Integer.parseInt(endTimeStr.substring(0, 4));
			int endMonth = Integer.parseInt(endTimeStr.substring(4, 6));

			if (endMonth >= nowMonth)
				result = String.valueOf((endYear - nowYear) * 12
						+ (endMonth - nowMonth));
			else {
				result = String.valueOf((endYear - 1 - nowYear) * 12
						+ (endMonth + 12 - nowMonth));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only the toast from showToast is tracked; long toasts and the one in addToDownloadList
	 * aren't cancelled.
	 */
	public static void cancelToast() {
		if (toast != null)
			toast.cancel();
	}

	public static boolean isStorageReady() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager manager = (ConnectivityManager) SoftApplication
				.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/** The type of the active network (ConnectivityManager.TYPE_*), or -1 without one. */
	public static int getNetworkType() {
		NetworkInfo info = activeNetwork();
		return info == null ? -1 : info.getType();
	}

	/** The active network's extra info (the APN name on a mobile network), or null. */
	public static String getNetworkExtraInfo() {
		NetworkInfo info = activeNetwork();
		return info == null ? null : info.getExtraInfo();
	}

	/**
	 * Asks for the user protocol at first start. Agreeing marks the first use done and queries
	 * the member level (its thread ends with 28707); declining sends 28696.
	 */
	public static void showProtocolDialog(final Activity activity,
			final Handler msgHandler) {
		// Not cancelable, so the dialog closes only through one of the two buttons and one outcome
		// always follows.
		new AlertDialog.Builder(activity)
				.setTitle("用户协议")
				.setMessage("使用本软件前，请阅读并同意用户协议。")
				.setCancelable(false)
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MusicApiClient.markFirstUseDone(activity);
						queryMemberLevel(activity, msgHandler);
					}
				})
				.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						msgHandler.sendEmptyMessage(28696);
					}
				}).show();
	}

	public static void showPrivacyTip(Context context) {
		showLongToast(context, "温馨提示：本软件将保护您的个人隐私信息");
	}
}
