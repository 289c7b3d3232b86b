/*
 * Robolectric tests that drive CCPushHelper's static calls and check their effects: native log
 * lines under the CCPushNative tag, posted notifications, sent broadcasts and PushScheduler's
 * silent-window answers. Each test first runs Start.device and Start.launch, takes the application
 * and clears PushScheduler's static instance, so scheduler state does not pass from one test to
 * the next. A message from the server is played by broadcasting CCPush.ACTION to the game's
 * package, and CCPushRecevier.onReceive dispatches it by its callback extra. Timed behaviour is
 * checked by advancing the main looper's clock with idleFor, and asynchronous results are awaited
 * with Game.until or Game.settle.
 */
package com.cocos;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alsalin.cartoonwar.Game;
import com.alsalin.cartoonwar.Start;
import com.cocos.push.service.d.PushScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's handle on the push client SDK, after AppActivity has called CCPushHelper.init. */
@RunWith(RobolectricTestRunner.class)
public class CCPushHelperTest {
	private Application app;

	@Before
	public void start() throws Exception {
		Start.device();
		Start.launch();
		app = RuntimeEnvironment.getApplication();
		// Set to null by reflection so that the next PushScheduler.getInstance call does not reuse
		// a scheduler built in an earlier test.
		ReflectionHelpers.setStaticField(PushScheduler.class, "instance", null);
	}

	/** Waits until the native side has logged line. */
	private static void nativeGets(String line) throws Exception {
		Game.until(() -> Game.logged("CCPushNative", line) > 0);
	}

	/**
	 * No retCode extra is put, so onReceive reads its default of 0, and setPackage keeps the
	 * broadcast within the game's own package.
	 */
	private static Intent fromServer(String callback) {
		return new Intent(CCPush.ACTION).setPackage("com.alsalin.cartoonwar").putExtra(CCPush.EXTRA_CALLBACK, callback);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void accountReachesTheNativeSide() throws Exception {
		CCPushHelper.setAccount("hero");
		// The leading 0 is the retCode that the CCPush answer carries, and deleting the account is
		// expected to show up as an empty account.
		nativeGets("nativeSetAccount(0, hero)");
		CCPushHelper.delAccount();
		nativeGets("nativeSetAccount(0, )");
	}

	@Test
	public void tagsReachTheNativeSideWithNoFailures() throws Exception {
		CCPushHelper.setTags(List.of("vip", "archer"));
		// The expected list is empty even though two tags were set; the answer always carries an
		// empty failTags next to a successTags that holds vip and archer.
		nativeGets("nativeSetTags(0, [])");
		CCPushHelper.delTags(List.of("vip"));
		nativeGets("nativeDelTags(0, [])");
	}

	@Test
	public void pushSwitchReportsStartAndStop() throws Exception {
		CCPushHelper.setPushSwitchState(true);
		CCPushHelper.setPushSwitchState(false);
		// Each of the two calls yields the same native line, so the wait is for a count of 2
		// rather than for any match.
		Game.until(() -> Game.logged("CCPushNative", "nativePushSwitchState(0)") == 2);
		assertEquals(1, Game.logged("ClientTestRecevier", "onStartPush retCode=0"));
		assertEquals(1, Game.logged("ClientTestRecevier", "onStopPush retCode=0"));
	}

	@Test
	public void imMessagesGoBothWays() throws Exception {
		// The native line gives the target account, then the retCode, then the message id, in that
		// order.
		assertEquals(0, CCPushHelper.sendImMessage("friend", "m-1", "hello", "p"));
		nativeGets("nativeSendImMessage(friend, 0, m-1)");
		app.sendBroadcast(fromServer("onReceiveImMessage").putExtra("param", "from-friend").putExtra("content", "hi back"));
		nativeGets("nativeReceiveImMessage(from-friend, hi back)");
	}

	@Test
	public void aPushedMessageReachesTheNativeSide() throws Exception {
		// The JSON content is passed through as an unparsed string, with its quotes intact.
		app.sendBroadcast(fromServer("onMessage").putExtra("content", "{\"gift\":1}"));
		nativeGets("nativeOnMessage({\"gift\":1})");
	}

	@Test
	public void aLocalTimerFiresAfterItsSecondsUnlessCancelled() throws Exception {
		// With auto-schedule on, alarms set through the AlarmManager fire once idleFor moves the
		// clock past them.
		ShadowAlarmManager.setAutoSchedule(true);
		assertEquals(0, CCPushHelper.setLocalTimer(60, "Energy", "Your energy is full", "energy"));
		CCPushHelper.setLocalTimer(30, "Gone", "cancelled", "one");
		CCPushHelper.setLocalTimer(90, "Gone", "cancelled", "all");
		// CCPush keys its timers by a hash of all four arguments, so the cancel must repeat the
		// exact values used to set the 30-second timer.
		CCPushHelper.cancelLocalTimer(30, "Gone", "cancelled", "one");
		// The clock is now at 59 s: the 30 s timer was cancelled and the 60 s timer is not yet
		// due, so no notification exists.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertTrue(notifications().isEmpty());
		// This second brings the clock to 60 s and fires the energy timer, which posts its
		// notification before reaching the native side.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		nativeGets("nativeOnLocalTimer(energy)");
		assertEquals("Your energy is full", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		CCPushHelper.cancelAllLocalTimer();
		// The clock reaches 120 s, past the 90 s timer, but cancelAllLocalTimer removed it, so the
		// native count stays 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Game.settle();
		assertEquals(1, Game.logged("CCPushNative", "nativeOnLocalTimer"));
	}

	/**
	 * Gives now plus offset minutes as hour and minute. Calendar carries the change across
	 * midnight: at 23:59 an offset of 2 gives {0, 1}.
	 */
	private static int[] minute(int offset) {
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, offset);
		return new int[] {at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)};
	}

