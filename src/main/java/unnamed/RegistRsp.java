/*
 * Registration response fields stored as strings on top of the shared result code and message.
 * Only isExistent and mobile can be read back. registerMode and isVerified are write-only.
 */
package unnamed;

public final class RegistRsp extends Result {
	private String registerMode;
	private String mobile;
	private String isVerified;
	private String isExistent;
	
	
	public final String getIsExistent() {
		return this.isExistent;
	}

	public final void setIsExistent(String isExistent) {
		this.isExistent = isExistent;
	}


	public final String getMobile() {
		return this.mobile;
	}

	public final void setIsVerified(String isVerified) {
		this.isVerified = isVerified;
	}

	public final void setRegisterMode(String registerMode) {
		this.registerMode = registerMode;
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	
	/**
	 * Leaves out the inherited code and message, so a logged response shows only these four
	 * fields, with unset ones printed as "null".
	 */
	public final String toString() {
		return "RegistRsp [isExistent=" + this.isExistent + ", isVerified="
				+ this.isVerified + ", registerMode=" + this.registerMode
				+ ", mobile=" + this.mobile + "]";
	}
}
