/*
 * Runnable queued by WancmsSDKManager.init that asks the API client to fetch service contact
 * details.
 */
package com.melsara.sdk;

import com.melsara.sdk.util.ApiClient;

class InitTask implements Runnable {

	final WancmsSDKManager manager;

	InitTask(WancmsSDKManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		ApiClient.getInstance(WancmsSDKManager.appContext).fetchServiceContact();
	}
}
