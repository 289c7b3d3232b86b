/*
 * Drives the static jobs of HqSdkHelper that the Lua scripts call, and checks what they cause
 * through Game: Lua events read back from the log and requests recorded by Servers. Before each
 * test the device is prepared, AppActivity is launched and startup is left to settle, so startup's
 * own requests are already recorded. For that reason, tests take request counts before a call and
 * compare them after it. Tests that point the SDK at another address or stop Servers restore them
 * in a finally block, so later tests see a running server.
 */
package com.alsalin.cartoonwar;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.bribenex.sdk.ActivityCallbackAdapter;
import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.components.FUser;
import com.bribenex.sdk.utils.AndroidURLHandler;
import com.bribenex.sdk.utils.HQMsgManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs the Lua scripts call on HqSdkHelper, on the default channel. */
@RunWith(RobolectricTestRunner.class)
public class HqSdkHelperTest {
	/**
	 * The launched activity, used here for its system services and its finishing state.
	 */
	private AppActivity activity;

	@Before
	public void start() throws Exception {
		// Device first, then launch; the settle afterwards lets startup's background requests
		// finish before any test counts requests.
		Start.device();
		activity = Start.launch();
		Game.settle();
	}

	/**
	 * Every argument is fixed except the order id, so one test can compare a given id (price 600
	 * is checked) with an empty id for which the SDK makes its own.
	 */
	private static void pay(String orderId) {
		HqSdkHelper.pay(600, 1, "s1", "r1", 10, "hero", 2, "server one", "10", "p1", "gems", "", orderId, "", "ext", "1000");
	}

	/**
	 * Reports to onDatas are posted in the background, so callers wrap this check in Game.until
	 * rather than asserting it at once.
	 */
	private static boolean stepSent(String step) {
		return Game.sent("/pay/token/onDatas").stream().anyMatch(param -> step.equals(param.get("step")));
	}

	@Test
	public void loginGivesLuaTheServersToken() throws Exception {
		// Counted before login, so the wait below only accepts a loginData request sent by this
		// login and not one from startup.
		int loginData = Servers.requests("/pay/token/loginData").size();
		HqSdkHelper.login(0);
		Game.until(() -> !Game.lua("login").isEmpty() && Servers.requests("/pay/token/loginData").size() > loginData);
		Map<String, String> login = Game.lua("login").get(0);
		assertEquals("HUAQING_123456", login.get("sid"));
		List<Map<String, String>> asked = Servers.requests("/pay/token/getToken");
		Map<String, String> getToken = asked.get(asked.size() - 1);
		assertEquals("1000", getToken.get("channel"));
		assertEquals("cartoonwar-game-key", getToken.get("gameKey"));
		// Requests are kept oldest first, so index loginData is the first request this login sent;
		// its accessToken must be the one handed to Lua.
		assertEquals(Game.sent("/pay/token/loginData").get(loginData).get("accessToken"), login.get("accessToken"));
		assertEquals(36, login.get("accessToken").length());
		Game.until(() -> stepSent("init") && stepSent("login") && stepSent("loginSuccess"));
	}

	@Test
	public void aGetTokenAnswerThatIsNotJsonOrNoAnswerGivesAnEmptyToken() throws Exception {
		// Points the SDK's server address elsewhere for one login and restores it in finally, so
		// an unusable getToken answer still ends in a login event, with an empty token.
		String server = ReflectionHelpers.getStaticField(HQMsgManager.class, "gm_openInterface");
		ReflectionHelpers.setStaticField(HQMsgManager.class, "gm_openInterface", "http://sdk.sdkvendor.example/none/");
		try {
			HqSdkHelper.login(0);
			Game.until(() -> !Game.lua("login").isEmpty());
		} finally {
			ReflectionHelpers.setStaticField(HQMsgManager.class, "gm_openInterface", server);
		}
		assertEquals("", Game.lua("login").get(0).get("accessToken"));
		// Second case: no server at all; the wait is for a second login event because the first
		// one is still in the log.
		Servers.stop();
		try {
			HqSdkHelper.login(0);
			Game.until(() -> Game.lua("login").size() == 2);
		} finally {
			Servers.start();
		}
		assertEquals("", Game.lua("login").get(1).get("accessToken"));
	}

	@Test
	public void loginWithoutThePhoneStatePermissionDoesNotCrash() throws Exception {
		// One-element array so the lambda can record an uncaught exception from any thread; a
		// crash on a background thread would otherwise not fail the test.
		Throwable[] crash = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		HqSdkHelper.login(0);
		Game.until(() -> !Game.lua("login").isEmpty());
		Game.settle();
		assertNull(crash[0]);
	}

	@Test
	public void noNetworkNoLogin() throws Exception {
		// A null active network makes the SDK report "The network now is unavailable" instead of
		// logging in; settle gives any late login event time to appear before the check.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HqSdkHelper.login(0);
		Game.until(() -> Game.sent("/pay/token/onDatas").stream().anyMatch(p -> "The network now is unavailable".equals(p.get("msg"))));
		Game.settle();
		assertTrue(Game.lua("login").isEmpty());
	}

	@Test
	public void logoutTellsLua() throws Exception {
		HqSdkHelper.logout();
		Game.until(() -> !Game.lua("loginout").isEmpty());
		assertEquals("1", Game.lua("loginout").get(0).get("ret"));
	}

