/*
 * Plain pair of a month type and its description, both strings that stay null until set. It shares
 * no state with Result.
 */
package unnamed;

public final class SongMonthInfo {
	private String type;
	private String typeDesc;

	public final String getType() {
		return this.type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getTypeDesc() {
		return this.typeDesc;
	}

	public final void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	/**
	 * A null field appears as "null" in the text.
	 */
	public final String toString() {
		return "SongMonthInfo [type=" + this.type + ", typeDesc="
				+ this.typeDesc + "]";
	}
}
