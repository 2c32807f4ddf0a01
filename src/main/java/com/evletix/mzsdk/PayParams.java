/*
 * Mutable order bean that the game fills and MZPay passes on unchanged to the channel's IPay.pay;
 * fields stay null or zero until set.
 */
package com.evletix.mzsdk;

/**
 * An order as the game asks for it; the price is in cents.
 */
public class PayParams {
	/**
	 * Example: 6.00 in currency is stored as 600; the int limits an order to Integer.MAX_VALUE
	 * cents.
	 */
	private int price;
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * The game's own order id; this class does not check that it is set.
	 */
	private String orderID;
	/**
	 * Free text that reaches the channel exactly as the game set it.
	 */
	private String extension;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
