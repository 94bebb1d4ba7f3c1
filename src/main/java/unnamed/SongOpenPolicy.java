/*
 * Result extended with a mobile number and a list of month entries, where the list can be set and
 * read but the mobile can only be set.
 */
package unnamed;

import java.util.List;

public final class SongOpenPolicy extends Result {
	/**
	 * The list is raw, so nothing checks what type its elements are.
	 */
	private List songMonthInfos;
	private String mobile;

	public final List getSongMonthInfos() {
		return this.songMonthInfos;
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public final void setSongMonthInfos(List songMonthInfos) {
		this.songMonthInfos = songMonthInfos;
	}

	public final String toString() {
		// The list prints through its own toString, or as "null" when unset.
		return "SongOpenPolicy [mobile=" + this.mobile + ", songMonthInfos="
				+ this.songMonthInfos + "]";
	}

}
