package unnamed;

/**
 * Song name and singer that the order screens show above their options.
 */
public class SongInfo {
	private String songName;
	private String singerName;

	public final String getSongName() {
		return this.songName;
	}

	public final void setSongName(String paramString) {
		this.songName = paramString;
	}

	public final String getSingerName() {
		return this.singerName;
	}

	public final void setSingerName(String paramString) {
		this.singerName = paramString;
	}

	public String toString() {
		return "SongInfo [songName=" + this.songName + ", singerName="
				+ this.singerName + "]";
	}
}
