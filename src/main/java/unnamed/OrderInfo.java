package unnamed;

public final class OrderInfo {

	private String bizCode;
	private String bizType;
	private String originalPrice;
	private String salePrice;
	private String resource;
	private String description;

	/**
	 * The resource names the format (service/column code) that the order screens match on.
	 */
	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * @return the bizCode
	 */
	public String getBizCode() {
		return bizCode;
	}

	/**
	 * @param bizCode
	 *            the bizCode to set
	 */
	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	/**
	 * @return the bizType
	 */
	public String getBizType() {
		return bizType;
	}

	/**
	 * @param bizType
	 *            the bizType to set
	 */
	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	/**
	 * @return the originalPrice
	 */
	public String getOriginalPrice() {
		return originalPrice;
	}

	/**
	 * @param originalPrice
	 *            the originalPrice to set
	 */
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	/**
	 * @return the salePrice
	 */
	public String getSalePrice() {
		return salePrice;
	}

	/**
	 * @param salePrice
	 *            the salePrice to set
	 */
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "BizInfo [bizCode=" + bizCode + ", bizType=" + bizType
				+ ", originalPrice=" + originalPrice + ", salePrice="
				+ salePrice + ", description=" + description + ", resource="
				+ resource + "]";
	}
}
