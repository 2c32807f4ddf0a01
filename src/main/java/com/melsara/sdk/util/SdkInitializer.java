/*
 * Lazily created, synchronized singleton whose init stores the given channel id in a static field
 * of WancmsSDKAppService.
 */
package com.melsara.sdk.util;

import android.content.Context;

import com.melsara.sdk.WancmsSDKAppService;

/**
 * Sets the channel this package was built for (empty for the default one).
 */
public class SdkInitializer {
	private static SdkInitializer instance;

	public static synchronized SdkInitializer getInstance() {
		if (instance == null)
			instance = new SdkInitializer();
		return instance;
	}

	public void init(Context context, String channelId) {
		WancmsSDKAppService.channelId = channelId;
	}
}
