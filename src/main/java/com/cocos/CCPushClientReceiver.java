/*
 * Receives the push service's result callbacks, logs each one and hands it to native code through
 * the matching static native method. Each hand-off is wrapped in a runnable and queued on the
 * Cocos2d-x GL thread of the activity that CCPushHelper.init stores in
 * CCPushHelper.mCocos2dxActivity, so init must have run with a non-null activity before any
 * callback can reach native code. Null lists and account strings are turned into empty values
 * before the hand-off, so the native side does not get null in those arguments.
 */
package com.cocos;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:客户端广播接收器。用于接收服务端的回调
 *
 */
public class CCPushClientReceiver extends CCPushRecevier {

	 /**
	  * The native methods are called only from runnables passed to onMessage(Runnable), so they
	  * run on the GL thread and not on the thread that delivered the callback.
	  */
	 private static native void nativeOnMessage(String customContent);
	    
	    private static native void nativeOnLocalTimer(String param);
	    
	    private static native void nativeSendImMessage(String paramString1, int paramInt, String paramString2);
	    
	    private static native void nativeReceiveImMessage(String param, String content);
	    
	    private static native void nativePushSwitchState(int retCode);
	    
	    private static native void nativeDelTags(int retCode, List<String> failTags);
	    
	    private static native void nativeSetTags(int retCode, List<String> failTags);
	    
	    private static native void nativeSetAccount(int retCode,String account);
	    
	/**
	 * Queues the runnable on the GL thread of the stored activity; if none is stored yet, the
	 * runnable is dropped and the native side never hears of the event.
	 */
	private void onMessage(Runnable runnable){
		if(CCPushHelper.mCocos2dxActivity != null){
			CCPushHelper.mCocos2dxActivity.runOnGLThread(runnable);
		}
	}
	
	/**
	 * The parameters the runnables read are final because the anonymous classes capture them;
	 * logging happens at once on the calling thread, and the native call happens later on the GL
	 * thread.
	 */
	@Override
	public void onDelAccount(Context context, final int retCode) {

		String result = "onDelAccount retCode=" + retCode;
		Log.d("ClientTestRecevier", "========" + result);
		// Reuses nativeSetAccount with an empty account, the same value onSetAccount sends when
		// account is null.
		onMessage(new Runnable(){
			public void run() {
				nativeSetAccount(retCode,"");
			}});
	}

	@Override
	public void onDelTags(Context context,final int retCode, List<String> successTags, final List<String> failTags) {

		String result = "onDelTags retCode=" + retCode + "\n sucessTags="
				+ successTags + "\n failTags=" + failTags;
		Log.d("ClientTestRecevier", "========" + result);
		// A null failTags becomes an empty list so the native call never gets null; successTags is
		// only logged.
		final List<String> fails =  failTags==null?new ArrayList<String>():failTags;
		onMessage(new Runnable(){
			public void run() {
				nativeDelTags(retCode,fails);
			}});
	}

	@Override
	public void onLocalTimer(Context context,final String param) {
		String result = "onLocalTimer param=" + param;
		Log.d("ClientTestRecevier", "========" + result);

		onMessage(new Runnable(){
			public void run() {
				nativeOnLocalTimer(param);
			}});
	}

	@Override
	public void onMessage(Context context,final String customContent) {

		String result = "onMessage customContent=" + customContent;
		Log.d("ClientTestRecevier", "========" + result);
		
		onMessage(new Runnable(){
			public void run() {
				nativeOnMessage(customContent);
			}});
	}
	
	 @Override
	public void onReceiveImMessage(Context context,final String param, final String content) {
			String result = "onReceiveImMessage param=" + param + ", content="
					+ content;
			Log.d("ClientTestRecevier", "========" + result);

		 onMessage(new Runnable(){
				public void run() {
					nativeReceiveImMessage(param,content);
				}});
	}
	
	 @Override
	public void onSendImMessage(Context context,final String paramString1, final int paramInt, final String paramString2) {
		 String result = "onReceiveImMessage param=" + paramString1 + ", content="
					+ paramInt;
		 Log.d("ClientTestRecevier", "========" + result);
		 onMessage(new Runnable(){
				public void run() {
					nativeSendImMessage(paramString1,paramInt,paramString2);
				}});
	}

	
	@Override
	public void onSetAccount(Context context,final int retCode, String account) {

		String result = "onSetAccount retCode=" + retCode+" account="+account;
		Log.d("ClientTestRecevier", "========" + result);
		// A null account is sent as the empty string.
		final String retAccount = (account == null?"":account);
		onMessage(new Runnable(){
			public void run() {
				nativeSetAccount(retCode,retAccount);
			}});
	}

	@Override
	public void onSetTags(Context context,final int retCode, List<String> successTags, final List<String> failTags) {

		String result = "onSetTags retCode=" + retCode + "\n sucessTags="
				+ successTags + "\n failTags=" + failTags;
		Log.d("ClientTestRecevier", "========" + result);
		// Same null handling as onDelTags.
		final List<String> fails =  failTags==null?new ArrayList<String>():failTags;
		onMessage(new Runnable(){
			public void run() {
				nativeSetTags(retCode,fails);
			}});
	}

	@Override
	public void onStartPush(Context context,final int retCode) {

		String result = "onStartPush retCode=" + retCode;
		Log.d("ClientTestRecevier", "========" + result);
		// onStartPush and onStopPush both go through nativePushSwitchState with only retCode, so
		// the native side gets no value saying which of the two ran.
		onMessage(new Runnable(){
			public void run() {
				nativePushSwitchState(retCode);
			}});
	}

	@Override
	public void onStopPush(Context context,final int retCode) {
		String result = "onStopPush retCode=" + retCode;
		Log.d("ClientTestRecevier", "========" + result);
		onMessage(new Runnable(){
			public void run() {
				nativePushSwitchState(retCode);
			}});
	}

}
