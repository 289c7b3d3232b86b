/*
 * Static helpers the game calls to restart or exit the process and to read package version data,
 * all through the current Cocos2d-x activity.
 */
package com.alsalin.cartoonwar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GlobalFunction {

    /**
     * Posted to the UI thread, it waits time_sec seconds if positive, schedules AppActivity to
     * start 100 ms later through AlarmManager, then exits. The alarm must be set before exitApp,
     * since nothing runs after System.exit.
     */
    public static void restartApp(final float time_sec){
        Activity activity =  Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(time_sec>0){
                    try {
                        // Converts seconds to milliseconds with truncation: 1.5 becomes 1500 and
                        // 0.0004 becomes 0.
                        Thread.sleep((int)(time_sec * 1000));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Context activity =  Cocos2dxHelper.getActivity();
                PendingIntent restartIntent = PendingIntent.getActivity(activity, 0,
                        new Intent(activity, AppActivity.class),
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                //退出程序
                AlarmManager mgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC,
                        System.currentTimeMillis() + 100,
                        restartIntent); // 100号延时 毫秒
                exitApp();
            }
        });
    }





    /**
     * Returns "package|versionName|versionCode", for example "a.b|1.0|3"; any exception, such as a
     * missing activity, yields "error".
     */
    public static String getAppInfo(){
        String sRet = "error";
        try {
            Context activity =  Cocos2dxHelper.getActivity();
            String pkName = activity.getPackageName();
            String versionName = activity.getPackageManager().getPackageInfo(pkName, 0).versionName;
            int versionCode = activity.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(pkName);
            stringBuilder.append("|");
            stringBuilder.append(versionName);
            stringBuilder.append("|");
            stringBuilder.append(versionCode);
            sRet =  stringBuilder.toString();
        } catch (Exception e) {
        }
        return sRet;
    }

    public static void exitApp(){
        System.exit(0);
    }
}
