/*
 * Transfer outcome holding a balance and a trade number as strings, added to the inherited result
 * code and message. Both new fields can only be set, so toString is the only place they are read.
 */
package unnamed;

public final class TransferResult extends Result {
	private String balance;
	private String tradeNum;

	public final void setBalance(String balance) {
		this.balance = balance;
	}

	public final void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	/**
	 * The inherited code and message are fetched through getters, since Result keeps its fields
	 * private.
	 */
	public final String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("TransferResult [balance=");
		builder.append(this.balance);
		builder.append(", tradeNum=");
		builder.append(this.tradeNum);
		builder.append(", getResCode()=");
		builder.append(getResCode());
		builder.append(", getResMsg()=");
		builder.append(getResMsg());
		builder.append("]");
		return builder.toString();
	}
}
