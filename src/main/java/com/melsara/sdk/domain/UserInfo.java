/*
 * The logged-in user, kept in WancmsSDKAppService.userInfo and sent as JSON when querying ttb.
 */
package com.melsara.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public String id;
	public String username;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("z", username);
			json.put("b", id);
		} catch (JSONException e) {
			// On failure, the partly filled object is still returned.
			e.printStackTrace();
		}
		return json;
	}
}
