/*
 * Implements a default channel as a singleton state machine that answers every request at once
 * through SDK callbacks. Setup runs first: the public initSDK stores the activity, reads the
 * channel and game parameters, and then runs the private init, which moves the state to
 * StateInited. login needs the inited state and a network, and reports a fixed uid and sid. pay
 * needs the inited and logged-in states and a network, and then reports success right away. logout
 * moves the state back to StateInited.
 */
package com.bribenex.sdk.hq;

import android.app.Activity;
import android.util.Log;

import com.bribenex.sdk.ActivityCallbackAdapter;
import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.SDKConfigData;
import com.bribenex.sdk.utils.SDKTools;

public class HQSdk {
	private static HQSdk instance;
	private SDKState state = SDKState.StateDefault;// sdk初始化登录状态
	private Activity context = null;
	private String payCallback;// 发货参数
	private String appID;// 渠道参数
	private String appKey;
	private String gameID;
	private String gameKey;

	private static final String TAG = "HQSDK";

	// sdk 状态
	enum SDKState {
		/**
		 * Declaration order matters because isInited and isLogin compare ordinals, so StateLogin
		 * counts as inited but not as logged in.
		 */
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	};

	/**
	 * 获取HQSdk对象
	 * 
	 * @return
	 */
	public static HQSdk getInstance() {
		// The instance is created on the first call, and every later call returns the same one.
		if (instance == null) {
			instance = new HQSdk();
		}
		return instance;
	}

	/**
	 * 初始化sdk方法
	 * 
	 * @param activity
	 */
	private void initSDK(Activity activity) {
		Log.d(TAG, "默认渠道初始化开始,gameID=" + gameID);
		// Both state changes happen in this one synchronous call, so StateIniting is never seen
		// from outside it.
		state = SDKState.StateIniting;
		/******* 默认渠道初始化代码 开始,以下参数根据渠道自行更改 *******/

		SDK.getInstance().onResult(
				1,
				"gameID=" + gameID + "cheannel="
						+ SDK.getInstance().getChannelName()
						+ ",默认渠道初始化");
		SDK.getInstance().datasInit();
		SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			public void onDestroy() {
				super.onDestroy();
			}
		});
		state = SDKState.StateInited;
		/******* 默认渠道初始化代码 结束 *******/
		Log.d(TAG, "默认渠道初始化结束");
	}

	/**
	 * 解析sdk初始化数据
	 * 
	 * @param data
	 */
	private void parseSDKParams(SDKConfigData data) {
		// Channel values come from the config data, while the game ID and key come from the SDK
		// singleton.
		payCallback = data.getString("payCallback");
		appID = data.getString("appID");
		appKey = data.getString("appKey");
		gameID = SDK.getInstance().getGameID();
		gameKey = SDK.getInstance().getGameKey();
	}

	/**
	 * 退出游戏
	 */
	public void exit() {
		SDK.getInstance().onExitGameCallBack(1, "退出成功");
	}

	/**
	 * sdk初始化数据入口
	 * 
	 * @param context
	 * @param data
	 */
	public void initSDK(Activity context, SDKConfigData data) {
		this.context = context;
		// Parsing runs before init so that gameID is already set for the init log and the onResult
		// message.
		parseSDKParams(data);
		initSDK(context);
	}

	/**
	 * 查看sdk初始化状态
	 * 
	 * @return
	 */
	public boolean isInited() {
		// This is true for StateInited, StateLogin and StateLogined.
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	/**
	 * 查看当前登录状态
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// Only StateLogined is at or past this ordinal, so a login still in progress returns
		// false.
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	/**
	 * 请求登录
	 * 
	 * @param activity
	 */
	public void login(Activity activity) {
		SDK.getInstance().onResult(1, "默认渠道请求登录");
		// When the SDK is not yet inited, this call only runs init and returns without logging in,
		// so a second call is needed to log in.
		if (state.ordinal() < SDKState.StateInited.ordinal()) {
			initSDK(activity);
		} else {

			// When there is no network, code 0 is reported and the state stays unchanged.
			if (!SDKTools.isNetworkAvailable(activity)) {
				SDK.getInstance().onResult(0,
						"The network now is unavailable");
				return;
			}

			state = SDKState.StateLogin;
			/******* 默认渠道登录代码 开始,以下代码根据要求自行处理,uid不能为空 *******/
			SDK.getInstance().datasLogin();
			Log.i(TAG, "默认渠道登录请求");
			// 登录成功
			LoginResult result = new LoginResult();
			result.setChannel(SDK.getInstance().getCurrChannel());// 渠道
			// The sid is the channel name followed by "_123456", which matches the uid set below.
			result.setSid(SDK.getInstance().getChannelName() + "_123456");// sid参数
			result.setUid("123456");// uid参数,根据渠道自行更改
			SDK.getInstance().onLoginResult(result);// 登录接口
			SDK.getInstance().datasLoginSuccess();
			Log.i(TAG, "默认渠道登录返回");
			// Logined is set only after onLoginResult and the success data call, so isLogin stays
			// false while they run.
			state = SDKState.StateLogined;
			/******* 默认渠道登录代码 结束 *******/
		}
	}

	/**
	 * 注销
	 */
	public void logout() {
		if (isLogin()) {
			// The state drops back only from StateLogined, but the success callback is sent in
			// every case.
			state = SDKState.StateInited;
		}
		SDK.getInstance().onLogoutCallBack(1, "注销成功");
	}

	/**
	 * 直接跳转支付
	 * 根据游戏规则自行处理
	 * @param activity
	 * @param data
	 */
	public void pay(Activity activity, PayParams data) {
		// Checks run in order, reporting code 2 when not inited, 5 when not logged in and 0 when
		// there is no network, and the first failure returns.
		if (!isInited()) {
			SDK.getInstance().onResult(2, "The sdk is not inited.");
			return;
		}

		if (!isLogin()) {
			SDK.getInstance().onResult(5, "The sdk is not login.");
			return;
		}

		if (!SDKTools.isNetworkAvailable(activity)) {
			SDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
		/** 在此直接处理支付,完成支付回调吧 */
		SDK.getInstance().datasPay();
		// Success is reported with an empty third argument and without contacting any payment
		// service.
		SDK.getInstance().payCallBack(1, "支付成功", "");
		SDK.getInstance().datasPaySuccess();
	}

}
