/*
 * Username, login time and sign copied from a successful ApiResult for loginSuccess.
 */
package com.melsara.sdk.domain;

public class LogincallBack {
	public String username;
	public long logintime;
	public String sign;
}
