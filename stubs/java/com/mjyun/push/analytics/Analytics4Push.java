/*
 * Stand-in for the push SDK's analytics, a remote service: each event is logged with its params.
 */
package com.mjyun.push.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Analytics4Push {
	private static final String TAG = "Analytics4Push";
	private static boolean debug;

	public static void setDebugMode(boolean enable) {
		debug = enable;
		Log.i(TAG, "setDebugMode " + enable);
	}

	public static void executeAnalytics(Context context, String eventId) {
		executeAnalytics(context, eventId, null);
	}

	public static void executeAnalytics(Context context, String eventId, HashMap<String, Object> params) {
		Log.i(TAG, "event " + eventId + " params=" + params + " debug=" + debug);
	}
}
