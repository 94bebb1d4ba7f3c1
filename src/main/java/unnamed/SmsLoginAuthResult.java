package unnamed;

public final class SmsLoginAuthResult extends Result {
	private String token;

	public final String getToken() {
		return this.token;
	}

	public final void setToken(String paramString) {
		this.token = paramString;
	}

	/**
	 * The token prints in full, so logging this object logs the token too.
	 */
	public final String toString() {
		StringBuilder localStringBuilder = new StringBuilder();

		localStringBuilder.append("SmsLoginAuthResult [token=");
		localStringBuilder.append(this.token);
		// A field that was never set appears as "null".
		localStringBuilder.append(", getResCode()=");
		localStringBuilder.append(getResCode2());
		localStringBuilder.append(", getResMsg()=");
		localStringBuilder.append(getResMsg2());
		localStringBuilder.append("]");
		return localStringBuilder.toString();
	}
}
