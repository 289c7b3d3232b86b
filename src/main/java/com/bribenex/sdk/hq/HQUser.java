/*
 * Wraps HQSdk behind the user interface. The constructor inits the SDK with the activity and the
 * SDK singleton's params, so building this object is what moves HQSdk out of its default state.
 * login, logout and exit are forwarded, and the other methods do nothing.
 */
package com.bribenex.sdk.hq;

import android.app.Activity;
import android.util.Log;

import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;

public class HQUser implements IUser {
	private Activity context;

	private static final String TAG = "HQSDK";

	public HQUser(Activity context) {
		this.context = context;
		HQSdk.getInstance().initSDK(this.context,
				SDK.getInstance().getSDKParams());
	}

	public void login() {
		Log.d(TAG, "调用HQUser.login开始");
		HQSdk.getInstance().login(context);
		Log.d(TAG, "调用HQUser.login结束");
	}

	public void login(int flag) {
		Log.d(TAG, "调用HQUser.login开始" + "flag=" + flag);
		// The flag is only logged, so both login overloads behave the same.
		this.login();
		Log.d(TAG, "调用HQUser.login结束" + "flag=" + flag);
	}

	public void logout() {
		HQSdk.getInstance().logout();
	}

	public void doSdkAntiAddictionQuery() {
	}

	public void createPlayer(PlayerParams data) {
	}

	public void upgrade(PlayerParams data) {
	}

	public void upLoadRoleInfo(PlayerParams data) {
	}

	public void show() {
	}

	public void hide() {
	}

	public void exit() {
		HQSdk.getInstance().exit();
	}

	public void userCenter() {
	}
}
