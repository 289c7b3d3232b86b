/*
 * Reacts to any broadcast it is registered for by scheduling a wake-up alarm that fires
 * immediately and then every 10 seconds. The alarm sends the hqpush.alarm.action broadcast to
 * HQPushReceiver, which starts HQPushService.
 */
package com.alsalin.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class BootPushReceiver  extends BroadcastReceiver{
	
	public static final String TAG = "HQPushService";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG,"BootPushReceiver.onReceive.action="+intent.getAction());
		Intent receIntent = new Intent(context, HQPushReceiver.class);
		receIntent.setAction("hqpush.alarm.action");
				
		 // Same target, action and request code 0 as in HQPushService.HQPushReceiver, so both
		 // schedule the same PendingIntent and the later call replaces the earlier alarm.
		 PendingIntent sender = PendingIntent.getBroadcast(context, 0, receIntent, 32);
		 // Schedule the alarm!
		 long firstime = SystemClock.elapsedRealtime();
		 AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		 // 10秒一个周期，不停的发送广播
		 am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
		 10*1000, sender);

	}

}
