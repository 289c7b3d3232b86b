/*
 * Stand-in for the CCPush client SDK's receiver: onReceive reads which callback a CCPush.ACTION
 * broadcast carries and calls it. A local timer shows its notification first, unless
 * PushScheduler says the app is in its silent time; then neither happens.
 */
package com.cocos;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cocos.push.service.d.PushScheduler;

import java.util.List;

public abstract class CCPushRecevier extends BroadcastReceiver {
	private static final int TIMER_NOTIFICATION = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		int retCode = intent.getIntExtra("retCode", 0);
		switch (String.valueOf(intent.getStringExtra(CCPush.EXTRA_CALLBACK))) {
			case "onSetAccount":
				onSetAccount(context, retCode, intent.getStringExtra("account"));
				break;
			case "onDelAccount":
				onDelAccount(context, retCode);
				break;
			case "onSetTags":
				onSetTags(context, retCode, intent.getStringArrayListExtra("successTags"),
						intent.getStringArrayListExtra("failTags"));
				break;
			case "onDelTags":
				onDelTags(context, retCode, intent.getStringArrayListExtra("successTags"),
						intent.getStringArrayListExtra("failTags"));
				break;
			case "onStartPush":
				onStartPush(context, retCode);
				break;
			case "onStopPush":
				onStopPush(context, retCode);
				break;
			case "onSendImMessage":
				onSendImMessage(context, intent.getStringExtra("account"), retCode, intent.getStringExtra("msgId"));
				break;
			case "onReceiveImMessage":
				onReceiveImMessage(context, intent.getStringExtra("param"), intent.getStringExtra("content"));
				break;
			case "onMessage":
				onMessage(context, intent.getStringExtra("content"));
				break;
			case "onLocalTimer":
				if (!PushScheduler.getInstance(context).isInSilentPeriod(context.getPackageName())) {
					Notification notification = new Notification.Builder(context)
							.setSmallIcon(context.getApplicationInfo().icon)
							.setContentTitle(intent.getStringExtra("title"))
							.setContentText(intent.getStringExtra("content")).build();
					((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
							.notify(TIMER_NOTIFICATION, notification);
					onLocalTimer(context, intent.getStringExtra("param"));
				}
				break;
			default:
				break;
		}
	}

	public abstract void onSetAccount(Context context, int retCode, String account);

	public abstract void onDelAccount(Context context, int retCode);

	public abstract void onSetTags(Context context, int retCode, List<String> successTags, List<String> failTags);

	public abstract void onDelTags(Context context, int retCode, List<String> successTags, List<String> failTags);

	public abstract void onStartPush(Context context, int retCode);

	public abstract void onStopPush(Context context, int retCode);

	public abstract void onSendImMessage(Context context, String account, int retCode, String msgId);

	public abstract void onReceiveImMessage(Context context, String param, String content);

	public abstract void onMessage(Context context, String customContent);

	public abstract void onLocalTimer(Context context, String param);
}
