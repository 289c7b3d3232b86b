/*
 * Posts signed form requests to the push server. doPush fetches one push message and hands it to a
 * listener as a PushMsgBean, while pushPlayer sends data and ignores any reply. Both share one
 * request field, so starting either one cancels a request the other still has in flight. Each call
 * adds auth_time and auth_sign to the caller's map before copying the map into the form body.
 */
package com.alsalin.utils;

import android.content.Context;
import android.util.Log;

import com.alsalin.push.PushMsgBean;
import com.bribenex.sdk.utils.MD5;
import com.bribenex.sdk.utils.SdkHttpListener;
import com.bribenex.sdk.utils.SdkHttpTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HQPuseServiceTask {

	/**
	 * Shared by both methods; set to null only when doPush cannot parse a reply or a request is
	 * cancelled.
	 */
	private SdkHttpTask sSdkHttpTask;
	
	private final static String TAG = "HQPuseServiceTask";
	
	private final static String SDK_SERVER_URL = "http://push-server.example:9901/push/";

	public static HQPuseServiceTask newInstance() {
		return new HQPuseServiceTask();
	}

	/**
	 * Reports 1 with a message only when the reply's result field is exactly "0". A null reply,
	 * any other result or unparsable JSON each give -1 with no message.
	 */
	public void doPush(Context context,Map<String, String> params,final HQPushInfoListener listener) {
		if(sSdkHttpTask != null){
			sSdkHttpTask.cancel(true);
		}
		
		List<BasicNameValuePair> NameValuePairs = new ArrayList<BasicNameValuePair>();
		
		if (params != null) {
			 
			Long timeMillis=System.currentTimeMillis();
			params.put("auth_time", String.valueOf(timeMillis));
			params.put("auth_sign",MD5.getSign(timeMillis));
			
			Iterator<Map.Entry<String, String>> reqIt;
			Map.Entry<String, String> reqEntry;
			reqIt = params.entrySet().iterator();
			while (reqIt.hasNext()) {
				reqEntry = reqIt.next();
				NameValuePairs.add(new BasicNameValuePair(reqEntry.getKey(), reqEntry.getValue()));
			}
		}

		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doPost(new SdkHttpListener() {

			@Override
			public void onResponse(String response) {
				Log.d(TAG,"获取推送信息"+ response);
				
				try {
					if (response != null) {
						JSONObject responseObject = new JSONObject(response);

						String result=responseObject.optString("result");//返回结果，非0失败

						// The message text is read from the reply key named context.
						String contextString=responseObject.optString("context");//消息内容

						String urlString=responseObject.optString("url");//消息链接

						String titleString=responseObject.optString("title");//消息标题

						String tickerString=responseObject.optString("ticker");//提示文字
						

						// Stays -1 unless the type field parses as an integer.
						int type=-1;
						
						if ((result!=null)&&("0".equals(result))) {
							
							try {
								// Missing or non-numeric types throw here and the exception is
								// swallowed. So "3" or a JSON number 3 gives 3, while "abc" or an
								// absent key leaves -1.
								type=Integer.valueOf(responseObject.optString("type")+"");
							} catch (Exception e) {
								Log.i(TAG,"获取推送信息，type异常");
							}
							
							
							PushMsgBean msg = new PushMsgBean();
							msg.setContent(contextString);
							msg.setType(type);
							msg.setUrl(urlString);
							msg.setTitle(titleString);
							msg.setTicker(tickerString);
							
							listener.onGetPushInfo(1, msg);
							return;
							
						}
						
						listener.onGetPushInfo(-1, null);
						return;

					}

					listener.onGetPushInfo(-1, null);
				} catch (JSONException e) {
					
					listener.onGetPushInfo(-1, null);
					
					sSdkHttpTask = null;
				}	
				
				
			}

			@Override
			public void onCancelled() {
				
				
				listener.onGetPushInfo(-1, null);
				
				sSdkHttpTask = null;
			}
		},NameValuePairs ,SDK_SERVER_URL+"push");
	}
	
	
	/**
	 * Posts to push/pushPlayer with an empty response callback, so the caller learns nothing about
	 * the outcome.
	 */
	public void pushPlayer(Context context,Map<String, String> params) {
		if(sSdkHttpTask != null){
			sSdkHttpTask.cancel(true);
		}
		
		List<BasicNameValuePair> NameValuePairs = new ArrayList<BasicNameValuePair>();
		
		if (params != null) {
			 
			Long timeMillis=System.currentTimeMillis();
			params.put("auth_time", String.valueOf(timeMillis));
			params.put("auth_sign",MD5.getSign(timeMillis));
			
			Iterator<Map.Entry<String, String>> reqIt;
			Map.Entry<String, String> reqEntry;
			reqIt = params.entrySet().iterator();
			while (reqIt.hasNext()) {
				reqEntry = reqIt.next();
				NameValuePairs.add(new BasicNameValuePair(reqEntry.getKey(), reqEntry.getValue()));
			}
		}
		
		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doPost(new SdkHttpListener() {
			
			@Override
			public void onResponse(String response) {
			}

			@Override
			public void onCancelled() {
					
				sSdkHttpTask = null;
			}
		},NameValuePairs ,SDK_SERVER_URL+"push/pushPlayer");
		
	}
	
	
}
