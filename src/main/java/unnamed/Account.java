package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's side of an order as the SDK's views hold it: how the platform serves the order, the
 * order options (biz infos, also read as song month infos), the user and member
 * level, the song, the free downloads left this month and the phone number.
 */
public class Account extends Result {
	private DownloadType downloadType;
	private ArrayList<OrderInfo> bizInfos;
	private UserInfo userInfo;
	private SongInfo songInfo;
	private String restTimes;
	private String phoneNumber;

	public final DownloadType getDownloadType() {
		return this.downloadType;
	}

	public final void setDownloadType(DownloadType downloadType) {
		this.downloadType = downloadType;
	}

	public final ArrayList<OrderInfo> getBizInfos() {
		return this.bizInfos;
	}

	/**
	 * The same list; after setSongMonthInfos it holds the monthly package's SongMonthInfos.
	 */
	public final ArrayList getSongMonthInfos() {
		return getBizInfos();
	}

	public final void setBizInfos(ArrayList<OrderInfo> bizInfos) {
		this.bizInfos = bizInfos;
	}

	public final void setSongMonthInfos(List songMonthInfos) {
		setBizInfos(songMonthInfos == null ? null : new ArrayList(songMonthInfos));
	}

	public final UserInfo getUserInfo() {
		return this.userInfo;
	}

	public final void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public final SongInfo getSongInfo() {
		return this.songInfo;
	}

	public final void setMusic(Music songInfo) {
		this.songInfo = songInfo;
	}

	public final String getRestTimes() {
		return this.restTimes;
	}

	public final void setRestTimes(String restTimes) {
		this.restTimes = restTimes;
	}

	public final String getPhoneNumber() {
		return this.phoneNumber;
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Takes over what another answer knows about the user: each value it holds replaces this one's.
	 */
	public final void update(Account other) {
		if (other == null) {
			return;
		}
		if (other.downloadType != null) {
			this.downloadType = other.downloadType;
		}
		if (other.bizInfos != null) {
			this.bizInfos = other.bizInfos;
		}
		if (other.userInfo != null) {
			this.userInfo = other.userInfo;
		}
		if (other.songInfo != null) {
			this.songInfo = other.songInfo;
		}
		if (other.restTimes != null) {
			this.restTimes = other.restTimes;
		}
		if (other.phoneNumber != null) {
			this.phoneNumber = other.phoneNumber;
		}
	}

	public String toString() {
		return "Account [downloadType=" + this.downloadType + ", bizInfos="
				+ this.bizInfos + ", userInfo=" + this.userInfo + ", songInfo="
				+ this.songInfo + ", restTimes=" + this.restTimes
				+ ", phoneNumber=" + this.phoneNumber + ", " + super.toString()
				+ "]";
	}
}
