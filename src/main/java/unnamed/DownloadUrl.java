package unnamed;

/**
 * The download address the platform gives for an ordered song or ring.
 */
public class DownloadUrl extends Result {
	private String downUrl;

	public final String getDownUrl() {
		return this.downUrl;
	}

	public final void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String toString() {
		return "DownloadUrl [downUrl=" + this.downUrl + ", " + super.toString() + "]";
	}
}
