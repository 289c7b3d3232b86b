package com.alsalin.cartoonwar;

import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests read of a running game. */
final class Game {
	/** The events of that name that reached the Lua stand-in, oldest first. */
	static List<Map<String, String>> lua(String event) throws Exception {
		List<Map<String, String>> events = new ArrayList<Map<String, String>>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			@SuppressWarnings("unchecked")
			Map<String, String> data = new ObjectMapper().readValue(item.msg.substring(item.msg.indexOf(' ') + 1), Map.class);
			if (event.equals(data.get("eventname"))) {
				events.add(data);
			}
		}
		return events;
	}

	/** The messages logged under tag that contain text. */
	static long logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
	}

	/** Runs the main looper until condition holds, for 15 s at most. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Lets the background work already started finish: 0.5 s of the main looper. */
	static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 500;
		until(() -> System.currentTimeMillis() >= end);
	}
}
