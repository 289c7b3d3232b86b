/*
 * Stand-in for the CCPush client SDK (outside code; the push server is not rebuilt). Each request
 * is accepted at once and answered with the broadcast ACTION to the app's own package, which
 * CCPushRecevier turns into the matching callback with retCode 0. A message from the server is the
 * same broadcast, which a run sends to play the server's part. Local timers are real alarms.
 */
package com.cocos;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class CCPush {
	public static final String ACTION = "com.cocos.push.action.CALLBACK";
	public static final String EXTRA_CALLBACK = "callback";
	static final String PREFS = "ccpush";
	private static final String TAG = "CCPush";
	private static final Map<Integer, PendingIntent> TIMERS = new HashMap<Integer, PendingIntent>();
	private static String appId;
	private static String appKey;
	private static boolean debug;

	public static void init(Context context, boolean debugMode) {
		Bundle metaData = null;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "no meta-data: " + e);
		}
		init(context, metaData == null ? "" : String.valueOf(metaData.get("appID")),
				metaData == null ? "" : String.valueOf(metaData.get("appKey")), debugMode);
	}

	public static void init(Context context, String id, String key, boolean debugMode) {
		appId = id;
		appKey = key;
		debug = debugMode;
		Log.i(TAG, "init appId=" + appId + " appKey=" + appKey + " debug=" + debug);
	}

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static String getSDKVersion() {
		return "1.0";
	}

	public static void setAccount(Context context, String account) {
		context.sendBroadcast(answer(context, "onSetAccount").putExtra("account", account));
	}

	public static void delAccount(Context context) {
		context.sendBroadcast(answer(context, "onDelAccount"));
	}

	public static void setTags(Context context, List<String> tags) {
		context.sendBroadcast(tagAnswer(context, "onSetTags", tags));
	}

	public static void delTags(Context context, List<String> tags) {
		context.sendBroadcast(tagAnswer(context, "onDelTags", tags));
	}

	public static void startPush(Context context) {
		context.sendBroadcast(answer(context, "onStartPush"));
	}

	public static void stopPush(Context context) {
		context.sendBroadcast(answer(context, "onStopPush"));
	}

	public static int sendImMessage(Context context, String toAccount, String msgId, String content, String param) {
		Log.i(TAG, "sendImMessage to=" + toAccount + " msgId=" + msgId + " content=" + content + " param=" + param);
		context.sendBroadcast(answer(context, "onSendImMessage").putExtra("account", toAccount).putExtra("msgId", msgId));
		return 0;
	}

	public static int setLocalTimer(Context context, boolean flag, long delayMillis, String title, String content, String param) {
		PendingIntent timer = timer(context, delayMillis, title, content, param);
		alarms(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, timer);
		TIMERS.put(Objects.hash(delayMillis, title, content, param), timer);
		return 0;
	}

	public static int cancelLocalTimer(Context context, long delayMillis, String title, String content, String param) {
		PendingIntent timer = TIMERS.remove(Objects.hash(delayMillis, title, content, param));
		if (timer != null) {
			alarms(context).cancel(timer);
		}
		return 0;
	}

	public static int cancelAllLocalTimer(Context context) {
		for (PendingIntent timer : TIMERS.values()) {
			alarms(context).cancel(timer);
		}
		TIMERS.clear();
		return 0;
	}

	/** Stores the silent window where PushScheduler reads it (com.cocos.push.service.d.a.h). */
	public static int setSilentTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("silent." + context.getPackageName(),
						startHour + "," + startMinute + "," + endHour + "," + endMinute).commit();
		return 0;
	}

	public static int delSilentTime(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.remove("silent." + context.getPackageName()).commit();
		return 0;
	}

	public static JSONObject getParams(Intent intent) {
		JSONObject params = new JSONObject();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				try {
					params.put(key, JSONObject.wrap(extras.get(key)));
				} catch (JSONException e) {
					Log.w(TAG, "getParams " + key + ": " + e);
				}
			}
		}
		return params;
	}

	private static Intent answer(Context context, String callback) {
		return new Intent(ACTION).setPackage(context.getPackageName()).putExtra(EXTRA_CALLBACK, callback)
				.putExtra("retCode", 0);
	}

	private static Intent tagAnswer(Context context, String callback, List<String> tags) {
		return answer(context, callback).putStringArrayListExtra("successTags", new ArrayList<String>(tags))
				.putStringArrayListExtra("failTags", new ArrayList<String>());
	}

	private static PendingIntent timer(Context context, long delayMillis, String title, String content, String param) {
		Intent intent = answer(context, "onLocalTimer").putExtra("title", title).putExtra("content", content)
				.putExtra("param", param);
		return PendingIntent.getBroadcast(context, Objects.hash(delayMillis, title, content, param), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static AlarmManager alarms(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
