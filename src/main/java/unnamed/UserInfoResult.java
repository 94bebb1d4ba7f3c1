/*
 * A Result that also carries one UserInfo; toString shows that UserInfo followed by the Result's
 * own text.
 */
package unnamed;

public final class UserInfoResult extends Result {
	private UserInfo userInfo;

	public final UserInfo getUserInfo() {
		return this.userInfo;
	}

	public final void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public final String toString() {
		return "UserInfoResult [userInfo=" + this.userInfo + ", " + super.toString() + "]";
	}
}
