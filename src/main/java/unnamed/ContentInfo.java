/*
 * Adds album and display fields to a bell; albumArt is transient, so serialization drops it.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 本地音乐信息，由MediaStore读取
 */
public class ContentInfo extends BellBean {
	public String displayName;
	public String albumId;
	public String album;
	/** 格式化后的文件大小 */
	public String size;
	public transient Bitmap albumArt;
}
