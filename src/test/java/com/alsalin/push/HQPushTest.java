/*
 * Exercises the HQ push client end to end. Messages are queued on the push server with Game.post.
 * A boot broadcast, an alarm or an explicit start then makes the app request HQPushService, which
 * polls /push/push and posts a notification for each message it gets. Robolectric only records
 * requested service starts, so runStartedServices builds and starts the service for each one.
 * Tests check the notification's text and tap action, the poll's fields, the alarm interval, the
 * service actions and the doPush listener.
 */
package com.alsalin.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alsalin.cartoonwar.AppActivity;
import com.alsalin.cartoonwar.Game;
import com.alsalin.cartoonwar.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HQ push client against the push server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HQPushTest {
	/**
	 * The application; started services and sent broadcasts are read from its shadow.
	 */
	private Application app;
	private NotificationManager notifications;

	@Before
	public void device() throws Exception {
		Start.device();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Queues one message under app key 10001; the text is the title plus " text" and the ticker is
	 * the title plus "!", and the server must answer 200.
	 */
	private static void queue(String type, String title) throws Exception {
		Map<String, String> message = new HashMap<String, String>();
		message.put("appKey", "10001");
		message.put("type", type);
		message.put("title", title);
		message.put("context", title + " text");
		message.put("url", "http://push-server.example/news");
		message.put("ticker", title + "!");
		assertEquals(200, Game.post("http://push-server.example:9901/push/send", message));
	}

	/** The system's part: runs each service start the app asked for. */
	private void runStartedServices() {
		// Drains the queue of requested starts; each one gets a new service instance and a start
		// command, and the loop ends when no request is left.
		Intent start;
		while ((start = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(HQPushService.class, start).create().startCommand(0, 1);
		}
	}

	/**
	 * Waits until some notification carries the title, then returns the one posted under id 1,
	 * which is where the service shows its message.
	 */
	private Notification shown(String title) throws Exception {
		Game.until(() -> shadowOf(notifications).getAllNotifications().stream()
				.anyMatch(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))));
		return shadowOf(notifications).getNotification(1);
	}

	@Test
	public void bootAlarmPollsTheServerAndShowsItsMessage() throws Exception {
		queue("1", "news");
		ShadowAlarmManager.setAutoSchedule(true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the boot broadcast, so its receiver can schedule the
		// alarm and request the service.
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();
		Notification news = shown("news");
		assertEquals("news text", news.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("news!", news.tickerText);
		Intent opens = shadowOf(news.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, opens.getAction());
		assertEquals("http://push-server.example/news", opens.getDataString());
		List<Map<String, String>> polls = Servers.requests("/push/push");
		Map<String, String> poll = polls.get(polls.size() - 1);
		assertEquals("1000", poll.get("channel"));
		assertEquals("unknown", poll.get("clientID"));

		// The activity is only built, not created; HQPushReceiver needs it only as a Context.
		AppActivity game = Robolectric.buildActivity(AppActivity.class).get();
		// An interval of 30 is in minutes: 30 × 60 × 1000 = 1,800,000 ms between alarms.
		HQPushService.HQPushReceiver(game, 30);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(30 * 60 * 1000, alarm.getIntervalMs());
		queue("2", "event");
		// Fires the alarm receiver directly with the alarm's action, in place of waiting for the
		// alarm.
		HQPushReceiver.class.newInstance().onReceive(app, new Intent("hqpush.alarm.action"));
		runStartedServices();
		// A type "2" message opens AppActivity, whereas the type "1" message above opened its URL
		// with ACTION_VIEW.
		assertEquals(AppActivity.class.getName(), shadowOf(shown("event").contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noMessageNoNotificationAndNoNetworkNoRequest() throws Exception {
		HQPushService.actionStart(app);
		runStartedServices();
		// One start makes at least two polls; nothing was queued, so after settling there must be
		// no notification.
		Game.until(() -> Servers.requests("/push/push").size() >= 2);
		Game.settle();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		int before = Servers.requests("/push/push").size();
		// With no active network, a new start must not add any poll request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HQPushService.actionStart(app);
		runStartedServices();
		Game.settle();
		assertEquals(before, Servers.requests("/push/push").size());
	}

	@Test
	public void withoutThePhoneStatePermissionTheSerialNumberIsTheClientId() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		int before = Servers.requests("/push/push").size();
		HQPushService.actionStart(app);
		runStartedServices();
		Game.until(() -> Servers.requests("/push/push").size() >= before + 2);
		// The first poll after this start is at index before, and its clientID is "unknown".
		assertEquals("unknown", Servers.requests("/push/push").get(before).get("clientID"));
	}

	@Test
	public void pingReachesTheServiceAndStopStopsIt() {
		// Three start requests are queued in order (start, ping, stop) and delivered to one
		// service instance with start ids 1 to 3.
		HQPushService.actionStart(app);
		HQPushService.actionPing(app);
		HQPushService.actionStop(app);
		HQPushService service = Robolectric.buildService(HQPushService.class).create().get();
		for (int id = 1; id <= 3; id++) {
			service.onStart(shadowOf(app).getNextStartedService(), id);
		}
		// Only the ping logs the KEEP_ALIVE action, and the stop makes the service stop itself.
		assertEquals(1, Game.logged("HQPushService", "act=hqpush.KEEP_ALIVE"));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void pushPlayerReachesTheServer() throws Exception {
		Map<String, String> player = new HashMap<String, String>();
		player.put("roleId", "r-push");
		HQPushService.pushPlayer(app, player);
		Game.until(() -> Servers.requests("/push/push/pushPlayer").stream().anyMatch(f -> "r-push".equals(f.get("roleId"))));
	}

	@Test
	public void sdkDoPushGivesTheResultOrMinusOne() throws Exception {
		Object[] got = new Object[2];
		// got[0] holds the code and got[1] the maps, so the wait below ends once the listener has
		// run.
		com.bribenex.sdk.utils.HQPushInfoListener listener = (code, maps) -> {
			got[0] = code;
			got[1] = maps;
		};
		Map<String, String> ask = new HashMap<String, String>();
		ask.put("appKey", "10001");
		queue("1", "sale");
		com.bribenex.sdk.utils.HQPuseServiceTask.newInstance().doPush(app, ask, listener);
		Game.until(() -> got[0] != null);
		assertEquals(1, got[0]);
		// The answer map has only result "0" and the queued message's text.
		assertEquals(Map.of("result", "0", "context", "sale text"), got[1]);

		// With the server stopped, doPush calls the listener with -1 and null maps; the server is
		// restarted in finally.
		Servers.stop();
		try {
			got[0] = null;
			com.bribenex.sdk.utils.HQPuseServiceTask.newInstance().doPush(app, ask, listener);
			Game.until(() -> got[0] != null);
		} finally {
			Servers.start();
		}
		assertEquals(-1, got[0]);
		assertNull(got[1]);
	}
}
