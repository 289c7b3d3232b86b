/*
 * Turns each alarm broadcast into a start request for HQPushService through actionStart, which
 * also reloads the app key and channel.
 */
package com.alsalin.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HQPushReceiver extends BroadcastReceiver {
	
	public static final String TAG = "HQPushService";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG,"HQPushReceiver.onReceive.action="+intent.getAction());
		HQPushService.actionStart(context);
	}

}
