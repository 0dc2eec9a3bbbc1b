/*
 * Stand-in for the WeChat Pay wrapper, which can't be had. Billing is not rebuilt: with no merchant
 * key there is no way to pay, so every payment answers unpaid (PAY_RESULT_FAIL) through PayManager.
 */
package com.lf.wxpay.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lf.pay.PayManager;

/**
 * Pays an order by WeChat Pay.
 */
public class WxPay {

	private static WxPay mInstance;

	public static synchronized WxPay getInstance(Context context) {
		if (mInstance == null)
			mInstance = new WxPay();
		return mInstance;
	}

	private WxPay() {
	}

	public void pay(String subject, String body, String price, final String orderId, String goodsId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				PayManager.getInstance().paySuccess(orderId, PayManager.PAY_RESULT_FAIL, "微信支付不可用");
			}
		});
	}
}
