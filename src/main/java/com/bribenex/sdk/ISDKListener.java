/*
 * Callbacks the game registers through SDK.setSDKListener. SDK forwards each channel result to one
 * of them, and initCallBack gets 1 on success or 0 with the exception text.
 */
package com.bribenex.sdk;

public interface ISDKListener {
	void initCallBack(int code, String retMessage);

	void onLoginResult(LoginResult loginresult);

	void logoutCallBack(int retStatus, String retMessage);

	void payCallBack(int retStatus, String retMessage, String orderNum);

	void exitGameCallBack(int retStatus, String retMessage);

	void antiAddictionCallBack(int retStatus, String retMessage);

	void onResult(int code, String msg);
}
