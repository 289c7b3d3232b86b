/*
 * Holds one process-wide SDK instance that Init builds from a context and app info and that
 * getInstance returns afterwards. Init must run first, or getInstance throws. login and pay each
 * start their own screen through the stored context. Each also keeps a wrapper around the caller's
 * listener, which getOnLoginListener or getOnPayListener returns to whatever later reports the
 * result.
 */
package com.alsalin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alsalin.sdk.entry.HQAccountInfo;
import com.alsalin.sdk.entry.HQAppInfo;
import com.alsalin.sdk.entry.OnLoginListener;
import com.alsalin.sdk.entry.OnPayListener;
import com.alsalin.sdk.entry.PayInfo;

public final class HQSdkPlatform {
	private static final String TAG = "HQSDK";
	
	private static volatile HQSdkPlatform sInstance = null;
	
	// 应用信息
	private HQAppInfo appInfo;
	
	private Context ctx = null;
	private Activity activity;
	
	private OnLoginListener onLoginListener;
	private OnPayListener onPayListener;
	
	private HQSdkPlatform(Context ctx, HQAppInfo hqAppInfo) {
		this.ctx = ctx;
		appInfo = hqAppInfo;
		
	}

	/**
	 * Only a call made while no instance exists builds one. Later calls are ignored, so their
	 * context and app info never replace the first ones, and a null app info throws only while no
	 * instance exists.
	 */
	public static void Init(Context ctx, HQAppInfo hqAppInfo) {
		if (sInstance == null) {
			if (hqAppInfo == null)
				throw new NullPointerException("HQAppInfo is Null");
			
			Log.i(TAG, "appInfo.appID=" + hqAppInfo.getAppID());
			
			sInstance = new HQSdkPlatform(ctx, hqAppInfo);
			
			Log.i(TAG, "HQSDK.Version=" + sInstance.getVersion());
		}
	}

	public static HQSdkPlatform getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("使用SDK前请先调用HQSdkPlatform.Init()且HQAppInfo参数不可为null");
		}
		return sInstance;
	}
	
	/**
	 * 获取sdk版本号
	 */
	private String getVersion() {
		return "101";
	}
	
	public Context getCtx() {
		return ctx;
	}

	
	public OnLoginListener getOnLoginListener() {
		return onLoginListener;
	}
	
	public OnPayListener getOnPayListener() {
		return onPayListener;
	}

	/**
	 * 登录
	 */
	public void login(final Activity activity,final OnLoginListener loginListener) {
		
		// With no activity, the caller is told at once with code -1 and no account, and no screen
		// is started.
		if(activity==null){
			
			loginListener.finishLogin(-1, null);
			return;
		}
		
		Intent contIntent = new Intent(activity, HQMainActivity.class);

		ctx.startActivity(contIntent);	

		// Replaced on every call, so only the latest caller's listener can be reached through
		// getOnLoginListener.
		onLoginListener = new OnLoginListener() {
			@Override
			public void finishLogin(int code, HQAccountInfo accountInfo) {
				loginListener.finishLogin(code, accountInfo);
			}
			
		};
		
	}

	/**
	 * 支付
	 */
	public void pay(final Activity activity, PayInfo payInfo,final OnPayListener payListener) {

		Intent contIntent = new Intent(activity, HQPayActivity.class);

		ctx.startActivity(contIntent);
		
		onPayListener=new OnPayListener() {
			
			@Override
			public void finishPay(int code, String message) {
				payListener.finishPay(code, message);
			}
		};
		
	}

}
