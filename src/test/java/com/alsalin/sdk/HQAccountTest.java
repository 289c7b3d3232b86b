/*
 * Uses HQSdkPlatform as a game would: Init with an app id, then login or pay. Each of these starts
 * an activity, which the test builds from the recorded intent, fills in through its EditText
 * fields and drives by pressing a button found by its label. Listener answers go into answers, and
 * answer() waits for them and takes them oldest first. sInstance is cleared before each test, so
 * Init makes a fresh platform.
 */
package com.alsalin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alsalin.cartoonwar.Game;
import com.alsalin.cartoonwar.Start;
import com.alsalin.sdk.entry.HQAccountInfo;
import com.alsalin.sdk.entry.HQAppInfo;
import com.alsalin.sdk.entry.OnLoginListener;
import com.alsalin.sdk.entry.OnPayListener;
import com.alsalin.sdk.entry.PayInfo;
import com.alsalin.sdk.utils.HQString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game using the HQ account SDK as the README's example does. */
@RunWith(RobolectricTestRunner.class)
public class HQAccountTest {
	private Activity activity;
	/**
	 * Each entry holds a listener's code and its second value: an account for login, a message for
	 * pay.
	 */
	private final List<Object[]> answers = new ArrayList<Object[]>();

	@Before
	public void init() throws Exception {
		Start.device();
		// Clears the singleton so Init here builds a new platform rather than reusing one from an
		// earlier test.
		ReflectionHelpers.setStaticField(HQSdkPlatform.class, "sInstance", null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		HQAppInfo appInfo = new HQAppInfo();
		appInfo.setAppID("cartoonwar-app");
		HQSdkPlatform.Init(activity, appInfo);
	}

	/** Opens the login screen as the README's example does, as the system would start it. */
	private Activity login() {
		HQSdkPlatform.getInstance().login(activity, new OnLoginListener() {
			public void finishLogin(int code, HQAccountInfo account) {
				Log.i("game", "signed in: " + code);
				answers.add(new Object[] {code, account});
			}
		});
		// The system would start the screen; Robolectric only records the intent, so the test
		// builds HQMainActivity from it.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(HQMainActivity.class, started).setup().get();
	}

	/**
	 * Depth-first and parent before children, so the list follows layout order; fill relies on
	 * that order to match fields by position.
	 */
	private static List<View> views(View root, Class<?> type, List<View> found) {
		if (type.isInstance(root)) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views(((ViewGroup) root).getChildAt(i), type, found);
			}
		}
		return found;
	}

	/** Types into the account, password and repeated password fields, then presses button. */
	private static void fill(Activity screen, String button, String... fields) {
		// Fields are filled in the order the EditText views are found; every button whose text
		// equals the label is clicked.
		View root = screen.findViewById(android.R.id.content);
		List<View> edits = views(root, EditText.class, new ArrayList<View>());
		for (int i = 0; i < fields.length; i++) {
			((EditText) edits.get(i)).setText(fields[i]);
		}
		for (View view : views(root, Button.class, new ArrayList<View>())) {
			if (button.equals(((Button) view).getText().toString())) {
				view.performClick();
			}
		}
	}

	private Object[] answer() throws Exception {
		Game.until(() -> !answers.isEmpty());
		return answers.remove(0);
	}

	@Test
	public void registerThenLogIn() throws Exception {
		// nanoTime makes the name new for each run, so the server has no account with it yet.
		String name = "player" + System.nanoTime();
		Activity screen = login();
		fill(screen, HQString.RES_REGISTER, name, "secret", "secret");
		Object[] registered = answer();
		// Code 4 answers both a registration and a login, and the login screen finishes after
		// registering.
		assertEquals(4, registered[0]);
		assertTrue(screen.isFinishing());

		fill(login(), HQString.RES_LOGIN, name, "secret");
		Object[] loggedIn = answer();
		assertEquals(4, loggedIn[0]);
		assertEquals(name, ((HQAccountInfo) loggedIn[1]).getUserName());
		// Logging in gives back the open id made at registration.
		assertEquals(((HQAccountInfo) registered[1]).getOpenID(), ((HQAccountInfo) loggedIn[1]).getOpenID());
		assertEquals(36, ((HQAccountInfo) loggedIn[1]).getOpenID().length());
	}

	@Test
	public void theServerRefusesAWrongPasswordAndAnAccountThatExists() throws Exception {
		String name = "player" + System.nanoTime();
		fill(login(), HQString.RES_REGISTER, name, "secret", "secret");
		answer();
		fill(login(), HQString.RES_LOGIN, name, "wrong");
		Object[] refused = answer();
		// The server refuses a wrong password with code 5 and no account, and refuses registering
		// an existing name with 5 as well.
		assertEquals(5, refused[0]);
		assertNull(refused[1]);
		fill(login(), HQString.RES_REGISTER, name, "other", "other");
		assertEquals(5, answer()[0]);
	}

	@Test
	public void emptyOrDifferingFieldsSendNothingAndCancelAnswersMinusOne() throws Exception {
		// Login and register requests are counted together, so a request to either endpoint would
		// break the equality checked below.
		int sent = Servers.requests("/sdk_service/account/login").size() + Servers.requests("/sdk_service/account/register").size();
		Activity screen = login();
		// An empty password shows MSG_1001 and differing passwords show MSG_1002; neither sends a
		// request nor answers the listener.
		fill(screen, HQString.RES_LOGIN, "someone", "");
		assertEquals(HQString.MSG_1001, ShadowToast.getTextOfLatestToast());
		fill(screen, HQString.RES_REGISTER, "someone", "a", "b");
		assertEquals(HQString.MSG_1002, ShadowToast.getTextOfLatestToast());
		Game.settle();
		assertEquals(sent, Servers.requests("/sdk_service/account/login").size() + Servers.requests("/sdk_service/account/register").size());
		assertTrue(answers.isEmpty());
		// Going back answers -1 with no account and finishes the screen.
		screen.onBackPressed();
		Object[] cancelled = answer();
		assertEquals(-1, cancelled[0]);
		assertNull(cancelled[1]);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void payHasNoMethodSoCancelLeavesItUnpaid() throws Exception {
		// An empty PayInfo; pressing cancel answers -1 with the cancel label as the message and
		// finishes the pay screen.
		HQSdkPlatform.getInstance().pay(activity, new PayInfo(), new OnPayListener() {
			public void finishPay(int code, String message) {
				answers.add(new Object[] {code, message});
			}
		});
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(HQPayActivity.class, started).setup().get();
		fill(screen, HQString.RES_CANCEL);
		Object[] cancelled = answer();
		assertEquals(-1, cancelled[0]);
		assertEquals(HQString.RES_CANCEL, cancelled[1]);
		assertTrue(screen.isFinishing());
	}
}
