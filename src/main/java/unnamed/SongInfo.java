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

	public final void setSongName(String songName) {
		this.songName = songName;
	}

	public final String getSingerName() {
		return this.singerName;
	}

	public final void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String toString() {
		return "SongInfo [songName=" + this.songName + ", singerName="
				+ this.singerName + "]";
	}
}
