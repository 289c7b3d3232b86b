/*
 * Receives vendor SDK callbacks and turns them into string maps. Most callbacks forward the map to
 * Lua through HqSdkHelper.dispatchEventToLua under an event name, and several also hand it to
 * HQMsgManager. init must be called with the activity before any callback that uses the shared
 * static context, namely exit and login. onLoginResult asks HQMsgManager for a token, passing this
 * listener along.
 */
package com.alsalin.cartoonwar;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bribenex.sdk.ISDKListener;
import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.utils.HQMsgManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class FSDKListener implements ISDKListener{
    private static final String TAG = "FSDKListener";
    /**
     * Static, so the most recently registered activity is shared by all instances.
     */
    private static Activity context;
    public void init(Activity c){
        context = c;
    }
    /**
     * 退出游戏回调
     */
    public void exitGameCallBack(int retStatus, String retMessage) {
        Log.d(TAG, "退出游戏回调retStatus=" + retStatus + "  retMessage=" + retMessage);
        // 退出成功
        if (1 == retStatus) {
            context.finish();
            System.exit(0);
        }
    }


    public void initCallBack(int code, String retMessage){
        Map<String,String> data = new HashMap<String, String>();
        // The code travels as decimal text, so 0 becomes "0"; Lua receives the map as event
        // "init".
        data.put("code", code + "");
        data.put("retMsg", retMessage);
        HqSdkHelper.dispatchEventToLua("init",data);
    }


    /**
     * The same map is dispatched to Lua and then passed to HQMsgManager.loginData; dispatch first
     * adds "eventname" = "login" to it, so loginData sees that key too.
     */
    public void onLoginCallBack(LoginResult result,String string){
        Map<String,String> data = new HashMap<String, String>();
        data.put("sid",result.getSid());
        data.put("channel",result.getChannel());
        data.put("expansion",result.getExpansion());
        data.put("accessToken",string);
        data.put("gameID",SDK.getInstance().getGameID());
        HqSdkHelper.dispatchEventToLua("login",data);
        Log.i(TAG,"getSid="+result.getSid());
        Log.i(TAG,"getChannel="+result.getChannel());
        Log.i(TAG,"getExpansion="+result.getExpansion());
        Log.i(TAG,"getGameID="+SDK.getInstance().getGameID());
        Log.i(TAG,"token=***");

        HQMsgManager.getInstance().loginData(data);
        // The device id comes from the telephony service; a SecurityException leaves it null.
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mDeveceId = null;
        try {
            mDeveceId = TelephonyMgr.getDeviceId();
        } catch (SecurityException e) {
            Log.e(TAG, e.toString());
        }
        // A null or empty id falls back to the ro.serialno system property, read by reflection
        // with "unknown" as default; if reflection fails, the id stays null.
        if (null == mDeveceId || "".equals(mDeveceId)) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getMethod("get",
                        new Class<?>[]{String.class, String.class});
                String serial = (String) method.invoke(clazz,
                        "ro.serialno", "unknown");
               mDeveceId = serial;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        Map<String,String> data2 = new HashMap<String, String>();
        data2.put("amount","100");
        data2.put("serverId","2");
        data2.put("serverName","测试服务器");
        data2.put("roleId","1234");
        data2.put("roleName","大帝");
        data2.put("userId",result.getSid());
        data2.put("gameId",SDK.getInstance().getGameID());
        data2.put("channel",result.getChannel());
        data2.put("vipLevel","5");
        data2.put("roleLevel","55");
        data2.put("deviceId",mDeveceId);
        data2.put("deviceInfo","SAMSUNG NOTE 3");
    }
    /**
     * 登录回调
     */
    public void onLoginResult(LoginResult loginresult) {
        // A null result is ignored.
        if (null != loginresult) {
            Log.i(TAG, loginresult.toString());
            HQMsgManager.getInstance().getToken(loginresult, loginresult.getSid(), this);
        }
    }
    /**
     * 注销回调
     */
    public void logoutCallBack(int retStatus, String retMessage) {
        Map<String,String> data = new HashMap<String, String>();
        data.put("ret", retStatus+"");
        data.put("retMsg", retMessage);
        // The Lua event name here is "loginout".
        HqSdkHelper.dispatchEventToLua("loginout",data);
    }

    public void payDatas(Map<String,String> data){
        HQMsgManager.getInstance().payDatas(data);
    }
    /**
     * 支付回调
     */
    public void payCallBack(int retStatus, String retMessage,
                            String orderNum) {
        Log.d(TAG, "code=" + String.valueOf(retStatus) + ";msg=" + retMessage);
        Map<String,String> data = new HashMap<String, String>();
        data.put("status", String.valueOf(retStatus));
        data.put("msg", retMessage);
        data.put("data", orderNum);
        // HQMsgManager gets the map before dispatch adds the "eventname" key; orderNum travels
        // under the "data" key.
        HQMsgManager.getInstance().payCallBack(data);
        HqSdkHelper.dispatchEventToLua("pay",data);
    }

    @Override
    public void antiAddictionCallBack(int retStatus, String retMessage) {
        Log.d(TAG, "防沉迷回调" + "retStatus=" + retStatus + "  retMessage="
                + retMessage);
        Map<String,String> data = new HashMap<String, String>();
        data.put("ret", retStatus+"");
        data.put("retMsg", retMessage);
        HqSdkHelper.dispatchEventToLua("antiaddiction",data);

    }

    @Override
    public void onResult(int code, String msg) {
        Log.d(TAG, "code=" + String.valueOf(code) + ";msg=" + msg);
        Map<String,String> data = new HashMap<String, String>();
        data.put("code", String.valueOf(code));
        data.put("msg", msg);
        // Unlike the other callbacks, this result goes only to HQMsgManager and never to Lua.
        HQMsgManager.getInstance().onDatas(code, data);
    }
}
