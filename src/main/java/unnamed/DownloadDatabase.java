/*
 * Opens download.db at version 1 and creates the download table from DownloadInfoEntry's column
 * names, with bellId as the primary key. insert and update write the values of the DbEntry given
 * at construction, so one instance always writes that same record. query reads every column
 * through the readable database.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载任务表。Values always go to SQLite as parameters.
 */
public final class DownloadDatabase extends SQLiteOpenHelper implements DbOperations {
	private static final String TABLE = "download";
	private DbEntry entry;

	public DownloadDatabase(Context context, DbEntry entry) {
		super(context, "download.db", null, 1);
		this.entry = entry;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// bellId is the primary key, so inserting a second row with an existing bellId does not
		// add a row.
		db.execSQL("CREATE TABLE " + TABLE + " ("
				+ DownloadInfoEntry.columnBellId + " TEXT PRIMARY KEY, "
				+ DownloadInfoEntry.columnBellName + " TEXT, "
				+ DownloadInfoEntry.columnPath + " TEXT, "
				+ DownloadInfoEntry.columnDownloadUrl + " TEXT, "
				+ DownloadInfoEntry.columnFlags + " TEXT, "
				+ DownloadInfoEntry.columnTaskState + " INTEGER, "
				+ DownloadInfoEntry.columnDownloadSize + " INTEGER, "
				+ DownloadInfoEntry.columnSumSize + " INTEGER, "
				+ DownloadInfoEntry.columnFileMd5 + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor query(String selection, String[] selectionArgs) {
		// A null column list selects every column, and a null selection returns every row.
		return getReadableDatabase().query(TABLE, null, selection,
				selectionArgs, null, null, null);
	}

	public void insert() {
		getWritableDatabase().insert(TABLE, null, entry.toValues());
	}

	public void update(String whereClause, String[] whereArgs) {
		// Overwrites all columns, bellId included, of each row that whereClause matches; a null
		// clause matches every row.
		getWritableDatabase().update(TABLE, entry.toValues(), whereClause,
				whereArgs);
	}

	public void delete(String whereClause, String[] whereArgs) {
		getWritableDatabase().delete(TABLE, whereClause, whereArgs);
	}

	public void closeDatabase() {
		close();
	}
}
