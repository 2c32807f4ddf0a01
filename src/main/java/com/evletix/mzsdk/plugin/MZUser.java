/*
 * Singleton wrapper around the channel's user plugin. Every call checks for null first, so the
 * game may call it before or without a plugin.
 */
package com.evletix.mzsdk.plugin;

import com.evletix.mzsdk.MZUserAdapter;
import com.evletix.mzsdk.UserExtraData;

/**
 * The channel's user plugin as the game calls it; with no plugin it supports nothing.
 */
public class MZUser {
	private static MZUser instance;
	private MZUserAdapter plugin;

	public static synchronized MZUser getInstance() {
		if (instance == null)
			instance = new MZUser();
		return instance;
	}

	/**
	 * Replaced on every MZSDK.init; null is accepted and turns every call into a no-op.
	 */
	public void init(MZUserAdapter plugin) {
		this.plugin = plugin;
	}

	public boolean isSupport(String method) {
		// Example: with no plugin, isSupport("login") is false.
		return plugin != null && plugin.isSupportMethod(method);
	}

	public void login() {
		if (plugin != null)
			plugin.login();
	}

	public void submitExtraData(UserExtraData extraData) {
		if (plugin != null)
			plugin.submitExtraData(extraData);
	}

	public void exit() {
		if (plugin != null)
			plugin.exit();
	}
}
