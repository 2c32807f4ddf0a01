/*
 * MZPay calls pay only after isSupportMethod("pay") has returned true.
 */
package com.evletix.mzsdk;

/**
 * A channel's pay plugin, created by MZSDK through its (Activity) constructor.
 */
public interface IPay {
	void pay(PayParams params);

	boolean isSupportMethod(String method);
}
