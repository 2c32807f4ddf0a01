/*
 * Public-field holder; LoginActivity sends deviceId and systemInfo, and ChargeActivity sends
 * deviceId.
 */
package com.melsara.sdk.domain;

public class DeviceInfo {
	public String deviceId;
	public String systemInfo;
	public String config;
}
