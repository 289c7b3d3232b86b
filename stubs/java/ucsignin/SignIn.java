/*
 * Stand-in for UC's sign-in SDK, a sign-in service that is not rebuilt: login hands back a new
 * session id, and the role data a game submits is logged. The names are our own.
 */
package ucsignin;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public final class SignIn {
	private static final String TAG = "UCSignIn";

	public static String login(Context context, String appId, String appKey) {
		String sid = "uc-" + UUID.randomUUID();
		Log.i(TAG, "login appId=" + appId + " sid=" + sid);
		return sid;
	}

	public static void submitRoleData(Context context, Map<String, String> role) {
		Log.i(TAG, "submitRoleData " + role);
	}
}
