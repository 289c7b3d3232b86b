/*
 * Holds the ucid that UCSdk.login turns into the login result's uid.
 */
package com.bribenex.sdk.uc.utils;

public class UCUserInfo {
	private String ucid;

	public String getUcid() {
		return ucid;
	}

	public void setUcid(String ucid) {
		this.ucid = ucid;
	}
}
