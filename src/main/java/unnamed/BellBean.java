package unnamed;

import com.briterix.musicbox.R;

import java.io.Serializable;

/**
 * 铃声信息。The list pages fill it from the song lists, the platform calls add the addresses and
 * prices, and the set dialog adds the setting flags.
 */
public class BellBean implements Serializable {
	/** 铃声ID */
	public String bellId;
	/** 铃声名称，下载时保存为名称加".mp3" */
	public String bellName;
	public String artist;
	public String time;
	/** 试听地址 */
	public String url;
	/** 试听次数 */
	public String count;
	public String price;
	/** 平台上的歌曲ID */
	public String musicId;
	public String downloadUrl;
	public String ringUrl;
	/** 来电、短信、闹钟、彩铃，各为"1"或"0" */
	public String flags;
	/** 彩铃有效月数 */
	public String crbtLimit;
	/** 本地文件路径 */
	public String path;
	public boolean selected;
	public boolean isOnline;
	/** 列表行的背景颜色 */
	public int colorRes = R.color.contentBackground;
}
