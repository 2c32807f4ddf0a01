/*
 * MZUser calls these only after checking for null. Because isSupportMethod defaults to false, a
 * subclass must override it to report any method.
 */
package com.evletix.mzsdk;

/**
 * A channel's user plugin, created by MZSDK through its (Activity) constructor. A channel
 * overrides what it supports; the rest does nothing.
 */
public abstract class MZUserAdapter {
	public boolean isSupportMethod(String methodName) {
		return false;
	}

	public void login() {
	}

	public void submitExtraData(UserExtraData extraData) {
	}

	public void exit() {
	}
}
