/*
 * Receives the push lookup outcome: code 1 with a map, otherwise -1.
 */
package com.bribenex.sdk.utils;

import java.util.Map;

public interface HQPushInfoListener {
	
	public void onGetPushInfo(int code,Map<String, String> maps);

}
