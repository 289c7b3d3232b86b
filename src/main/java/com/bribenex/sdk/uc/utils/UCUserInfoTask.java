/*
 * Posts the caller's parameters, stamped with auth_time and auth_sign, to the getUCUserInfo
 * endpoint through an SdkHttpTask. It turns the JSON reply into a UCUserInfo that carries only the
 * ucid. Each instance keeps one task reference, and a new request cancels the previous task first.
 * The listener gets a UCUserInfo for parsed JSON and null for a null body, a parse error or a
 * cancellation.
 */
package com.bribenex.sdk.uc.utils;

import android.content.Context;
import android.util.Log;

import com.bribenex.sdk.utils.MD5;
import com.bribenex.sdk.utils.SdkHttpListener;
import com.bribenex.sdk.utils.SdkHttpTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UCUserInfoTask {

	private static final String TAG = "UCUserInfoTask";
	private SdkHttpTask sSdkHttpTask;
	private static final String APP_SERVER_URL_GET_USER = "http://sdk.publisher.example/pay/token/";

	public static UCUserInfoTask newInstance() {
		return new UCUserInfoTask();
	}

	public void doRequest(Context context, final Map<String, String> params,
						  final UCUserInfoListener listener) {
		final String url = APP_SERVER_URL_GET_USER + "getUCUserInfo";
		// Only one request per instance stays live, so the earlier task is cancelled before a new
		// one replaces it.
		if (null != sSdkHttpTask)
			sSdkHttpTask.cancel(true);

		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		if (params != null) {
			Long time = System.currentTimeMillis();
			// The signature fields are written into the caller's map, so they overwrite same-named
			// keys and remain there afterwards; a null map sends an empty form with no signature.
			params.put("auth_time",String.valueOf(time));
			params.put("auth_sign", MD5.getSign(time));
			Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> e = iter.next();
				valuePairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}

		/**
		 * 产生一个异步请求，验证sid是否正确
		 * */
		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doPost(new SdkHttpListener() {

			@Override
			public void onResponse(String responseResult) {
				Log.d(TAG, "sid获取用户信息" + responseResult);
				try {
					if (responseResult != null) {
						JSONObject obj = new JSONObject(responseResult);
						// optString does not throw when ucid is absent, so a reply without ucid
						// still produces a non-null UCUserInfo.
						String ucid = obj.optString("ucid");

						UCUserInfo userInfo = new UCUserInfo();
						userInfo.setUcid(ucid);
						listener.onGetUserInfo(userInfo);
					} else {
						listener.onGetUserInfo(null);
					}
				} catch (JSONException e) {
					// Malformed JSON reports null and clears the task reference, the same way a
					// cancellation does.
					listener.onGetUserInfo(null);
					sSdkHttpTask = null;
				}
			}

			@Override
			public void onCancelled() {
				listener.onGetUserInfo(null);
				sSdkHttpTask = null;
			}
		}, valuePairs, url);
	}

}
