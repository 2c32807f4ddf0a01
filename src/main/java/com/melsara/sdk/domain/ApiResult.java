/*
 * Mutable holder for one server answer. Every parse method delegates to parse, so all answer types
 * read the same keys.
 */
package com.melsara.sdk.domain;

import org.json.JSONObject;

/**
 * A server answer. Keys: a code (1 is success), c message, z username, d password,
 * e login time, f sign, g user id, b platform-coin balance.
 */
public class ApiResult {
	public static final int SUCCESS = 1;

	/**
	 * These defaults make an unparsed result read as a failure with the default network-error
	 * message.
	 */
	public int code = -1;
	public String msg = "网络连接错误";
	public String username;
	public String password;
	public long logintime;
	public String sign;
	public String id;
	public int ttb;

	public boolean isSuccess() {
		return code == SUCCESS;
	}

	private void parse(JSONObject json) {
		// A missing key a gives -1, so it counts as a failure.
		code = json.optInt("a", -1);
		// optString returns an empty string for a missing key, so msg loses its default even when
		// c is absent.
		msg = json.optString("c");
		username = json.optString("z");
		password = json.optString("d");
		// Missing numeric keys give 0.
		logintime = json.optLong("e");
		sign = json.optString("f");
		id = json.optString("g");
		ttb = json.optInt("b");
	}

	public void parseRegisterResult(JSONObject json) {
		parse(json);
	}

	public void parseLoginResult(JSONObject json) {
		parse(json);
	}

	public void parseLogoutResult(JSONObject json) {
		parse(json);
	}

	public void parseTtbPayResult(JSONObject json) {
		parse(json);
	}

	public void parseJzPayResult(JSONObject json) {
		parse(json);
	}

	public void parseTtbResult(JSONObject json) {
		parse(json);
	}
}
