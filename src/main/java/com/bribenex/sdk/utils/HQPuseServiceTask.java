/*
 * Posts a signed form request for push information and reports the parsed result to an
 * HQPushInfoListener. Each doPush cancels the task this instance started before, then starts a new
 * SdkHttpTask aimed at the push path of the fixed server address.
 */
package com.bribenex.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名称：HQPuseServiceTask
 * @类描述：获取推送信息类
 */
public class HQPuseServiceTask {
	
	private static final String TAG = "HQPuseServiceTask"; 
	private static final String SDK_SERVER_URL = "http://push.sdkvendor.example:9901/push/";
	private SdkHttpTask sSdkHttpTask; 
	
	public static HQPuseServiceTask newInstance(){
		return new HQPuseServiceTask();
	}
	
	/**
	 * Adds auth_time and auth_sign to the caller's map before copying it into form pairs; a null
	 * map sends no parameters.
	 */
	public void doPush(Context context,Map<String, String> maps,final HQPushInfoListener listener){
		if (sSdkHttpTask != null) {
			sSdkHttpTask.cancel(true);
		}
		List<NameValuePair> recParams = new ArrayList<NameValuePair>();
		if (null != maps) {
			Long time = System.currentTimeMillis();
			maps.put("auth_time", String.valueOf(time));
			maps.put("auth_sign", MD5.getSign(time));
			// Pairs follow the map's own iteration order.
			for (Map.Entry<String, String> entry : maps.entrySet()) {
				recParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doPost(new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "获取推送信息"+response);
				JSONObject resultObject;
				try {
					// Code 1 carries result and context, each "" when absent; a null response, bad
					// JSON or cancellation give -1 with a null map.
					if (response!=null) {
						resultObject = new JSONObject(response);
						String result = resultObject.optString("result");
						String context = resultObject.optString("context");
						Map<String, String> dataMaps = new HashMap<String, String>();
						dataMaps.put("result", result);
						dataMaps.put("context", context);
						listener.onGetPushInfo(1, dataMaps);
					} else {
						listener.onGetPushInfo(-1, null);
					}
				} catch (JSONException e) {
					listener.onGetPushInfo(-1, null);
					// The task reference is cleared on the error and cancel paths.
					sSdkHttpTask=null;
				}
			}

			@Override
			public void onCancelled() {
				listener.onGetPushInfo(-1, null);
				sSdkHttpTask = null;
			}
		}, recParams, SDK_SERVER_URL+"push");
	}
	
	
	
}
