/*
 * Base holder for a string result code and message that every response class here extends with its
 * own fields.
 */
package unnamed;

public class Result {
	private String resCode;
	private String resMsg;

	public final void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public final void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public final String getResCode() {
		return this.resCode;
	}

	public final String getResMsg() {
		return this.resMsg;
	}

	/**
	 * Not final, so subclasses replace it; unset fields print as "null".
	 */
	public String toString() {
		return "Result [resCode=" + this.resCode + ", resMsg=" + this.resMsg
				+ "]";
	}
}
