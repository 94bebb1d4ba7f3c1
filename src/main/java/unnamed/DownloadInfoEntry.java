/*
 * Maps a DownloadInfo to and from the download table's columns. toValues turns the wrapped info
 * into ContentValues, and fromCursor builds a new DownloadInfo from the cursor's current row. The
 * no-argument constructor leaves info null, so such an entry suits only fromCursor; calling
 * toValues on it would throw NullPointerException.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 下载任务记录，包装一个DownloadInfo
 */
public final class DownloadInfoEntry extends DbEntry {
	/**
	 * Public, unlike the other column names, so code outside the package can name it in a
	 * selection.
	 */
	public static final String columnBellId = "bellId";
	static final String columnBellName = "bellName";
	static final String columnPath = "path";
	static final String columnDownloadUrl = "downloadUrl";
	static final String columnFlags = "flags";
	static final String columnTaskState = "taskState";
	static final String columnDownloadSize = "downloadSize";
	static final String columnSumSize = "sumSize";
	static final String columnFileMd5 = "fileMd5";

	private DownloadInfo info;

	public DownloadInfoEntry() {
	}

	public DownloadInfoEntry(DownloadInfo info) {
		this.info = info;
	}

	@Override
	public Object fromCursor(Cursor c) {
		// Only the stored columns are read; other bell fields such as url, price and errorCode
		// keep their defaults.
		DownloadInfo info = new DownloadInfo();
		info.bellId = c.getString(c.getColumnIndex(columnBellId));
		info.bellName = c.getString(c.getColumnIndex(columnBellName));
		info.path = c.getString(c.getColumnIndex(columnPath));
		info.downloadUrl = c.getString(c.getColumnIndex(columnDownloadUrl));
		info.flags = c.getString(c.getColumnIndex(columnFlags));
		info.taskState = c.getInt(c.getColumnIndex(columnTaskState));
		info.downloadSize = c.getInt(c.getColumnIndex(columnDownloadSize));
		info.sumSize = c.getInt(c.getColumnIndex(columnSumSize));
		info.fileMd5 = c.getString(c.getColumnIndex(columnFileMd5));
		return info;
	}

	@Override
	ContentValues toValues() {
		ContentValues values = new ContentValues();
		values.put(columnBellId, info.bellId);
		values.put(columnBellName, info.bellName);
		values.put(columnPath, info.path);
		values.put(columnDownloadUrl, info.downloadUrl);
		values.put(columnFlags, info.flags);
		values.put(columnTaskState, info.taskState);
		values.put(columnDownloadSize, info.downloadSize);
		values.put(columnSumSize, info.sumSize);
		values.put(columnFileMd5, info.fileMd5);
		return values;
	}
}
