/*
 * Wraps UCSdk behind the user interface. The constructor inits it with the activity and the SDK
 * singleton's params, so a UCUser must exist before login, logout, exit or role upload reach
 * UCSdk. Both login overloads make the same call, and the flag is ignored. The remaining methods,
 * such as show, hide, userCenter and createPlayer, have empty bodies.
 */
package com.bribenex.sdk.uc;

import android.app.Activity;
import android.util.Log;

import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;

public class UCUser implements IUser {
	private Activity context;

	private static final String TAG = "UCSDK";

	public UCUser(Activity context) {
		this.context = context;
		UCSdk.getInstance().initSDK(this.context,
				SDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		Log.d(TAG, "调用MIUser.login开始");
		UCSdk.getInstance().login(context);
		Log.d(TAG, "调用MIUser.login结束");
	}

	@Override
	public void login(int flag) {
		// The flag is neither used nor logged, so this overload matches login() exactly.
		Log.d(TAG, "调用MIUser.login开始");
		UCSdk.getInstance().login(context);
		Log.d(TAG, "调用MIUser.login结束");
	}

	@Override
	public void userCenter() {
	}

	@Override
	public void logout() {
		UCSdk.getInstance().logout();
	}

	@Override
	public void exit() {
		UCSdk.getInstance().exit();
	}

	@Override
	public void doSdkAntiAddictionQuery() {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void upgrade(PlayerParams data) {
	}

	@Override
	public void createPlayer(PlayerParams data) {
	}

	@Override
	public void upLoadRoleInfo(PlayerParams data) {
		// Role info is forwarded unchanged, while createPlayer and upgrade drop their data.
		UCSdk.getInstance().upLoadRoleInfo(data);
	}

}
