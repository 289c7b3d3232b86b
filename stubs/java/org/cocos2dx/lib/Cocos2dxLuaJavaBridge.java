/*
 * Stand-in for the Cocos2d-x Lua bridge: the game's Lua scripts are not here, so each call that
 * would reach a Lua global function is logged, and runs and tests read it from the log.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static final String TAG = "LuaStandIn";

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i(TAG, luaFunctionName + " " + value);
		return 0;
	}
}
