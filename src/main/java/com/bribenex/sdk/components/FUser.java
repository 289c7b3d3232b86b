/*
 * Singleton that picks the user plugin once in init, UCUser when CHANNEL_ID is 1006 and HQUser
 * otherwise, then passes each call straight to it. init must run before any other method, because
 * those methods use the plugin with no null check. The channel is read through SDK, so SDK.init
 * has to set the application first.
 */
package com.bribenex.sdk.components;

import android.app.Activity;

import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.hq.HQUser;
import com.bribenex.sdk.uc.UCUser;

/**
 * Makes the channel's user plugin and hands each call on to it.
 */
public class FUser {
	/**
	 * Compared with the CHANNEL_ID meta-data value; FPay uses the same constant to give UC no pay
	 * plugin.
	 */
	static final String CHANNEL_UC = "1006";

	private static FUser instance;
	private IUser userPlugin;

	public static FUser getInstance() {
		if (instance == null) {
			instance = new FUser();
		}
		return instance;
	}

	public void init(Activity activity) {
		if (CHANNEL_UC.equals(SDK.getInstance().getCurrChannel())) {
			userPlugin = new UCUser(activity);
		} else {
			userPlugin = new HQUser(activity);
		}
	}

	public void login() {
		userPlugin.login();
	}

	public void logout() {
		userPlugin.logout();
	}

	public void exit() {
		userPlugin.exit();
	}

	public void show() {
		userPlugin.show();
	}

	public void hide() {
		userPlugin.hide();
	}

	public void doSdkAntiAddictionQuery() {
		userPlugin.doSdkAntiAddictionQuery();
	}

	public void createPlayer(PlayerParams data) {
		userPlugin.createPlayer(data);
	}

	public void upLoadRoleInfo(PlayerParams data) {
		userPlugin.upLoadRoleInfo(data);
	}

	public void upgrade(PlayerParams data) {
		userPlugin.upgrade(data);
	}
}
