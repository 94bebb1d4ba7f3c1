/*
 * Holds the Music answered for a query; toString shows it followed by the base Result's text.
 */
package unnamed;

public final class MusicQueryResult extends Result {
	private Music music;

	public final Music getMusic() {
		return this.music;
	}

	public final void setMusic(Music music) {
		this.music = music;
	}

	public final String toString() {
		return "MusicQueryResult [music=" + this.music + ", " + super.toString() + "]";
	}
}
