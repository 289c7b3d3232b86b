/*
 * Sends form-encoded HTTP POSTs signed with auth_time and auth_sign, either queued for a
 * background worker or sent directly. The lazily created singleton starts one worker thread on
 * first access. put adds a URLModel to a bounded queue, and the worker polls that queue, posts
 * each entry through sendPost and discards the reply. getToken runs one POST on its own thread,
 * reads the token field from the JSON body and reports it to an FSDKListener; sendPostUrl is a
 * separate blocking send.
 */
package com.bribenex.sdk.utils;

import android.util.Log;

import com.bribenex.sdk.LoginResult;
import com.alsalin.cartoonwar.FSDKListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AndroidURLHandler {
	private static final String TAG = "AndroidURLHandler";
	private static AndroidURLHandler instance = null;
	/**
	 * The capacity is 1000, and queue.add in put throws IllegalStateException when the queue is
	 * full instead of waiting.
	 */
	private BlockingQueue<URLModel> queue = new ArrayBlockingQueue<URLModel>(1000);
	
	/**
	 * The first call creates the instance and starts its worker through init; later calls return
	 * the same instance.
	 */
	public static AndroidURLHandler getInstance() {
		if (instance == null) {
			instance = new AndroidURLHandler();
			instance.init();
		}
		return instance;
	}
	
	private void init(){
		Thread thread = new Thread(new HandlerThread());
		thread.start();
	}
	
	/**
	 * Lines are joined with no separator, so newlines in the body are dropped; on a read error it
	 * returns whatever was read up to that point.
	 */
	private String inputStreamToString(InputStream is){
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
        String line = "";
        String string = "";
        try {
			while ((line = in.readLine()) != null) {
				string += line;
			}
		} catch (IOException e) {
			Log.d(TAG, "222222222:" + e.getMessage());
			e.printStackTrace();
		}
        return string;
	}
	
	private static final int SLEEP_TIME = 1000;
	// Drains the queue forever, pausing between batches and after failures
	class HandlerThread implements Runnable{

		@Override
		public void run() {
			while(true){
				try{
					while(true){
						// Waits up to 5 seconds for work. On a timeout the inner loop exits and
						// the finally block sleeps SLEEP_TIME, so an idle cycle lasts about 6
						// seconds.
						URLModel url = queue.poll(5, TimeUnit.SECONDS);
						if(url == null){
							break;
						}
						// A failed send is not retried: the entry is lost and the worker pauses
						// SLEEP_TIME before taking the next one.
						try{
							AndroidURLHandler.getInstance().sendPost(url.getUrl(),url.getParam());
						}catch (Exception e) {
							Thread.sleep(SLEEP_TIME);
						}
					}
				}catch (InterruptedException e){
					// Interruptions are swallowed and the outer loop continues, so interrupting
					// this thread does not stop it.
					try {
						Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException e1) {
					}
				}finally{
					try {
						Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}
	
	/**
	 * Unlike sendPost, the signature goes into a new list and not into the caller's map, and the
	 * form is encoded as UTF-8. A null param throws inside the try, so it is only printed, like
	 * any other error.
	 */
	public static void sendPostUrl(String url, Map<String, String> param){
		 HttpClient httpClient = new DefaultHttpClient();
		 HttpPost httpPost = new HttpPost(url);
		 Long time = System.currentTimeMillis();
		 try{
			 List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			 formparams.add(new BasicNameValuePair("auth_time",String.valueOf(time)));
			 formparams.add(new BasicNameValuePair("auth_sign",MD5.getSign(time)));
			 for (Map.Entry<String, String> entry : param.entrySet())
				 formparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			 UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
			 httpPost.setEntity(entity);
			 httpClient.execute(httpPost);
		 }catch (Exception e) {
			 e.printStackTrace();
		}finally{
			httpClient.getConnectionManager().shutdown();
		 }
	}
	
	/**
	 * When param is null nothing happens and the listener is never called. Otherwise the POST runs
	 * on a new thread, and the listener is called from that thread, with an empty token after a
	 * network error.
	 */
	public void getToken (final String url,final LoginResult result,final Map<String, String> param,final FSDKListener listener){
	    Log.d(TAG,url);
	    Log.d(TAG,HQJacksonManager.getInstance().toJson(param));
		if(param != null){
		try{
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(url);
					Long time = System.currentTimeMillis();
					// The signature fields are written into the caller's map on the background
					// thread.
					param.put("auth_time",String.valueOf(time));
					param.put("auth_sign", MD5.getSign(time));
					Iterator iter = param.entrySet().iterator();
					List<NameValuePair> parameter = new ArrayList<NameValuePair>();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						parameter.add(new BasicNameValuePair((String)entry.getKey(),(String)entry.getValue()));
					 }
					 try {
						// No charset is passed here, so this entity uses the library default,
						// unlike the explicit UTF-8 in sendPostUrl.
						httpPost.setEntity(new UrlEncodedFormEntity(parameter));
					} catch (UnsupportedEncodingException e1) {
						Log.d(TAG,"222222222:" + e1.getMessage());
						e1.printStackTrace();
					}
					 try {
						HttpResponse response = httpClient.execute(httpPost);
						String tokenJson = inputStreamToString(response.getEntity().getContent());
						Log.d(TAG,"tokenJson:" + tokenJson);
						// The token falls back to an empty string when decoding gives null or no
						// token entry. Any other value is turned into text by concatenation; for
						// example, a numeric 42 becomes "42".
						Map map = (Map)HQJacksonManager.getInstance().jsonDecodeObject(tokenJson);
						String t = "";
						if(map != null && map.get("token") != null){
							t = "" + map.get("token");
						}
						listener.onLoginCallBack(result,t);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						listener.onLoginCallBack(result,"");
					} catch (IOException e) {
						e.printStackTrace();
						listener.onLoginCallBack(result,"");
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
				}
			});
			thread.start();
		}catch (Exception e) {
			Log.d(TAG,"1111111:" + e.getMessage());
			e.printStackTrace();
		}
		}
	}
	
	/**
	 * The worker thread drains this queue; see the capacity rule on the queue field.
	 */
	public void put(URLModel url){
		queue.add(url);
	}
	
	/**
	 * Always returns null, because the response is never read. A null or empty url returns before
	 * anything is sent. A null param is replaced with a new map so that the signature can still be
	 * added. Exceptions from execute propagate after the connection manager shuts down, and the
	 * worker catches them.
	 */
	public String sendPost(String url, Map<String, String> param) throws Exception {
		if (url == null || "".equals(url)) {
			return null;
		}
		String result = null;
		if (param == null) {
			param = new HashMap<String, String>();
		}
		Long time = System.currentTimeMillis();
		param.put("auth_time",String.valueOf(time));
		param.put("auth_sign", MD5.getSign(time));
		 HttpClient httpClient = new DefaultHttpClient();
		 HttpPost httpPost = new HttpPost(url);
		 if(param != null){
			 Iterator iter = param.entrySet().iterator();
			 List<NameValuePair> parameter = new ArrayList<NameValuePair>();
			 while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
			    parameter.add(new BasicNameValuePair((String)entry.getKey(),(String)entry.getValue()));
			}
			 httpPost.setEntity(new UrlEncodedFormEntity(parameter));
			 try {
				 httpClient.execute(httpPost);
			 } finally {
				 httpClient.getConnectionManager().shutdown();
			 }
		 }
		 return result;
	}
}
