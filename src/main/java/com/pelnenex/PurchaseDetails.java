package com.pelnenex;

/**
 * One product that the store offers.
 */
public class PurchaseDetails {
	String sku;
	String title;
	String price;

	public PurchaseDetails(String sku, String title, String price) {
		this.sku = sku;
		this.title = title;
		this.price = price;
	}
}
