/*
 * Robolectric tests of the game's start-up. Before each test, Start.device prepares the device.
 * Each test then launches AppActivity through Start.launch and checks what it did by reading the
 * log, dialogs, files, alarms and started intents. The system properties game.landscape and
 * game.debug steer orientation and debug mode, and both are cleared after each test. The default
 * uncaught-exception handler is also put back after each test, since launching installs the game's
 * own. Game.exitStatus runs calls that end the app and returns the exit status they asked for.
 */
package com.alsalin.cartoonwar;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.bribenex.sdk.SDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * Saved when the test object is built, before any launch, so defaults() can put it back.
	 */
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void device() throws Exception {
		// Mounts storage, registers free space on both partitions and starts the servers before
		// every test.
		Start.device();
	}

	@After
	public void defaults() {
		System.clearProperty("game.landscape");
		System.clearProperty("game.debug");
		// Without this, the crash handler installed by a launch would stay in place for later
		// tests.
		Thread.setDefaultUncaughtExceptionHandler(previous);
	}

	@Test
	public void startSetsUpTheDefaultChannelAndTellsLua() throws Exception {
		AppActivity activity = Start.launch();
		// Waits until LuaStandIn has logged an init call before reading Lua's init calls.
		Game.until(() -> Game.logged("LuaStandIn", "\"init\"") > 0);
		Map<String, String> init = Game.lua("init").get(0);
		// 1 is the code SDK.init reports on success.
		assertEquals("1", init.get("code"));
		assertEquals("HUAQING", SDK.getInstance().getChannelName());
		// With no properties set, the game runs in sensor landscape and shows no debug dialog.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		// FileDir under the files directory is where the crash test finds its reports.
		assertTrue(new File(activity.getFilesDir(), "FileDir").isDirectory());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void portraitAndDebugAsTheNativeSideSays() throws Exception {
		System.setProperty("game.landscape", "false");
		System.setProperty("game.debug", "true");
		AppActivity activity = Start.launch();
		// landscape=false gives sensor portrait; debug=true keeps the screen on and, with no WiFi,
		// shows a dialog asking to open it.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please open WIFI for debuging...", shadowOf(dialog).getMessage());
		// The negative button dismisses the dialog once the main looper has run.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!dialog.isShowing());

		// A fresh launch shows the dialog again; this time the positive button ends the app with
		// status 0 and opens the WiFi settings.
		Start.launch();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Integer.valueOf(0), Game.exitStatus(() -> {
			again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void debugOnWifiShowsNoDialog() {
		System.setProperty("game.debug", "true");
		// A connected WiFi network is active, so debug mode has no reason to show the dialog.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Start.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aCrashOnAnyThreadIsWrittenDownAndExits() throws Exception {
		AppActivity activity = Start.launch();
		Thread worker = new Thread("worker");
		// The default handler is called directly with a worker thread, as if that thread had
		// crashed; it exits with status 1.
		assertEquals(Integer.valueOf(1), Game.exitStatus(() -> Thread.getDefaultUncaughtExceptionHandler()
				.uncaughtException(worker, new IllegalStateException("boom"))));
		// Matches "android-", then eight digits, three two-digit groups and three digits joined by
		// underscores, then ".txt"; the first match is read.
		File[] reports = new File(activity.getFilesDir(), "FileDir").listFiles((dir, name) -> name.matches("android-\\d{8}_\\d\\d_\\d\\d_\\d\\d_\\d{3}\\.txt"));
		String report = Files.readString(reports[0].toPath());
		assertTrue(report.contains("java.lang.IllegalStateException: boom"));
		// Besides the stack trace, the report lists the device's model, version and fingerprint.
		assertTrue(report.contains("Android.MODEL(") && report.contains("Android.VERSION(") && report.contains("Android.FINGERPRINT("));
	}

	@Test
	public void localIpAddressIsTheWifiAddress() throws Exception {
		android.net.wifi.WifiInfo wifi = ShadowWifiInfo.newInstance();
		// The WiFi address is set as four bytes; getLocalIpAddress must return it in dotted form,
		// 10.0.2.15.
		shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] {10, 0, 2, 15}));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Start.launch();
		assertEquals("10.0.2.15", AppActivity.getLocalIpAddress());
	}

	@Test
	public void appInfoRestartAndExit() {
		Start.launch();
		// getAppInfo joins three values with |: the package name first, then 1.0 and 1.
		assertEquals("com.alsalin.cartoonwar|1.0|1", GlobalFunction.getAppInfo());
		// restartApp exits with 0 after scheduling an alarm; the next lines check that the alarm's
		// intent targets AppActivity.
		assertEquals(Integer.valueOf(0), Game.exitStatus(() -> GlobalFunction.restartApp(0)));
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
		// exitApp also ends the app with status 0.
		assertEquals(Integer.valueOf(0), Game.exitStatus(GlobalFunction::exitApp));
	}
}
