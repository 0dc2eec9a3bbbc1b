/*
 * Reads an order's subject, body, price, order id and goods id from a JSON object and exposes them
 * through getters.
 */
package com.lf.pay;

import org.json.JSONObject;

/**
 * One order to pay, read from the pay_info JSON.
 */
public class PayBean {

	private String mSubject;
	private String mBody;
	private String mPrice;
	private String mOrderId;
	private String mGoodsId;

	public PayBean(JSONObject obj) {
		// optString gives an empty string for a missing key, so no getter returns null.
		mSubject = obj.optString("subject");
		mBody = obj.optString("body");
		// The price is kept as the text given and is not parsed into a number.
		mPrice = obj.optString("price");
		mOrderId = obj.optString("order_id");
		mGoodsId = obj.optString("goods_id");
	}

	public String getSubject() {
		return mSubject;
	}

	public String getBody() {
		return mBody;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getGoodsId() {
		return mGoodsId;
	}
}
