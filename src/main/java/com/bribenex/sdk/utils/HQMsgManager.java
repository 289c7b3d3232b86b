/*
 * Builds reporting and token requests against the server base address that ServerInfo supplies
 * when the eagerly created singleton is constructed. Each report method turns its input into JSON
 * with HQJacksonManager, URL-encodes it, stores it under "param" in a new map and queues it as a
 * URLModel on AndroidURLHandler, whose worker posts it later. The endpoint is the base address
 * plus the method's own path. getToken calls AndroidURLHandler.getToken directly instead, so its
 * result reaches the listener asynchronously.
 */
package com.bribenex.sdk.utils;

import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.SDK;
import com.alsalin.cartoonwar.FSDKListener;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HQMsgManager {	
	private static final HQMsgManager instance = new HQMsgManager();	
	/**
	 * The field is static but assigned in the constructor; it is set once the class loads, because
	 * instance is created in the static initialiser.
	 */
	private static String gm_openInterface;
	
	private HQMsgManager(){
		gm_openInterface = ServerInfo.getServerInfo();
	}
	
	public static HQMsgManager getInstance( ) {
		return instance;
	}
	
	public void getToken (LoginResult result,final String sid,final FSDKListener listener){
		Map<String, String> paramMap = new HashMap<String, String>();
		// This map is handed on, and AndroidURLHandler adds auth_time and auth_sign to it before
		// sending.
		paramMap.put("sid", sid);
		paramMap.put("channel", SDK.getInstance().getCurrChannel());
		paramMap.put("gameKey",SDK.getInstance().getGameKey());
		AndroidURLHandler.getInstance().getToken(gm_openInterface + "getToken",result,paramMap,listener);
	}
	
	public void loginData(Map<String, String> paramMap) {
		try {
			Map<String, String> requestMap = new HashMap<String, String>();
			if (paramMap == null) {
				paramMap = new HashMap<String, String>();
			}
			String jsonData = HQJacksonManager.getInstance().toJson(paramMap);
			// The JSON is URL-encoded here and encoded again by the form entity when it is posted,
			// so a space becomes + and then %2B on the wire.
			requestMap.put("param", URLEncoder.encode(jsonData, "UTF-8"));
			URLModel url = new URLModel();
			url.setUrl(gm_openInterface + "loginData");
			url.setParam(requestMap);
			AndroidURLHandler.getInstance().put(url);
		} catch (Exception e) {
			// Errors, such as a full queue in AndroidURLHandler.put, are only printed, and the
			// report is dropped.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns an empty string in every case; code is sent as its own form field next to param.
	 */
	public String onDatas(final int code,Map<String, String> paramMap) {
			try {
			Map<String, String> requestMap = new HashMap<String, String>();
			if (paramMap == null) {
				paramMap = new HashMap<String, String>();
			}
			String jsonData = HQJacksonManager.getInstance().toJson(paramMap);
			jsonData = URLEncoder.encode(jsonData, "UTF-8");
			requestMap.put("code", String.valueOf(code));
			requestMap.put("param", jsonData);
			URLModel url = new URLModel();
			url.setUrl(gm_openInterface + "onDatas");
			url.setParam(requestMap);
			AndroidURLHandler.getInstance().put(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String payCallBack(Map<String, String> paramMap) {
		try {
			Map<String, String> requestMap = new HashMap<String, String>();
			if (paramMap == null) {
				paramMap = new HashMap<String, String>();
			}
			String jsonData = HQJacksonManager.getInstance().toJson(paramMap);
			jsonData = URLEncoder.encode(jsonData, "UTF-8");
			requestMap.put("param", jsonData);
			URLModel url = new URLModel();
			url.setUrl(gm_openInterface + "payCallBack");
			url.setParam(requestMap);
			AndroidURLHandler.getInstance().put(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * A null pay queues nothing, whereas the map overload sends the JSON of an empty map when
	 * given null.
	 */
	public String payData(final PayParams pay) {
		try {
			Map<String, String> requestMap = new HashMap<String, String>();
			if (pay != null) {
				String jsonData = HQJacksonManager.getInstance().toJson(pay);
				jsonData = URLEncoder.encode(jsonData, "UTF-8");
				requestMap.put("param", jsonData);
				URLModel url = new URLModel();
				url.setUrl(gm_openInterface + "payData");
				url.setParam(requestMap);
				AndroidURLHandler.getInstance().put(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String payData(Map<String, String> paramMap) {
			try {
			Map<String, String> requestMap = new HashMap<String, String>();
			if (paramMap == null) {
				paramMap = new HashMap<String, String>();
			}
			String jsonData = HQJacksonManager.getInstance().toJson(paramMap);
			jsonData = URLEncoder.encode(jsonData, "UTF-8");
			requestMap.put("param", jsonData);
			URLModel url = new URLModel();
			url.setUrl(gm_openInterface + "payData");
			url.setParam(requestMap);
			AndroidURLHandler.getInstance().put(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Behaves like payData(Map) but posts to the payDatas path.
	 */
	public String payDatas (Map<String,String> orders){
		try{
			Map<String, String> requestMap = new HashMap<String, String>();
			if (orders == null) {
				orders = new HashMap<String, String>();
			}
			String jsonData = HQJacksonManager.getInstance().toJson(orders);
			jsonData = URLEncoder.encode(jsonData, "UTF-8");
			requestMap.put("param", jsonData);
			URLModel url = new URLModel();
			url.setUrl(gm_openInterface + "payDatas");
			url.setParam(requestMap);
			AndroidURLHandler.getInstance().put(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
