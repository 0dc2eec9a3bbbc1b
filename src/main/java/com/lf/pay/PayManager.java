package com.lf.pay;

import android.content.Context;

import com.lf.alipay.tools.AliPay;
import com.lf.wxpay.tools.WxPay;

public class PayManager {
	
	private PayListener mPayListener;
	
	public static final int PAY_ALIPAY = 0x1;
	public static final int PAY_WXPAY = 0x2;
	
	public static final int PAY_RESULT_SUCCESS = 0x1;
	public static final int PAY_RESULT_FAIL = 0x0;
	public static final int PAY_RESULT_CANCLE = -0x1;
	
	private static PayManager mPayManager;
	
	public static PayManager getInstance() {
		if(mPayManager == null) {
			mPayManager = new PayManager();
		}
		return mPayManager;
	}
	
	private PayManager() {}
	
	/**
	 * Initializes the payment module.
	 * @param context any context; its application context is used
	 */
	public void init(Context context) {
		WxPay.getInstance(context.getApplicationContext());
	}
	
	public void setUserId(String userId) {
		Constant.user_id = userId;
	}
	 /**
	  * Starts a payment.
	  * @param context context
	  * @param type payment channel: PAY_ALIPAY or PAY_WXPAY
	  * @param bean order data
	  */
	public final void pay(Context context, int type, PayBean bean) {
		switch (type) {
		case PAY_ALIPAY:
			AliPay.getInstance(context).pay(bean.getSubject(), 
					bean.getBody(), 
					bean.getPrice(), 
					bean.getOrderId(), 
					bean.getGoodsId());
			break;
		case PAY_WXPAY:
			WxPay.getInstance(context.getApplicationContext()).pay(bean.getSubject(), 
					bean.getBody(), 
					bean.getPrice(), 
					bean.getOrderId(), 
					bean.getGoodsId());
			break;
		}
	}
	
	/**
	 * Sets the listener that receives payment results.
	 * @param listener result listener
	 */
	public void setPayListener(PayListener listener) {
		mPayListener = listener;
	}
	
	public void paySuccess(String orderId, int code, String reason) {
		mPayListener.payResult(orderId, code, reason);
	}
}
