/*
 * Plain holder for one pay channel's id, name, payWay and description, filled by its constructor.
 */
package com.melsara.sdk.domain;

public class ChannelInfo {
	public int channelId;
	public String name;
	public String payWay;
	public String desc;

	public ChannelInfo(int channelId, String name, String payWay, String desc) {
		this.channelId = channelId;
		this.name = name;
		this.payWay = payWay;
		this.desc = desc;
	}
}
