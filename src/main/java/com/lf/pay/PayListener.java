package com.lf.pay;

/**
 * Receives the result of a payment.
 */
public interface PayListener {

	/**
	 * @param result PayManager.PAY_RESULT_SUCCESS, PAY_RESULT_FAIL or PAY_RESULT_CANCLE
	 */
	public void payResult(String orderId, int result, String reason);
}
