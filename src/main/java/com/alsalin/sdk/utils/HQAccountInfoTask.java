/*
 * Sends account login and register requests as signed form POSTs to the SDK server and turns the
 * JSON reply into an HQAccountInfo for the caller's listener. Both methods share one request
 * field, and each cancels whatever request is still held there before starting its own. Codes sent
 * to the listener are 4 with account info, 5 for a null response, 6 for unparsable JSON and -1
 * when the request is cancelled.
 */
package com.alsalin.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.alsalin.sdk.entry.HQAccountInfo;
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

public class HQAccountInfoTask {
	/**
	 * Latest request started by either method; it is set to null only on the parse-failure and
	 * cancel paths.
	 */
	private SdkHttpTask sSdkHttpTask;
	
	private final static String TAG = "HQUserInfoTask";
	
	private final static String SDK_SERVER_URL = "http://sdk-server.example:8801/sdk_service/";

	
	public static HQAccountInfoTask newInstance() {
		return new HQAccountInfoTask();
	}
	
	/**
	 * Builds the form body from params and posts it to the account/login path. With a null map the
	 * body is empty and carries no auth fields.
	 */
	public void doLogin(Context context,Map<String, String> params, final HQAccountInfoListener listener)
	{
		if(sSdkHttpTask != null){
			sSdkHttpTask.cancel(true);
		}
		
		String login_url=SDK_SERVER_URL+"account/login";
		
		Log.i(TAG,"doLogin_url:"+login_url);
		
		List<BasicNameValuePair> NameValuePairs = new ArrayList<BasicNameValuePair>();
		
		if (params != null) {
			 
			// Writes auth_time and auth_sign into the caller's own map, overwriting any entries
			// with those keys. The sign is computed from the same millisecond value that is sent
			// as auth_time.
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
				Log.i(TAG,"sid获取用户信息"+ response);
				
				try {
					if (response != null) {
						JSONObject responseObject = new JSONObject(
								response);
						
						// optString does not throw on a missing key, so a reply without openID or
						// account still reaches the listener with code 4.
						String openIDString=responseObject.optString("openID");
						
						String accountString=responseObject.optString("account");
						
						HQAccountInfo accountInfo=new HQAccountInfo();
						accountInfo.setOpenID(openIDString);
						accountInfo.setUserName(accountString);
						
						listener.onGetAccountInfo(4, accountInfo);
						return;

					}

					listener.onGetAccountInfo(5, null);
				} catch (JSONException e) {
					// Reached when the body text is not valid JSON.
					listener.onGetAccountInfo(6, null);
					sSdkHttpTask = null;
				}	
				
			}

			@Override
			public void onCancelled() {
				listener.onGetAccountInfo(-1, null);
				sSdkHttpTask = null;
			}
		},NameValuePairs ,login_url);
		
		
	}
	

	/**
	 * Same flow as doLogin, but it posts to the account/register path and does not log the URL.
	 */
	public void doRegister(Context context,Map<String, String> params, final HQAccountInfoListener listener)
	{
		if(sSdkHttpTask != null){
			sSdkHttpTask.cancel(true);
		}
		
		String login_url=SDK_SERVER_URL+"account/register";
		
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
				Log.d(TAG,"sid获取用户信息"+ response);
				
				try {
					if (response != null) {
						JSONObject responseObject = new JSONObject(response);
						
						String openIDString=responseObject.optString("openID");
						
						String accountString=responseObject.optString("account");
						
						HQAccountInfo accountInfo=new HQAccountInfo();
						accountInfo.setOpenID(openIDString);
						accountInfo.setUserName(accountString);
						
						listener.onGetAccountInfo(4, accountInfo);
						return;

					}

					listener.onGetAccountInfo(5, null);
				} catch (JSONException e) {
					listener.onGetAccountInfo(6, null);
					sSdkHttpTask = null;
				}	
				
			}

			@Override
			public void onCancelled() {
				listener.onGetAccountInfo(-1, null);
				sSdkHttpTask = null;
			}
		},NameValuePairs ,login_url);
		
		
	}
	
	
}
