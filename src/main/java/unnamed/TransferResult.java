package unnamed;

/**
 * Balance and trade number have no getters here, so toString is the only readout.
 */
public final class TransferResult extends Result {
	/**
	 * The value is kept exactly as set, with no numeric parsing or rounding.
	 */
	private String balance;
	private String tradeNum;

	public final void setBalance(String paramString) {
		this.balance = paramString;
	}

	public final void setTradeNum(String paramString) {
		this.tradeNum = paramString;
	}

	public final String toString() {
		StringBuilder localStringBuilder = new StringBuilder();

		localStringBuilder.append("TransferResult [balance=");
		localStringBuilder.append(this.balance);
		localStringBuilder.append(", tradeNum=");
		localStringBuilder.append(this.tradeNum);
		localStringBuilder.append(", getResCode()=");
		localStringBuilder.append(getResCode2());
		localStringBuilder.append(", getResMsg()=");
		localStringBuilder.append(getResMsg2());
		localStringBuilder.append("]");
		return localStringBuilder.toString();
	}
}
