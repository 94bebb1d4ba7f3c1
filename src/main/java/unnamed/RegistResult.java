/*
 * Adds an identity id to the shared result code and message; the id can be set but never read
 * back.
 */
package unnamed;

public final class RegistResult extends Result {
	private String identityId;
	
	public final void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	@Override
	public final String toString() {
		// Because super.toString() is included, the code and message appear twice, and hashCode is
		// Object's identity hash.
		return "RegistResult [identityID=" + this.identityId
				+ ", getResCode()=" + getResCode() + ", getResMsg()="
				+ getResMsg() + ", toString()=" + super.toString()
				+ ", getClass()=" + String.valueOf(getClass())
				+ ", hashCode()=" + hashCode() + "]";
	}
}
