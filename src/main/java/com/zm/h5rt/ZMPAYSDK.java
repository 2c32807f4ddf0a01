/*
 * An IPay implementation that keeps the given Activity and, as soon as it is constructed, tells
 * MZSDK that initialization succeeded by passing an InitResult built with false; it reports every
 * method name as supported.
 */
package com.zm.h5rt;

import android.app.Activity;

import com.evletix.mzsdk.IPay;
import com.evletix.mzsdk.InitResult;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;

public class ZMPAYSDK implements IPay {

	private Activity context;
	public ZMPAYSDK(Activity context){
		this.context = context;
		MZSDK.getInstance().onInitSuccess(new InitResult(false));
	}
	
	@Override
	public void pay(PayParams params) {
	}

	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}
}
