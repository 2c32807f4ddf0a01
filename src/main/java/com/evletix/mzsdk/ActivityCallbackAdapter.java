/*
 * Empty life-cycle hooks; MZSDK's onCreate, onResume, onStop and onDestroy call into whichever
 * adapter is set.
 */
package com.evletix.mzsdk;

/**
 * The host activity's life cycle as MZSDK hands it on; a plugin overrides what it needs.
 */
public class ActivityCallbackAdapter {
	public void onCreate() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