	private boolean silentWithin(int fromOffset, int toOffset) {
		int[] from = minute(fromOffset);
		int[] to = minute(toOffset);
		CCPushHelper.setSilentTime(from[0], from[1], to[0], to[1]);
		return PushScheduler.getInstance(app).isInSilentPeriod(app.getPackageName());
	}

	@Test
	public void theSilentWindowHoldsAtItsEdgesAndMutesTimers() throws Exception {
		// Start and end on the current minute still count as silent, so both edges are inclusive.
		assertTrue(silentWithin(0, 0));
		// A window that ended a minute ago, like the next one that starts in a minute, leaves now
		// outside.
		assertFalse(silentWithin(-2, -1));
		assertFalse(silentWithin(1, 2));
		// A window that ends on the next day: from an hour from now to half an hour from now.
		assertTrue(silentWithin(60, 30));
		// Start at now+30 and end at now-30 wrap past midnight and cover everything except the
		// hour around now.
		assertFalse(silentWithin(30, -30));
		// A window that ends on the current minute includes it, and it is left in place for the
		// timer check below.
		assertTrue(silentWithin(-1, 0));

		ShadowAlarmManager.setAutoSchedule(true);
		// The window set just above, from a minute ago to now, is still active, so the receiver
		// skips both the notification and onLocalTimer when this one-second timer fires.
		CCPushHelper.setLocalTimer(1, "Quiet", "muted", "muted");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Game.settle();
		assertTrue(notifications().isEmpty());
		assertEquals(0, Game.logged("CCPushNative", "nativeOnLocalTimer"));

		// Deleting the window removes the stored preference, so no window can be read and the app
		// is no longer silent.
		CCPushHelper.delSilentTime();
		assertFalse(PushScheduler.getInstance(app).isInSilentPeriod(app.getPackageName()));
	}

	@Test
	public void sdkQueriesAndAnalyticsReachTheStandIn() throws Exception {
		// getParams turns the intent's extras into a JSONObject keyed by extra name.
		assertEquals("gold", CCPushHelper.getParams(new Intent().putExtra("reward", "gold")).getString("reward"));
		assertEquals("1.0", CCPushHelper.getSDKVersion());
		CCPushHelper.setDebugMode(false);
		assertEquals(1, Game.logged("CCPush", "setDebugMode false"));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("level", 3);
		CCPushHelper.setDebugModeForAnalytics(true);
		CCPushHelper.executeAnalytics("open");
		CCPushHelper.executeAnalytics("win", params);
		// Runs everything queued on the main looper before the Analytics4Push log lines are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Game.logged("Analytics4Push", "setDebugMode true"));
		// The one-argument form forwards null params, and HashMap's toString gives {level=3} on
		// the next line.
		assertEquals(1, Game.logged("Analytics4Push", "event open params=null"));
		assertEquals(1, Game.logged("Analytics4Push", "event win params={level=3}"));
	}

	@Test
	public void beforeInitNothingIsSentAndNumbersAreMinusOne() {
		// Clearing gContext puts CCPushHelper back in its state before init, so every call below
		// should do nothing.
		ReflectionHelpers.setStaticField(CCPushHelper.class, "gContext", null);
		// The broadcast count taken here is compared at the end, which shows that none of the
		// calls below sent anything.
		int broadcasts = shadowOf(app).getBroadcastIntents().size();
		CCPushHelper.setAccount("hero");
		CCPushHelper.delAccount();
		CCPushHelper.setTags(List.of("vip"));
		CCPushHelper.delTags(List.of("vip"));
		CCPushHelper.setPushSwitchState(true);
		CCPushHelper.executeAnalytics("open");
		assertEquals(-1, CCPushHelper.sendImMessage("friend", "m", "c", "p"));
		assertEquals(-1, CCPushHelper.setLocalTimer(1, "t", "c", "p"));
		assertEquals(-1, CCPushHelper.cancelLocalTimer(1, "t", "c", "p"));
		assertEquals(-1, CCPushHelper.cancelAllLocalTimer());
		assertEquals(-1, CCPushHelper.setSilentTime(1, 0, 2, 0));
		assertEquals(-1, CCPushHelper.delSilentTime());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
		assertEquals(0, Game.logged("Analytics4Push", "event"));
	}

	/**
	 * Counts only the follow-up broadcasts carrying the push service's RECEIVE action, whatever
	 * package they are addressed to.
	 */
	private long received() {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(intent -> "com.cocos.push.service.action.RECEIVE".equals(intent.getAction())).count();
	}

	@Test
	public void applyAndCheckFollowUpAtOnceWhenTrueElseAfterTwentySeconds() throws Exception {
		PushScheduler scheduler = PushScheduler.getInstance(app);
		scheduler.apply(app.getPackageName(), 1, 60, 5, 10);
		Game.until(() -> received() == 1);
		scheduler.check(app.getPackageName());
		Game.until(() -> received() == 2);
		// This repeats the stored schedule, for which the store's a.a returns false, and
		// com.other.game has no stored schedule, so a.g is false for it. The test expects both
		// follow-ups to wait twenty seconds: the count holds at 2 and reaches 4 only after
		// idleFor(20 s).
		scheduler.apply(app.getPackageName(), 1, 60, 5, 10);
		scheduler.check("com.other.game");
		Game.settle();
		assertEquals(2, received());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(4, received());
	}
}
