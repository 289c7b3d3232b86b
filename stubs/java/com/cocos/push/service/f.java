/*
 * Stand-in for the push service's helper that PushScheduler calls (outside code): a worker
 * thread, a delayed broadcast to the app's own package, and the app's push client id.
 */
package com.cocos.push.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class f {
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

	public static void a(Runnable runnable) {
		WORKER.execute(runnable);
	}

	public static void a(final Context context, String action, int type, int delayMillis, int code, String text,
			String clientId, int step) {
		final Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra("type", type)
				.putExtra("code", code).putExtra("text", text).putExtra("clientId", clientId).putExtra("step", step);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				context.sendBroadcast(intent);
			}
		}, delayMillis);
	}

	/** The app's push client id: made once, then kept. */
	public static synchronized String f(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ccpush", Context.MODE_PRIVATE);
		String id = prefs.getString("clientId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("clientId", id).commit();
		}
		return id;
	}
}
