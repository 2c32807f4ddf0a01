/*
 * A process-wide singleton holds whatever pay plugin MZSDK.init last gave it and routes the game's
 * payments to that plugin.
 */
package com.evletix.mzsdk.plugin;

import com.evletix.mzsdk.IPay;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;

/**
 * The channel's pay plugin as the game calls it.
 */
public class MZPay {
	private static MZPay instance;
	private IPay plugin;

	public static synchronized MZPay getInstance() {
		if (instance == null)
			instance = new MZPay();
		return instance;
	}

	public void init(IPay plugin) {
		this.plugin = plugin;
	}

	public void pay(PayParams params) {
		// A null plugin and a plugin without "pay" both lead to onPayFail with code -1, which
		// reaches the pay listener if one is set.
		if (plugin != null && plugin.isSupportMethod("pay"))
			plugin.pay(params);
		else
			MZSDK.getInstance().onPayFail(-1, "pay not supported");
	}
}
