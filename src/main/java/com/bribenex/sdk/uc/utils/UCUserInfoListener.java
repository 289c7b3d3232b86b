/*
 * Receives the user info from a lookup, or null when the lookup fails.
 */
package com.bribenex.sdk.uc.utils;

public interface UCUserInfoListener {

	void onGetUserInfo(UCUserInfo userInfo);
}
