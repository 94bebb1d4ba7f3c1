package unnamed;

/**
 * The member query's answer: the user's account with its level and the member opening options.
 */
public final class MemberCheckResult extends Result {
	private Account account;

	public final Account getAccount() {
		return this.account;
	}

	public final void setAccount(Account account) {
		this.account = account;
	}

	public final String toString() {
		return "MemberCheckResult [account=" + this.account + ", " + super.toString() + "]";
	}
}
