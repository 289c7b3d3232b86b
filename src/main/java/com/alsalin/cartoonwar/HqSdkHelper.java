/*
 * Static bridge between Lua game code and the vendor SDK. Going out, dispatchEventToLua turns a
 * string map into JSON and calls the Lua global onReceiveMsgFromJava on the GL thread. Coming in,
 * the user, menu, anti-addiction and payment calls are posted to the SDK's main thread.
 * createPlayer, uploadPlayer and upgradePlayer instead build a PlayerParams on the calling thread
 * and pass it straight to FUser.
 */
package com.alsalin.cartoonwar;

import android.util.Log;

import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.components.FPay;
import com.bribenex.sdk.components.FUser;
import com.bribenex.sdk.utils.HQJacksonManager;
import com.bribenex.sdk.utils.HQMsgManager;

import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class HqSdkHelper {


    private static String TAG = "HqSdkHelper";


    /**
     * Changes the caller's map and reads it later on the GL thread, so callers must not change it
     * afterwards. For example, logout status 0 with message "ok" sends JSON with keys ret, retMsg
     * and eventname "loginout", in whatever order the HashMap yields.
     */
    public static void dispatchEventToLua(final String eventName, final Map< java.lang.String, java.lang.String> param) {

        // A caller-supplied eventname takes precedence over the eventName argument.
        if(!param.containsKey("eventname")){
            param.put("eventname", eventName);
        }

        // The cast assumes the Cocos2d-x context is an AppActivity.
        final AppActivity instance = (AppActivity)Cocos2dxActivity.getContext();

        // With no activity, the event is only logged and never reaches Lua.
        if(instance==null){
            Log.d(TAG, "dispatchEventToLua1:" + param);
        }else{
            instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onReceiveMsgFromJava", HQJacksonManager.getInstance().toJsonString(param));
                        Log.d(TAG, "dispatchEventToLua2:" + param);
                    } catch (Exception e) {
                        Log.d(TAG, "dispatchEventToLua2:" + param);
                    }
                }
            });
        }
    }



    public static void login(int loginStyle) {


        // Posted to the SDK main thread, so this wrapper and the ones below return before the SDK
        // acts.
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FUser.getInstance().login();


            }
        });

    }



    public static void logout() {
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FUser.getInstance().logout();
            }
        });
    }



    public static void pay(
            final int c_price ,final int c_buyNum ,final  String c_serverID,
            final String c_roleID,final  int c_roleLevel,final String c_roleName,
            final  int c_vipLevel,final  String c_serverName,final  String c_exchageRate,
            final  String c_productID,final  String c_productName,final String c_partyName
            , String c_orderID, final String c_notifyUri, final String c_extension, final String c_channel) {


        // c_orderID must be non-null; an empty id is replaced by a random UUID without hyphens, 32
        // hex characters long.
        if(c_orderID.isEmpty()){
            c_orderID = UUID.randomUUID().toString().replace("-","");
        }
        // A final copy is needed because c_orderID is reassigned and so cannot be captured by the
        // inner class.
        final String orderIDFinal = c_orderID;


        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PayParams params = new PayParams();
                params.setPrice(c_price);
                params.setBuyNum(c_buyNum);
                params.setServerId(c_serverID);
                params.setRoleId(c_roleID);
                params.setRoleLevel(c_roleLevel);
                params.setRoleName(c_roleName);
                // A negative vipLevel, or an empty server name, exchange rate or party name,
                // leaves that field unset; these strings must be non-null or the runnable throws
                // on the main thread.
                if(c_vipLevel>=0){
                    params.setVipLevel(c_vipLevel);
                }
                if(!c_serverName.isEmpty()){
                    params.setServerName(c_serverName);
                }
                if(!c_exchageRate.isEmpty()){
                    params.setExchangeRate(c_exchageRate);
                }
                params.setProductId(c_productID);
                params.setProductName(c_productName);
                if(!c_partyName.isEmpty()){
                    params.setPartyName(c_partyName);
                }

                // setChannel and setExtension are each called twice in this block; the values from
                // the arguments are set last.
                params.setChannel(SDK.getInstance().getCurrChannel());
                params.setOrderId(orderIDFinal);

                params.setExtension(orderIDFinal); //拓展

                if(!c_notifyUri.isEmpty())
                    params.setNotifyUri(c_notifyUri);
                params.setExtension(c_extension);
                params.setChannel(c_channel);

                // HQMsgManager receives the params before FPay starts the payment.
                HQMsgManager.getInstance().payData(params);

                FPay.getInstance().pay(params);
            }
        });
    }


    public static void exit() {
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FUser.getInstance().exit();
            }
        });
    }



    /**
     * Shows the SDK's menu; hideMenu below hides it through the same thread hop.
     */
    public static void showMenu() {
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FUser.getInstance().show();
            }
        });

    }

    public static void hideMenu() {
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FUser.getInstance().hide();
            }
        });
    }

    /**
     * The answer arrives later through FSDKListener.antiAddictionCallBack.
     */
    public static void doSdkAntiAddictionQuery() {
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FUser.getInstance().doSdkAntiAddictionQuery();
            }
        });
    }


    /**
     * Runs on the calling thread, unlike the wrappers above that post to the main thread.
     */
    public static void createPlayer(
            final  String c_channel
            , final String c_deviceId
            , final  String c_deviceInfo
            , final String c_partyName
            , final  String c_roleId
            , final int c_roleLevel
            , final  String c_roleName
            , final  String c_serverId
            , final  String c_serverName
            , final  String c_userId
            , final int c_vipLevel
    ) {

        PlayerParams playerParams = new PlayerParams();

        playerParams.setChannel(c_channel);

        playerParams.setDeviceId(c_deviceId);

        playerParams.setDeviceInfo(c_deviceInfo);

        playerParams.setPartyName(c_partyName);

        playerParams.setRoleId(c_roleId);

        playerParams.setRoleLevel(c_roleLevel);

        playerParams.setRoleName(c_roleName);

        playerParams.setServerId(c_serverId);

        playerParams.setServerName(c_serverName);

        playerParams.setUserId(c_userId);

        playerParams.setVipLevel(c_vipLevel);


        FUser.getInstance().createPlayer(playerParams);


    }

    /**
     * Fills the same fields as createPlayer; only the FUser method called differs.
     */
    public static void uploadPlayer(
            final  String c_channel
            , final String c_deviceId
            , final  String c_deviceInfo
            , final String c_partyName
            , final  String c_roleId
            , final int c_roleLevel
            , final  String c_roleName
            , final  String c_serverId
            , final  String c_serverName
            , final  String c_userId
            , final int c_vipLevel
    ) {

        PlayerParams playerParams = new PlayerParams();

        playerParams.setChannel(c_channel);

        playerParams.setDeviceId(c_deviceId);

        playerParams.setDeviceInfo(c_deviceInfo);

        playerParams.setPartyName(c_partyName);

        playerParams.setRoleId(c_roleId);

        playerParams.setRoleLevel(c_roleLevel);

        playerParams.setRoleName(c_roleName);

        playerParams.setServerId(c_serverId);

        playerParams.setServerName(c_serverName);

        playerParams.setUserId(c_userId);

        playerParams.setVipLevel(c_vipLevel);


        FUser.getInstance().upLoadRoleInfo(playerParams);


    }

    /**
     * Same field filling again, ending in FUser.upgrade.
     */
    public static void upgradePlayer(
            final  String c_channel
            , final String c_deviceId
            , final  String c_deviceInfo
            , final String c_partyName
            , final  String c_roleId
            , final int c_roleLevel
            , final  String c_roleName
            , final  String c_serverId
            , final  String c_serverName
            , final  String c_userId
            , final int c_vipLevel
    ) {

        PlayerParams playerParams = new PlayerParams();

        playerParams.setChannel(c_channel);

        playerParams.setDeviceId(c_deviceId);

        playerParams.setDeviceInfo(c_deviceInfo);

        playerParams.setPartyName(c_partyName);

        playerParams.setRoleId(c_roleId);

        playerParams.setRoleLevel(c_roleLevel);

        playerParams.setRoleName(c_roleName);

        playerParams.setServerId(c_serverId);

        playerParams.setServerName(c_serverName);

        playerParams.setUserId(c_userId);

        playerParams.setVipLevel(c_vipLevel);


        FUser.getInstance().upgrade(playerParams);
    }

}
