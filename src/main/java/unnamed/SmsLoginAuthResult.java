/*
 * Carries the token returned after SMS login authentication, along with the inherited result code
 * and message. All fields start null until their setters run.
 */
package unnamed;

public final class SmsLoginAuthResult extends Result {
	private String token;

	public final String getToken() {
		return this.token;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	/**
	 * Builds the text piece by piece and reads the code and message through the inherited getters.
	 */
	public final String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("SmsLoginAuthResult [token=");
		builder.append(this.token);
		builder.append(", getResCode()=");
		builder.append(getResCode());
		builder.append(", getResMsg()=");
		builder.append(getResMsg());
		builder.append("]");
		return builder.toString();
	}
}
