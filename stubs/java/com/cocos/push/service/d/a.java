/*
 * Stand-in for the push service's schedule store that PushScheduler calls (outside code): a
 * package's schedule and silent window, kept in the "ccpush" preferences.
 */
package com.cocos.push.service.d;

import android.content.Context;
import android.content.SharedPreferences;

import com.cocos.push.service.b.u;

public final class a {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ccpush", Context.MODE_PRIVATE);
	}

	/** Stores pkg's schedule; true when it differs from the one stored before. */
	public static boolean a(Context context, String pkg, int delay, int interval, int average, int time) {
		String schedule = delay + "," + interval + "," + average + "," + time;
		if (schedule.equals(prefs(context).getString("schedule." + pkg, null))) {
			return false;
		}
		prefs(context).edit().putString("schedule." + pkg, schedule).commit();
		return true;
	}

	/** True when a schedule is stored for key. */
	public static boolean g(Context context, String key) {
		return prefs(context).contains("schedule." + key);
	}

	/** pkg's silent window, or null when none is stored. */
	public static u h(Context context, String pkg) {
		String window = prefs(context).getString("silent." + pkg, null);
		if (window == null) {
			return null;
		}
		String[] parts = window.split(",");
		return new u(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
				Integer.parseInt(parts[3]));
	}
}
