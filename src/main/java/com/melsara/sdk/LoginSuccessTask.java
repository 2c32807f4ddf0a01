/*
 * Runnable queued by the service when it is started with the login_success extra; it puts the user
 * name under z and the user id under b, sends that JSON through getTtbBalance and stores the
 * integer result in uploadResult.
 */
package com.melsara.sdk;

import com.melsara.sdk.util.ApiClient;

import org.json.JSONObject;

class LoginSuccessTask implements Runnable {

	final WancmsSDKAppService service;

	LoginSuccessTask(WancmsSDKAppService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Any failure, including a null userInfo, is only printed, and uploadResult keeps its
		// previous value.
		try {
            JSONObject request = new JSONObject();
            request.put("z", WancmsSDKAppService.userName);
            request.put("b", WancmsSDKAppService.userInfo.id);
			
			WancmsSDKAppService.uploadResult = ApiClient.getInstance(service).getTtbBalance(request.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
