package com.alsalin.cartoonwar;

import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.shadows.ShadowLog;

import standin.Servers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests read of a running game. */
public final class Game {
	/** The events of that name that reached the Lua stand-in, oldest first. */
	public static List<Map<String, String>> lua(String event) {
		List<Map<String, String>> events = new ArrayList<Map<String, String>>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			@SuppressWarnings("unchecked")
			Map<String, String> data = json(item.msg.substring(item.msg.indexOf(' ') + 1));
			if (event.equals(data.get("eventname"))) {
				events.add(data);
			}
		}
		return events;
	}

	@SuppressWarnings("rawtypes")
	private static Map json(String text) {
		try {
			return new ObjectMapper().readValue(text, Map.class);
		} catch (java.io.IOException e) {
			throw new AssertionError(text, e);
		}
	}

	/** The messages logged under tag that contain text. */
	public static long logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
	}

	/** Runs the main looper until condition holds, for 15 s at most. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Lets the background work already started finish: 0.5 s of the main looper. */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 500;
		until(() -> System.currentTimeMillis() >= end);
	}

	/** The JSON "param" of each request that reached path, decoded, oldest first. */
	public static List<Map<String, Object>> sent(String path) {
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		for (Map<String, String> form : Servers.requests(path)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> param = json(URLDecoder.decode(form.get("param"), StandardCharsets.UTF_8));
			params.add(param);
		}
		return params;
	}

	/** Posts a form, signed as the code signs it, to a server's stand-in; gives the HTTP status. */
	public static int post(String url, Map<String, String> form) throws java.io.IOException {
		long time = System.currentTimeMillis();
		StringBuilder body = new StringBuilder("auth_time=" + time + "&auth_sign=" + com.bribenex.sdk.utils.MD5.getSign(time));
		for (Map.Entry<String, String> field : form.entrySet()) {
			body.append('&').append(field.getKey()).append('=').append(java.net.URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
		}
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return connection.getResponseCode();
	}

	/** The status job exits the process with, caught; null when it doesn't exit. */
	@SuppressWarnings("removal")
	public static Integer exitStatus(Runnable job) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped(status);
			}
		});
		try {
			job.run();
			return null;
		} catch (ExitTrapped e) {
			return e.status;
		} finally {
			System.setSecurityManager(previous);
		}
	}

	private static final class ExitTrapped extends SecurityException {
		final int status;

		ExitTrapped(int status) {
			this.status = status;
		}
	}
}
