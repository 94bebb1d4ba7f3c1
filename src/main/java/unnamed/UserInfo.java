package unnamed;

/**
 * Not a Result subclass, so it carries no response code or message.
 */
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


	/**
	 * Only memLevel has a getter; other fields are set here and only read back through toString.
	 */
	public final String getMemLevel() {
		return this.memLevel;
	}

	public final void setUid(String paramString) {
		this.uid = paramString;
	}

	public final void setUsername(String paramString) {
		this.username = paramString;
	}

	public final void setMemLevel(String paramString) {
		this.memLevel = paramString;
	}

	public final void setEmail(String paramString) {
		this.email = paramString;
	}

	public final void setImageUrl(String paramString) {
		this.imageUrl = paramString;
	}

	public final void setImageUrl2(String paramString) {
		this.imageUrl2 = paramString;
	}

	public final void setImageUrl3(String paramString) {
		this.imageUrl3 = paramString;
	}

	public final void setSpaceUrl(String paramString) {
		this.spaceUrl = paramString;
	}

	public final void setMbUrl(String paramString) {
		this.mbUrl = paramString;
	}

	/**
	 * The print order differs from declaration order, and unset fields show as "null".
	 */
	public final String toString() {
		return "UserInfo [uid=" + this.uid + ", username=" + this.username
				+ ", memLevel=" + this.memLevel + ", email=" + this.email
				+ ", imageUrl=" + this.imageUrl + ", imageUrl2="
				+ this.imageUrl2 + ", imageUrl3=" + this.imageUrl3
				+ ", spaceUrl=" + this.spaceUrl + ", mbUrl=" + this.mbUrl + "]";
	}
}
