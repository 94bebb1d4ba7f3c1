/*
 * Nine string profile fields with setters and a text dump. Among them, only memLevel has a getter,
 * so the rest are visible only through toString. Nothing is validated, and every field stays null
 * until its setter runs.
 */
package unnamed;

public final class UserInfo {
	private String uid;
	private String username;
	private String imageUrl2;
	private String imageUrl3;
	private String imageUrl;
	private String memLevel;
	private String mbUrl;
	private String email;
	private String spaceUrl;


	public final String getMemLevel() {
		return this.memLevel;
	}

	public final void setUid(String uid) {
		this.uid = uid;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final void setMemLevel(String memLevel) {
		this.memLevel = memLevel;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final void setImageUrl2(String imageUrl2) {
		this.imageUrl2 = imageUrl2;
	}

	public final void setImageUrl3(String imageUrl3) {
		this.imageUrl3 = imageUrl3;
	}

	public final void setSpaceUrl(String spaceUrl) {
		this.spaceUrl = spaceUrl;
	}

	public final void setMbUrl(String mbUrl) {
		this.mbUrl = mbUrl;
	}

	/**
	 * Fields print in a different order from their declarations, with memLevel and email ahead of
	 * the image URLs.
	 */
	public final String toString() {
		return "UserInfo [uid=" + this.uid + ", username=" + this.username
				+ ", memLevel=" + this.memLevel + ", email=" + this.email
				+ ", imageUrl=" + this.imageUrl + ", imageUrl2="
				+ this.imageUrl2 + ", imageUrl3=" + this.imageUrl3
				+ ", spaceUrl=" + this.spaceUrl + ", mbUrl=" + this.mbUrl + "]";
	}
}
