/*
 * A plain bean for the account a login hands back: an open ID and a user name, stored with no
 * checks.
 */
package com.alsalin.sdk.entry;

public class HQAccountInfo {
	private String openID;
	private String userName;

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
