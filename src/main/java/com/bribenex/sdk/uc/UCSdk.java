/*
 * Drives the UC channel. initSDK stores appID and appKey from the config, and login signs in
 * through UC's SignIn and then asks a server for the user behind the session id. Logout and exit
 * report success at once. Results reach the game through SDK's forwarding methods, and datas
 * reports mark init, login start and login success. initSDK must run before login and
 * upLoadRoleInfo, which use the stored keys and activity.
 */
package com.bribenex.sdk.uc;

import android.app.Activity;
import android.util.Log;

import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.SDKConfigData;
import com.bribenex.sdk.uc.utils.UCUserInfo;
import com.bribenex.sdk.uc.utils.UCUserInfoListener;
import com.bribenex.sdk.uc.utils.UCUserInfoTask;
import com.bribenex.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

import ucsignin.SignIn;

public class UCSdk {
	private static UCSdk instance;
	private Activity context = null;
	private String appID;
	private String appKey;

	private static final String TAG = "UCSDK";

	public static UCSdk getInstance() {
		if (instance == null) {
			instance = new UCSdk();
		}
		return instance;
	}

	public void initSDK(Activity context, SDKConfigData data) {
		this.context = context;
		appID = data.getString("appID");
		appKey = data.getString("appKey");
		Log.d(TAG, "UC渠道初始化,appID=" + appID);
		SDK.getInstance().onResult(1, "gameID=" + SDK.getInstance().getGameID() + ",cheannel="
				+ SDK.getInstance().getChannelName() + ",UC渠道初始化");
		SDK.getInstance().datasInit();
	}

	/**
	 * Signs in with UC, then asks the game's server for the UC user behind the session id.
	 */
	public void login(Activity activity) {
		// With no network nothing is sent: the game gets code 0, and no datasLogin report is made.
		if (!SDKTools.isNetworkAvailable(activity)) {
			SDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
		SDK.getInstance().datasLogin();
		// Final so the listener below can use it; it becomes both the request's sid field and the
		// login result's sid.
		final String sid = SignIn.login(activity, appID, appKey);
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		UCUserInfoTask.newInstance().doRequest(activity, params, new UCUserInfoListener() {
			@Override
			public void onGetUserInfo(UCUserInfo userInfo) {
				// A null user info ends the login with code 0 and the sid in the message, and no
				// login result is sent.
				if (userInfo == null) {
					SDK.getInstance().onResult(0, "UC login failed: no user info for sid " + sid);
					return;
				}
				LoginResult result = new LoginResult();
				result.setSid(sid);
				result.setUid(userInfo.getUcid());
				// The channel ID value, for example 1006 for UC, not the channel's name.
				result.setChannel(SDK.getInstance().getCurrChannel());
				SDK.getInstance().onLoginResult(result);
				// Sent after the game's callback, and only for logins that returned a user.
				SDK.getInstance().datasLoginSuccess();
			}
		});
	}

	public void logout() {
		// Logout and exit report 1 without calling UC.
		SDK.getInstance().onLogoutCallBack(1, "注销成功");
	}

	public void exit() {
		SDK.getInstance().onExitGameCallBack(1, "退出成功");
	}

	public void upLoadRoleInfo(PlayerParams data) {
		Map<String, String> role = new HashMap<String, String>();
		role.put("roleId", data.getRoleId());
		role.put("roleName", data.getRoleName());
		// Sent as decimal text; for example, level 12 becomes "12".
		role.put("roleLevel", String.valueOf(data.getRoleLevel()));
		role.put("zoneId", data.getServerId());
		role.put("zoneName", data.getServerName());
		// Uses the activity kept by initSDK, not a caller's; before initSDK runs it is null.
		SignIn.submitRoleData(context, role);
	}
}
