/*
 * Runs the app as the UC build: CHANNEL_ID 1006 is written into the package's meta-data before
 * launch, so startup reads the UC channel. Login then asks the server's getUCUserInfo. Results are
 * checked in the Lua login event, the recorded requests and the lines logged under the UCSignIn
 * and FSDKListener tags.
 */
package com.alsalin.cartoonwar;

import android.content.pm.PackageManager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import standin.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The UC channel (CHANNEL_ID 1006), as the UC build of the app installs it. */
@RunWith(RobolectricTestRunner.class)
public class UCChannelTest {
	@Before
	public void installTheUcBuild() throws Exception {
		Start.device();
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		// This must come before Start.launch, because the channel is read while the app starts.
		shadowOf(packageManager).getInternalMutablePackageInfo("com.alsalin.cartoonwar").applicationInfo.metaData
				.putInt("CHANNEL_ID", 1006);
		Start.launch();
		Game.settle();
	}

	@Test
	public void loginAsksTheServerForTheUcUser() throws Exception {
		HqSdkHelper.login(0);
		Game.until(() -> !Game.lua("login").isEmpty());
		Map<String, String> login = Game.lua("login").get(0);
		assertEquals("1006", login.get("channel"));
		List<Map<String, String>> asked = Servers.requests("/pay/token/getUCUserInfo");
		// The sid in the latest getUCUserInfo request must match the one Lua got, and must appear
		// in exactly one UCSignIn log line.
		String sid = asked.get(asked.size() - 1).get("sid");
		assertEquals(sid, login.get("sid"));
		assertTrue(Game.logged("UCSignIn", "sid=" + sid) == 1);
		assertEquals(36, login.get("accessToken").length());
	}

	@Test
	public void noServerNoLogin() throws Exception {
		// With no server, the failure is logged under FSDKListener as code 0, and after settling
		// Lua still has no login event; the server is restarted in finally.
		Servers.stop();
		try {
			HqSdkHelper.login(0);
			Game.until(() -> Game.logged("FSDKListener", "code=0;msg=UC login failed") == 1);
		} finally {
			Servers.start();
		}
		Game.settle();
		assertTrue(Game.lua("login").isEmpty());
	}

	@Test
	public void uploadPlayerHandsTheRoleToUc() {
		// The check runs right after the call with no waiting, so the role fields are logged under
		// UCSignIn within uploadPlayer itself.
		HqSdkHelper.uploadPlayer("1006", "dev", "phone", "party", "r9", 12, "archer", "s3", "three", "u1", 0);
		assertTrue(ShadowLog.getLogsForTag("UCSignIn").stream().anyMatch(item -> item.msg.contains("roleLevel=12")
				&& item.msg.contains("roleName=archer") && item.msg.contains("zoneId=s3")));
	}
}
