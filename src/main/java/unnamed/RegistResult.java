package unnamed;

public final class RegistResult extends Result {
	private String identityId;
	
	public final void setIdentityId(String paramString) {
		this.identityId = paramString;
	}

	@Override
	public final String toString() {
		// The code and message print twice, once directly and once again through super.toString().
		return "RegistResult [identityID=" + this.identityId
				+ ", getResCode()=" + getResCode2() + ", getResMsg()="
				+ getResMsg2() + ", toString()=" + super.toString()
				+ ", getClass()=" + String.valueOf(getClass())
				+ ", hashCode()=" + hashCode() + "]";
	}
}
