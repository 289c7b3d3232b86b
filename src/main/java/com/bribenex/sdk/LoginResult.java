/*
 * Login result the game receives through SDK.onLoginResult. UCSdk fills sid, uid and channel and
 * leaves expansion unset. All fields are plain, with no checks.
 */
package com.bribenex.sdk;

public class LoginResult {
	private String sid;
	private String uid;
	/**
	 * UCSdk stores the CHANNEL_ID meta-data value here, not the channel's name.
	 */
	private String channel;
	private String expansion;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getExpansion() {
		return expansion;
	}

	public void setExpansion(String expansion) {
		this.expansion = expansion;
	}
}
