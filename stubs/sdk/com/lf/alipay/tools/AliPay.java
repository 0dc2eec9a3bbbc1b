/*
 * Stand-in for the Alipay wrapper, which can't be had. Billing is not rebuilt: with no merchant key
 * there is no way to pay, so every payment answers unpaid (PAY_RESULT_FAIL) through PayManager.
 */
package com.lf.alipay.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lf.pay.PayManager;

/**
 * Pays an order by Alipay.
 */
public class AliPay {

	private static AliPay mInstance;

	public static synchronized AliPay getInstance(Context context) {
		if (mInstance == null)
			mInstance = new AliPay();
		return mInstance;
	}

	private AliPay() {
	}

	public void pay(String subject, String body, String price, final String orderId, String goodsId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				PayManager.getInstance().paySuccess(orderId, PayManager.PAY_RESULT_FAIL, "支付宝不可用");
			}
		});
	}
}
