package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据表中的一条记录
 */
public abstract class DbEntry {
	/** 由当前行创建对象 */
	public abstract Object fromCursor(Cursor c);

	/** 要写入的列值 */
	abstract ContentValues toValues();
}
