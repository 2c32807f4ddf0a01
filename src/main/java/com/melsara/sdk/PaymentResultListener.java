/*
 * Shows payment outcomes as long toasts on the application context: success shows money and
 * message, failure shows the message only.
 */
package com.melsara.sdk;

import android.widget.Toast;

import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;

/**
 * Demo payment callback, the twin of LoginResultListener.
 */
class PaymentResultListener implements OnPaymentListener {

	final WancmsSDKActivity activity;

	PaymentResultListener(WancmsSDKActivity activity) {
		this.activity = activity;
	}

	@Override
	public void paymentError(PaymentErrorMsg msg) {
		Toast.makeText(activity.getApplication(), msg.msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void paymentSuccess(PaymentCallbackInfo info) {
		// Example: money 6 and msg "ok" show as money:6 msg:ok.
		Toast.makeText(activity.getApplication(), "money:" + info.money + " msg:" + info.msg, Toast.LENGTH_LONG).show();
	}
}
