/*
 * Static bridge from the game to the CCPush SDK and Analytics4Push. One of the init overloads has
 * to run first: it stores the application context and the activity. Most calls check that context,
 * and without it they do nothing or return -1. setDebugMode, getParams, getSDKVersion and
 * setDebugModeForAnalytics skip that check. Analytics calls are not made directly. They are posted
 * as Messages to a static Handler, whose handleMessage picks the Analytics4Push call from
 * msg.what. CCPushClientReceiver reads the stored activity to run its native callbacks on the GL
 * thread.
 */
package com.cocos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mjyun.push.analytics.Analytics4Push;

import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class CCPushHelper{
	private static String TAG = "CCPushHelper";
	 /**
	  * Set by init and read by CCPushClientReceiver; stays null until an init overload receives a
	  * non-null activity.
	  */
	 protected static Cocos2dxActivity mCocos2dxActivity = null;
		/**
		 * Application context taken from the activity at init; it is the value the guarded methods
		 * test against null.
		 */
		protected static Context gContext = null;
		/**
		 * These codes select the branch in analyticshandler, so they only need to differ from each
		 * other.
		 */
		private final static int CODE_INIT = 18;
		private final static int CODE_EXECUTE = 19;
		private final static int CODE_EXECUTE2 = 20;
		
		  /**
		   * Created without a Looper argument, so it handles messages on the looper of the thread
		   * that initializes this class, and analytics calls reach Analytics4Push there in the
		   * order they were sent.
		   */
		  private static Handler analyticshandler = new Handler()
		  {
		    public void handleMessage(Message msg)
		    {
		      if (msg.what == CODE_INIT)
		      {
		        boolean enable = (Boolean)msg.obj;
		        Analytics4Push.setDebugMode(enable);
		      }
		      else if (msg.what == CODE_EXECUTE)
		      {
		        String eventId = String.valueOf(msg.obj);
		        // gContext is read when the message is handled, not when it was sent.
		        Analytics4Push.executeAnalytics(gContext, eventId);
		      }else if(msg.what==CODE_EXECUTE2){
		    	  AnalyticsBean bean = (AnalyticsBean)msg.obj;
				  if(bean!=null){
					  Analytics4Push.executeAnalytics(gContext, bean.getEventId(), bean.getParams());
				  }
		      }
		    }
		  };
		    

		public static void executeAnalytics(String eventId)
		  {
		    Log.d(TAG, "CCPushHelper.executeAnalytics() eventId=" + eventId);
		    // Without init, the event is logged but dropped.
		    if (gContext != null) {
		      analyticshandler.sendMessage(analyticshandler.obtainMessage(CODE_EXECUTE, eventId));
		    }
		  }
		  
		  public static void executeAnalytics(String eventId, HashMap<String, Object> paramsMap)
		  {
		    Log.d(TAG, "CCPushHelper.executeAnalytics() eventId=" + eventId);
		    if (gContext != null)
		    {
		      // The bean keeps a reference to the caller's map, so changes the caller makes before
		      // the message is handled are seen by Analytics4Push.
		      AnalyticsBean bean = new AnalyticsBean(eventId,paramsMap);
		      analyticshandler.sendMessage(analyticshandler.obtainMessage(CODE_EXECUTE2,bean));
		    }
		  }
		  
		  public static void setDebugModeForAnalytics(boolean debug)
		  {
		    Log.d(TAG, "CCPushHelper.setDebugModeForAnalytics() debug=" + debug);
		    // Unlike the execute calls, this one does not check gContext; Boolean.valueOf boxes
		    // the flag so handleMessage can cast msg.obj back to Boolean.
		    analyticshandler.sendMessage(analyticshandler.obtainMessage(CODE_INIT, Boolean.valueOf(debug)));
		  }


	public static void delAccount(){
		if(gContext!=null){
			CCPush.delAccount(gContext);
		}
	}
	
	public static JSONObject getParams(Intent intent) {
		JSONObject result = CCPush.getParams(intent);
		Log.d(TAG, "CCPushHelper.getParams() ret=" + result.toString());
		return result;
	}
	
    public static String getSDKVersion()
    {
      String result = CCPush.getSDKVersion();
      Log.d(TAG, "CCPushHelper.getSDKVersion() ret=" + result);
      return result;
    }
    
	/**
	 * The short overloads default debug to true.
	 */
	public static void init(Cocos2dxActivity cocos2dxActivity) {
		init(cocos2dxActivity,true);
	}
	
	public static void init(Cocos2dxActivity cocos2dxActivity,String appid,String appkey) {
		init(cocos2dxActivity,appid,appkey,true);
	}
	
	public static void init(Cocos2dxActivity _cocos2dxActivity,String appid,String appkey,boolean debug) {
		// A null activity leaves any earlier context and activity in place; a later call with a
		// non-null activity replaces both.
		if (_cocos2dxActivity != null) {
			gContext = _cocos2dxActivity.getApplicationContext();
			mCocos2dxActivity = _cocos2dxActivity;
			CCPush.init(gContext,appid,appkey,debug);
		}
	}
	
	/**
	 * Differs from the appid overload only in which CCPush.init it calls.
	 */
	public static void init(Cocos2dxActivity _cocos2dxActivity,boolean debug) {
		if (_cocos2dxActivity != null) {
			gContext = _cocos2dxActivity.getApplicationContext();
			mCocos2dxActivity = _cocos2dxActivity;
			CCPush.init(gContext,debug);
		}
	}

	public static int sendImMessage(String toAccount,String msgId,String content,String param) {
		// Stays -1 when init has not run, otherwise it is whatever CCPush returns; only the
		// no-context case is logged.
		int ret = -1;
		if (gContext != null) {
			ret = CCPush.sendImMessage(gContext, toAccount, msgId, content,
					param);
		} else {
			Log.d(TAG, "CCPushHelper.sendImMessage() ret=" + ret);
		}
		return ret;
	}

	public static void setAccount(String account) {
		if (gContext != null) {
			CCPush.setAccount(gContext, account);
		}
	}

	// delay is given in seconds and passed on in milliseconds
	public static int setLocalTimer(long delay, String title,
			String content, String param) {
		int ret = -1;
		if (gContext != null) {
			// 1000L makes the product a long, so, for example, a delay of 30 is passed as 30000.
			ret = CCPush.setLocalTimer(gContext,false, 1000L * delay, title, content, param);
		} else {
			Log.d("", "CCPushHelper.setLocalTimer() ret=" + ret);
		}
		return ret;
	}

	// delay is given in seconds and passed on in milliseconds
	public static int cancelLocalTimer(long delay, String title,
			String content, String param) {
		int ret = -1;
		if (gContext != null) {
			// delay is a long, so 1000 * delay is computed in long as well and scales the same way
			// as in setLocalTimer.
			ret = CCPush.cancelLocalTimer(gContext,1000 * delay, title, content, param);
		} else {
			Log.d(TAG, "CCPushHelper.cancelLocalTimer() ret=" + ret);
		}
		return ret;
	}
	
	public static int cancelAllLocalTimer() {
		int ret = -1;
		if (gContext != null) {
			ret = CCPush.cancelAllLocalTimer(gContext);
		} else {
			Log.d(TAG, "CCPushHelper.cancelAllLocalTimer() ret=" + ret);
		}
		return ret;
	}

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "CCPushHelper.setDebugMode() debug=" + debug);
		CCPush.setDebugMode(debug);
	}

	public static int delSilentTime() {
		int ret = -1;
		if (gContext != null) {
			ret = CCPush.delSilentTime(gContext);
		}
		// Logged whether or not the call ran; -1 here means there was no context.
		Log.d(TAG, "CCPushHelper.delSilentTime() ret=" + ret);
		return ret;
	}

	public static int setSilentTime(int startHour, int startMinute, int endHour,
			int endMinute) {
		int ret = -1;
		if (gContext != null) {
			// Hours and minutes are passed on without range checks.
			ret = CCPush.setSilentTime(gContext, startHour, startMinute,
					endHour, endMinute);
		}
		Log.d(TAG, "CCPushHelper.setSilentTime() ret=" + ret);
		return ret;
	}

	public static void delTags(List<String> tagList) {
		if (gContext != null ) {
			CCPush.delTags(gContext,tagList);
		}
	}
	
	public static void setTags(List<String> tagList) {
		if (gContext != null ) {
			CCPush.setTags(gContext,tagList);
		}
	}
	
	public static void setPushSwitchState(boolean sw) {
		if (gContext != null) {
			// true starts push and false stops it; with no context, neither happens.
			if(sw){
				CCPush.startPush(gContext);
			}else{
				CCPush.stopPush(gContext);
			}
		}
	}
	
    /**
     * Carries an event id and its parameter map in one Message.obj for the CODE_EXECUTE2 branch.
     */
    static class AnalyticsBean
    {
      private String eventId;
      private HashMap<String, Object> params;
      
      public AnalyticsBean(String eventId, HashMap<String, Object> params)
      {
        this.eventId = eventId;
        this.params = params;
      }
      
      public String getEventId()
      {
        return this.eventId;
      }
      
      public HashMap<String, Object> getParams()
      {
        return this.params;
      }
      
      public void setEventId(String eventId)
      {
        this.eventId = eventId;
      }
      
      public void setParams(HashMap<String, Object> params)
      {
        this.params = params;
      }
    }
}
