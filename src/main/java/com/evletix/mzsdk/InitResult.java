/*
 * Immutable init outcome passed to onInitSuccess, carrying only the switchAccount flag.
 */
package com.evletix.mzsdk;

public class InitResult {
	public final boolean switchAccount;

	public InitResult(boolean switchAccount) {
		this.switchAccount = switchAccount;
	}
}