	@Test
	public void payAfterLoginSendsTheOrderAndTellsLua() throws Exception {
		HqSdkHelper.login(0);
		Game.until(() -> !Game.lua("login").isEmpty());
		// Counted after login, so the wait needs two new payCallBack requests, one per pay call.
		int callbacks = Servers.requests("/pay/token/payCallBack").size();
		pay("order-given");
		pay("");
		Game.until(() -> Game.lua("pay").size() == 2 && Servers.requests("/pay/token/payCallBack").size() == callbacks + 2);
		assertEquals("1", Game.lua("pay").get(0).get("status"));
		List<Map<String, Object>> orders = Game.sent("/pay/token/payData");
		// The second-to-last order is the one with the given id and the last is the one with the
		// empty id, because requests are recorded in the order they were sent.
		assertEquals("order-given", orders.get(orders.size() - 2).get("orderId"));
		assertEquals(600, orders.get(orders.size() - 2).get("price"));
		// With an empty order id the SDK sends a 32-character lowercase hex id of its own.
		assertTrue(String.valueOf(orders.get(orders.size() - 1).get("orderId")).matches("[0-9a-f]{32}"));
		Game.until(() -> stepSent("pay") && stepSent("paySuccess"));
	}

	@Test
	public void payBeforeLoginIsRefused() throws Exception {
		pay("order-early");
		// Paying before login reports "The sdk is not login." with code 5, and Lua gets no pay
		// event.
		Game.until(() -> Game.sent("/pay/token/onDatas").stream().anyMatch(p -> "The sdk is not login.".equals(p.get("msg"))));
		assertEquals("5", Game.sent("/pay/token/onDatas").stream().filter(p -> "The sdk is not login.".equals(p.get("msg")))
				.findFirst().get().get("code"));
		assertTrue(Game.lua("pay").isEmpty());
	}

	@Test
	public void exitFinishesAndEndsTheProcess() {
		// exitStatus traps System.exit, so the test survives exit and can check it ended with
		// status 0 after finishing the activity.
		assertEquals(Integer.valueOf(0), Game.exitStatus(HqSdkHelper::exit));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuAntiAddictionAndPlayerCallsReachTheChannel() throws Exception {
		List<String> calls = new ArrayList<String>();
		// Records each IUser call by method name; for calls with arguments, the first argument is
		// read as PlayerParams to add role name and level, so "createPlayer hero/1" shows both the
		// method and the level passed in.
		IUser recorder = (IUser) Proxy.newProxyInstance(IUser.class.getClassLoader(), new Class<?>[] {IUser.class},
				(proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : " " + ((PlayerParams) args[0]).getRoleName()
							+ "/" + ((PlayerParams) args[0]).getRoleLevel()));
					return null;
				});
		// Replaces the channel's user plugin so every call HqSdkHelper forwards lands in the
		// recorder.
		ReflectionHelpers.setField(FUser.getInstance(), "userPlugin", recorder);
		HqSdkHelper.showMenu();
		HqSdkHelper.hideMenu();
		HqSdkHelper.doSdkAntiAddictionQuery();
		HqSdkHelper.createPlayer("1000", "dev", "phone", "party", "r1", 1, "hero", "s1", "one", "u1", 0);
		HqSdkHelper.uploadPlayer("1000", "dev", "phone", "party", "r1", 2, "hero", "s1", "one", "u1", 0);
		HqSdkHelper.upgradePlayer("1000", "dev", "phone", "party", "r1", 3, "hero", "s1", "one", "u1", 0);
		Game.settle();
		assertEquals(List.of("show", "hide", "doSdkAntiAddictionQuery", "createPlayer hero/1", "upLoadRoleInfo hero/2",
				"upgrade hero/3"), calls);
	}

	@Test
	public void lifecycleReachesTheActivityCallback() throws Exception {
		List<String> calls = new ArrayList<String>();
		// Each override records one callback; the expected list shows the order in which
		// AppActivity forwards them.
		SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			public void onPause() { calls.add("pause"); }
			public void onStop() { calls.add("stop"); }
			public void onRestart() { calls.add("restart"); }
			public void onResume() { calls.add("resume"); }
			public void onNewIntent(Intent intent) { calls.add("newIntent"); }
			public void onActivityResult(int request, int result, Intent data) { calls.add("result " + request); }
			public void onBackPressed() { calls.add("back"); }
			public void onDestroy() { calls.add("destroy"); }
		});
		// A second activity driven through its whole lifecycle; the first "resume" in the expected
		// list comes from setup, before the explicit pause.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		controller.pause().stop().restart().start().resume().newIntent(new Intent());
		controller.get().onActivityResult(7, 0, null);
		controller.get().onBackPressed();
		controller.destroy();
		Game.settle();
		assertEquals(List.of("resume", "pause", "stop", "restart", "resume", "newIntent", "result 7", "back", "destroy"),
				calls);
	}

	@Test
	public void callsNothingMakesYetReachTheServer() throws Exception {
		// Three separate sending paths, each marked by its own order value so the checks below can
		// tell their requests apart.
		new FSDKListener().payDatas(Map.of("orders", "o-1"));
		HQMsgManager.getInstance().payData(Map.of("order", "o-2"));
		AndroidURLHandler.sendPostUrl("http://sdk.sdkvendor.example/pay/token/payCallBack", Map.of("order", "o-3"));
		Game.until(() -> Game.sent("/pay/token/payDatas").stream().anyMatch(p -> "o-1".equals(p.get("orders")))
				&& Game.sent("/pay/token/payData").stream().anyMatch(p -> "o-2".equals(p.get("order"))));
		assertTrue(Servers.requests("/pay/token/payCallBack").stream().anyMatch(f -> "o-3".equals(f.get("order"))));
	}
}
