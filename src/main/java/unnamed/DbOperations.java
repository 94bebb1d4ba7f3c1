/*
 * Table operations; insert and update write the bound record's values, and query, update and
 * delete take their conditions as arguments.
 */
package unnamed;

import android.database.Cursor;

/**
 * 数据表操作，作用于构造时给出的记录
 */
public interface DbOperations {
	Cursor query(String selection, String[] selectionArgs);

	void insert();

	void update(String whereClause, String[] whereArgs);

	void delete(String whereClause, String[] whereArgs);

	void closeDatabase();
}
