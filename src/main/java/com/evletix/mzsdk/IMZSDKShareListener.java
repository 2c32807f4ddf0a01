/*
 * Receives a share's outcome as a success flag plus its ShareParams.
 */
package com.evletix.mzsdk;

public interface IMZSDKShareListener {
	void onShareResult(boolean success, ShareParams params);
}
