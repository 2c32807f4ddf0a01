/*
 * Receives ChargeActivity's outcome on the main thread, after the screen has called finish.
 */
package com.melsara.sdk.domain;

public interface OnPaymentListener {
	void paymentSuccess(PaymentCallbackInfo info);

	void paymentError(PaymentErrorMsg error);
}
