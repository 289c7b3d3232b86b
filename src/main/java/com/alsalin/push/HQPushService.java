/*
 * Runs a background service that, on each start request, sends the app key, channel and a device
 * identifier through HQPuseServiceTask. When the reply's result code is 1, it shows a
 * notification. Alarms set by BootPushReceiver or HQPushService.HQPushReceiver reach
 * HQPushReceiver, which calls actionStart. onStart then routes ACTION_START to start and on to
 * connect, and onCreate also calls start through handleCrashedService. appKey, channel,
 * PUSH_CLIENT_ID and mContext are static and shared across calls, and the started flag is also
 * persisted in SharedPreferences.
 */
package com.alsalin.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bribenex.sdk.SDK;
import com.bribenex.sdk.utils.SDKTools;
import com.alsalin.utils.HQPuseServiceTask;
import com.alsalin.utils.HQPushInfoListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class HQPushService extends Service {
    /**
     * Type 1 opens the message URL in a browser. Type 2 opens the activity class of the context
     * given to HQPushReceiver(context, ...), or else the app's launcher activity. The notification
     * id is always 1, so a newer message replaces the shown one.
     */
    private void showNotification(PushMsgBean msgBean) {
        Intent intent = null;
        // Looks up the app's own drawable named icon at run time; getIdentifier returns 0 when
        // there is none.
        int resID = getResources().getIdentifier("icon", "drawable", getPackageName());
        long when = System.currentTimeMillis();

        if (msgBean != null && msgBean.getType() == 1) {
            log("showNotification msgBean.getType()=" + msgBean.getType());
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setAction(Intent.ACTION_VIEW);
            // A null type leaves the URL's scheme alone to choose the handling app.
            intent.setDataAndType(Uri.parse(msgBean.getUrl()), null);
        } else if (msgBean != null && msgBean.getType() == 2) {
            log("showNotification msgBean.getType()=" + msgBean.getType());
            if (mContext != null) {
                // mContext is static and set only by HQPushReceiver(Context, int), so in a process
                // where that never ran the launcher intent is used.
                intent = new Intent(this, mContext.getClass());
            } else {
                intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            }
        }

        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = new Notification.Builder(this)
            .setSmallIcon(resID)
            .setTicker(msgBean.getTicker())
            .setContentTitle(msgBean.getTitle())
            .setContentText(msgBean.getContent())
            .setContentIntent(pi).getNotification();

        // Auto-cancel removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = when;
        notification.tickerText = msgBean.getTicker();
        mNotifMan.notify(1, notification);
    }

    public static final String TAG = "HQPushService";

    private NotificationManager mNotifMan;

    /**
     * Starts as the prefix for the action strings below, which are computed once at class load and
     * keep the hqpush prefix. connect later overwrites this field with a device identifier.
     */
    public static String PUSH_CLIENT_ID = "hqpush";
    public static String NOTIF_TITLE = "示例娱乐";

    private static Context mContext = null;
    /**
     * Backoff bounds for scheduleReconnect: 10 seconds at first, 30 minutes at most.
     */
    private static final long INITIAL_RETRY_INTERVAL = 1000  * 10;
    private static final long MAXIMUM_RETRY_INTERVAL = 1000 * 60 * 30;

    private static final String ACTION_START = PUSH_CLIENT_ID + ".START";
    private static final String ACTION_STOP = PUSH_CLIENT_ID + ".STOP";
    private static final String ACTION_KEEPALIVE = PUSH_CLIENT_ID + ".KEEP_ALIVE";
    private static final String ACTION_RECONNECT = PUSH_CLIENT_ID + ".RECONNECT";

    private SharedPreferences mPrefs;

    public static final String PREF_STARTED = "isStarted";
    public static final String PREF_RETRY = "retryInterval";

    private long mStartTime;
    private boolean mStarted;

    private ConnectivityManager mConnMan;

    /**
     * Filled from manifest metadata by actionStart, and again by connect when empty; shared by
     * every service instance in the process.
     */
    private static String appKey, channel;
    
	private static void log(String message) {
		log(message, null);
	}
	
    /**
     * With a throwable, logs at error level with the stack trace; otherwise logs at info level.
     */
    private static void log(String message, Throwable e) {
    	if (e != null) {
			Log.e("HQPushService", message, e);
    	} else {
			Log.i("HQPushService", message);    		
    	}
	}
    
    /**
     * 推送提供另一种方式，内部启动
     * @param context
     * @param spacTime
     */
    public static void HQPushReceiver(Context context,int spacTime){
    	// Saves context for showNotification, then sets an inexact repeating alarm to
    	// HQPushReceiver that starts now. spacTime is in minutes, so 30 gives 1800000 ms. It
    	// shares its PendingIntent with BootPushReceiver's alarm, so whichever runs last sets the
    	// schedule.
    	log("HQPush.version" + getVersion());
    	log("启动推服务时间间隔：" + spacTime);
		mContext = context;
    	Intent receIntent = new Intent(mContext, HQPushReceiver.class);
    	receIntent.setAction("hqpush.alarm.action");
	 		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, receIntent, 32);
	 		// Schedule the alarm!
	 		long firstime = SystemClock.elapsedRealtime();
	 		AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
	 		// 每隔 spacTime 分钟发送一次广播
	 		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,firstime,spacTime * 60 * 1000,sender);
    }
    
    /**
     * ACTION_KEEPALIVE is routed by onStart to keepAlive.
     */
    public static void actionPing(Context context) {
		Intent intent = new Intent(context, HQPushService.class);
		intent.setAction(ACTION_KEEPALIVE);
		context.startService(intent);
    }

    /**
     * Queues the start request first, then reads GAMEID and CHANNEL_ID as integers from the
     * application meta-data into the static fields.
     */
    public static void actionStart(Context context) {
    	log("actionStart");
		Intent intent = new Intent(context, HQPushService.class);
		intent.setAction(ACTION_START);
		context.startService(intent);
        ApplicationInfo appInfo =null;
        try {
            String pkgName = context.getPackageName();

                appInfo = context.getPackageManager()
                        .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
			log("",e.getCause());
        }
        
	    // Bundle.getInt returns 0 for a missing key, so an absent value becomes "0", which connect
	    // does not treat as empty.
	    appKey = appInfo != null ? String.valueOf(appInfo.metaData.getInt("GAMEID")) : null;
		channel = String.valueOf(appInfo.metaData.getInt("CHANNEL_ID")); 
    }

    /**
     * onStart answers ACTION_STOP with stop and then stopSelf.
     */
    public static void actionStop(Context context) {
		Intent intent = new Intent(context, HQPushService.class);
		intent.setAction(ACTION_STOP);
		context.startService(intent);
    }
    

    private static String getVersion() {
    	// for internal debug, spec version 
		String version = "101";  
		
		return version;
	}

	@Override
    public void onCreate() {
        super.onCreate();

        log("Creating service");
        mStartTime = System.currentTimeMillis();
        mPrefs = getSharedPreferences(TAG, MODE_PRIVATE);

        mConnMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mNotifMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        handleCrashedService();
    }

    @Override
    public void onDestroy() {
        log("Service destroyed (started=" + mStarted + ")");
    }

    @Override
	public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        log("Service started with intent=" + intent);

        // Null intents and intents without an action are ignored, and ACTION_RECONNECT is accepted
        // but does nothing.
        if (intent == null || intent.getAction() == null)
        	return;

		if (intent.getAction().equals(ACTION_STOP) == true) {
			stop();
			stopSelf();
    	} else if (intent.getAction().equals(ACTION_START) == true) {
    		start();
    	} else if (intent.getAction().equals(ACTION_KEEPALIVE) == true) {
    		keepAlive();
    	} else if (intent.getAction().equals(ACTION_RECONNECT) == true) {
    		// Reconnect requests are ignored.
		}
	}

    @Override
    public IBinder onBind(Intent intent) {
    	return null;
   	}

    /**
     * Called from onCreate, so every newly created instance begins a connection at once.
     */
    private void handleCrashedService() {
    	log("Handling crashed service...");

    	start();
    }
    
    private synchronized void keepAlive() {
	}

    /**
     * Guarded by mStarted so repeated start requests do not connect again; otherwise it goes
     * straight to connect.
     */
    private synchronized void start() {
		log("Starting service...");

		// Do nothing, if the service is already running.
		if (mStarted == true) {
			Log.w(TAG, "Attempt to start connection that is already active");
			return ;
		}

		// Establish a connection with the service.
		connect();
    }

    /**
     * Persists the stopped state through setStarted, so wasStarted reads false afterwards.
     */
    private synchronized void stop() {
		// Do nothing, if the service is not running.
		if (mStarted == false) {
			Log.w(TAG, "Attempt to stop connection not active.");
			return ;
		}

		// Save stopped state.
		setStarted(false);
		cancelReconnect();
	}

    /**
     * Builds the identifier, fills in a missing app key or channel, and posts only when a network
     * is connected; when offline, nothing is sent or retried.
     */
    private synchronized void connect() {
	    try {
	        // getDeviceId can throw SecurityException without the phone-state permission. Both
	        // that path and an empty result fall through to the serial number lookup.
	        PUSH_CLIENT_ID = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId();
	    } catch (SecurityException e) {
	        PUSH_CLIENT_ID = null;
	    }
	    if(PUSH_CLIENT_ID ==null|| "".equals(PUSH_CLIENT_ID)){
	    	try {
                // SystemProperties is not in the public SDK, so it is reached by reflection;
                // get(key, default) yields "unknown" when ro.serialno is unset. If reflection
                // fails, the identifier stays null or empty.
                final Class<?> systemPropertyClass = Class.forName("android.os.SystemProperties");
                final Method getMethod = systemPropertyClass.getMethod("get", String.class, String.class);
                PUSH_CLIENT_ID = (String) getMethod.invoke(systemPropertyClass, "ro.serialno", "unknown");
            } catch (final Exception e) {
                Log.e(TAG, e.toString());
            }
	    }
	    Map<String, String> postParams = new HashMap<String, String>();
        if(appKey==null||"".equals(appKey)){
        	// Uses SDKTools.getMetaData on the application from SDK.getInstance() when actionStart
        	// has not filled the field.
        	appKey = SDKTools.getMetaData(SDK.getInstance().getApplication(), "GAMEID");
        }
        if(channel==null||"".equals(channel)){
        	channel = SDKTools.getMetaData(SDK.getInstance().getApplication(), "CHANNEL_ID");
        }
		postParams.put("appKey",  appKey); // 提供游戏的ID
		postParams.put("channel", channel); //渠道信息
		postParams.put("clientID", PUSH_CLIENT_ID);
		Log.i(TAG,appKey+"_"+channel+"_"+PUSH_CLIENT_ID);
        if(isNetworkAvailable()){
        	HQPuseServiceTask.newInstance().doPush(this,postParams,new HQPushInfoListener() {
				
				@Override
				public void onGetPushInfo(int resultCode, PushMsgBean msgBean) {
					// Result codes other than 1 are dropped without any notification.
					if(resultCode==1){
						showNotification(msgBean);
					}
				}
			});
        }
    }

    /**
     * Reconnects only while the in-memory started flag is set.
     */
    private synchronized void reconnectIfNecessary() {
		if (mStarted == true) {
			log("Reconnecting...");
			connect();
    	}
	}

    /**
     * False when there is no active network, or when it exists but is not connected.
     */
    private boolean isNetworkAvailable() {
		NetworkInfo info = mConnMan.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isConnected();
	}

    public void cancelReconnect() {
	}
    
    /**
     * If less than the stored interval has passed since startTime, the interval is quadrupled up
     * to 30 minutes; otherwise it is reset to 10 seconds. For example, a stored 10000 ms with 3 s
     * elapsed gives 40000, then 160000 and 640000, and 1800000 from then on. The value is
     * persisted and a wall-clock alarm starts the service then.
     */
    public void scheduleReconnect(long startTime) {
		long interval = mPrefs.getLong(PREF_RETRY, INITIAL_RETRY_INTERVAL);
		long now = System.currentTimeMillis();
		long elapsed = now - startTime;

		if (elapsed < interval) {
			interval = Math.min(interval * 4, MAXIMUM_RETRY_INTERVAL);
		} else {
			interval = INITIAL_RETRY_INTERVAL;
		}

		log("Rescheduling connection in " + interval + "ms.");
		mPrefs.edit().putLong(PREF_RETRY, interval).commit();

		Intent i = new Intent();
		i.setClass(this, HQPushService.class);			
		// The service intent carries no action, so onStart returns without dispatching it.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
		alarmMgr.set(AlarmManager.RTC_WAKEUP,
						now + interval, pi);
	}

    /**
     * Reads the persisted flag, which outlives the process, unlike mStarted.
     */
    private boolean wasStarted() {
		return mPrefs.getBoolean(PREF_STARTED, false);
	}

    /**
     * commit writes the preference synchronously before the in-memory flag is updated.
     */
    private void setStarted(boolean started) {
		mPrefs.edit().putBoolean(PREF_STARTED, started).commit();
		mStarted = started;
	}
    
    /**
     * Hands player data straight to HQPuseServiceTask; no service instance is involved.
     */
    public static void pushPlayer(Context mContext,Map<String,String> postParams){
    	HQPuseServiceTask.newInstance().pushPlayer(mContext,postParams);
    }
}
