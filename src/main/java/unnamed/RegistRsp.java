package unnamed;

public final class RegistRsp extends Result {
	private String registerMode;
	private String mobile;
	/**
	 * The flags stay raw strings as set, with no parsing or checks.
	 */
	private String isVerified;
	private String isExistent;
	
	
	public final String getIsExistent() {
		return this.isExistent;
	}

	public final void setIsExistent(String paramString) {
		this.isExistent = paramString;
	}


	public final String getMobile() {
		return this.mobile;
	}

	public final void setIsVerified(String paramString) {
		this.isVerified = paramString;
	}

	public final void setRegisterMode(String paramString) {
		this.registerMode = paramString;
	}

	public final void setMobile(String paramString) {
		this.mobile = paramString;
	}

	
	/**
	 * This leaves out the inherited code and message and shows only the four fields here.
	 */
	public final String toString() {
		return "RegistRsp [isExistent=" + this.isExistent + ", isVerified="
				+ this.isVerified + ", registerMode=" + this.registerMode
				+ ", mobile=" + this.mobile + "]";
	}
}
