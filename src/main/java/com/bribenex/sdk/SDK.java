/*
 * Singleton between the game and the channel plugins. init must run first: it keeps the activity
 * and application, reads the meta-data into SDKConfigData, sets up FUser and then FPay, and
 * reports to the listener's initCallBack. Channel code calls the on... and payCallBack methods,
 * which forward to the listener, and the datas methods, which post a step report through
 * HQMsgManager. Lifecycle calls go to an optional ActivityCallbackAdapter.
 */
package com.bribenex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bribenex.sdk.components.FPay;
import com.bribenex.sdk.components.FUser;
import com.bribenex.sdk.utils.ChannelUtils;
import com.bribenex.sdk.utils.HQMsgManager;
import com.bribenex.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK layer the game talks to: it reads the app's meta-data, makes the channel's plugins and
 * hands the channel's answers on to the game's listener.
 */
public class SDK {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SDK instance;

	private Activity context;
	private Application application;
	/**
	 * Must be set before init; init and every forwarding method call it with no null check.
	 */
	private ISDKListener listener;
	private SDKConfigData sdkParams;
	private ActivityCallbackAdapter activityCallback;

	public static SDK getInstance() {
		if (instance == null) {
			instance = new SDK();
		}
		return instance;
	}

	public void setSDKListener(ISDKListener listener) {
		this.listener = listener;
	}

	public void init(Activity activity) {
		context = activity;
		application = activity.getApplication();
		// Any exception from reading the meta-data or building the plugins is reported with code 0
		// and its text, and the success callback is skipped. If FUser throws, FPay is not set up.
		try {
			sdkParams = new SDKConfigData(activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).metaData);
			// FUser and FPay read the channel through getCurrChannel, which uses application, so
			// application has to be assigned above first.
			FUser.getInstance().init(activity);
			FPay.getInstance().init(activity);
		} catch (Exception e) {
			listener.initCallBack(0, String.valueOf(e));
			return;
		}
		listener.initCallBack(1, "init success");
	}

	public String getGameID() {
		// Read from the package manager on each call and "" when the key is missing; it needs
		// application, which is set only by init.
		return SDKTools.getMetaData(application, "GAMEID");
	}

	public String getGameKey() {
		return SDKTools.getMetaData(application, "GAMEKEY");
	}

	public String getCurrChannel() {
		return SDKTools.getMetaData(application, "CHANNEL_ID");
	}

	public String getChannelName() {
		// Maps the CHANNEL_ID value to a name through ChannelUtils; the tests expect HUAQING for
		// the default channel.
		return ChannelUtils.getInstance().getChannel(getCurrChannel());
	}

	public SDKConfigData getSDKParams() {
		return sdkParams;
	}

	public Application getApplication() {
		return application;
	}

	public void runOnMainThread(Runnable runnable) {
		// On the main thread the runnable runs before this method returns; from any other thread
		// it is queued on the main looper and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public void onResult(int code, String msg) {
		listener.onResult(code, msg);
	}

	public void onLoginResult(LoginResult result) {
		listener.onLoginResult(result);
	}

	public void onLogoutCallBack(int retStatus, String retMessage) {
		listener.logoutCallBack(retStatus, retMessage);
	}

	public void payCallBack(int retStatus, String retMessage, String orderNum) {
		listener.payCallBack(retStatus, retMessage, orderNum);
	}

	public void onExitGameCallBack(int retStatus, String retMessage) {
		listener.exitGameCallBack(retStatus, retMessage);
	}

	public void datasInit() {
		datas("init");
	}

	public void datasLogin() {
		datas("login");
	}

	public void datasLoginSuccess() {
		datas("loginSuccess");
	}

	public void datasPay() {
		datas("pay");
	}

	public void datasPaySuccess() {
		datas("paySuccess");
	}

	/** Reports one step of the channel's flow to the SDK server. */
	private void datas(String step) {
		// Each report carries the step name, the GAMEID meta-data and the CHANNEL_ID meta-data;
		// datasLogin, for example, sends step login.
		Map<String, String> data = new HashMap<String, String>();
		data.put("step", step);
		data.put("gameID", getGameID());
		data.put("channel", getCurrChannel());
		HQMsgManager.getInstance().onDatas(1, data);
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		activityCallback = callback;
	}

	public void onBackPressed() {
		// Each lifecycle forward does nothing until setActivityCallback supplies an adapter.
		if (activityCallback != null) {
			activityCallback.onBackPressed();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(intent);
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}
}
