/*
 * A plain bean holding one app ID, stored as given.
 */
package com.alsalin.sdk.entry;

public class HQAppInfo {
	private String appID;

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}
}
