package unnamed;

/**
 * Code and message stay null until set, and toString prints them as "null".
 */
public class Result {
	private String resCode;
	private String resMsg;

	public final void setResCode(String paramString) {
		this.resCode = paramString;
	}

	public final void setResMsg(String paramString) {
		this.resMsg = paramString;
	}

	public final String getResCode2() {
		return this.resCode;
	}

	public final String getResMsg2() {
		return this.resMsg;
	}

	public final String getResCode() {
		return getResCode2();
	}

	public final String getReturnCode() {
		return getResCode2();
	}

	public final String getResMsg() {
		return getResMsg2();
	}

	/**
	 * Each subclass decides whether its own toString includes these two fields.
	 */
	public String toString() {
		return "Result [resCode=" + this.resCode + ", resMsg=" + this.resMsg
				+ "]";
	}
}
