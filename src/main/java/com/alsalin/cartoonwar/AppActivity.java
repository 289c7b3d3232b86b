/*
 * Hosts the Cocos2d-x game and wires the Android side around it. onCreate asks native code for
 * orientation and debug mode, prepares a writable crash folder in folderWrite, caches the device's
 * Wi-Fi IPv4 address in hostIPAdress, and sets up the vendor SDK once per process with an
 * FSDKListener. The activity registers itself as the default uncaught-exception handler, so a
 * crashing thread ends in uncaughtException, which writes a report file into folderWrite and ends
 * the process. Lifecycle, back, new-intent and activity-result callbacks go to the base class
 * first and then to the SDK singleton.
 */
package com.alsalin.cartoonwar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.cocos.CCPushHelper;
import com.bribenex.sdk.SDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements Thread.UncaughtExceptionHandler {
	private static String TAG = "AppActivity";
	
    /**
     * Directory, with a trailing slash, where crash reports are written; it stays empty when
     * external storage was not mounted at startup.
     */
    private static String folderWrite = "";
	private static native boolean nativeIsLandScape();
    private static native boolean nativeIsDebug();
    static String hostIPAdress = "0.0.0.0";
    /**
     * Static so it survives activity recreation within the same process; the SDK setup block in
     * onCreate runs only while this is false.
     */
    static Boolean hasInitedSdk = false;
    
    public static String getLocalIpAddress()
    {
        return hostIPAdress;
    }
    
    @SuppressWarnings("deprecation")
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			List<Integer> networkTypes = new ArrayList<Integer>();
			networkTypes.add(ConnectivityManager.TYPE_WIFI);
			try {
				// Looked up by reflection; when the field is missing, the NoSuchFieldException is
				// ignored and only Wi-Fi qualifies.
				Field f = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
				networkTypes.add(f.getInt(null));
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (ni != null && networkTypes.contains(ni.getType()))
				return true;
		}
		return false;
	}
    
    public String getHostIpAddress() {
        // WifiManager gives the address as an int whose lowest byte is the first octet.
        int ipAddress = ((WifiManager)this.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
        return new StringBuilder().append(ipAddress & 0xFF).append(".").append((ipAddress >>= 8) & 0xFF).append(".").append((ipAddress >>= 8) & 0xFF).append(".").append(ipAddress >> 8 & 0xFF).toString();
    }
    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the rest of startup so that crashes during startup are also reported.
        Thread.setDefaultUncaughtExceptionHandler(this);
        
        if(nativeIsLandScape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        
		if(nativeIsDebug()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
			// In debug builds, a missing Wi-Fi or Ethernet link shows a prompt; Cancel only
			// dismisses it and startup continues.
			if (!isNetworkConnected()) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("Warning");
				dialog.setMessage("Please open WIFI for debuging...");
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens Wi-Fi settings, then closes this activity and ends the process, so
						// the game starts from scratch next time.
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						AppActivity.this.finish();
						System.exit(0);
					}
				});
				dialog.setNegativeButton("Cancel", null);
				dialog.setCancelable(true);
				dialog.show();
			}
		}
		
        // A crash folder is prepared only when external storage is mounted; otherwise folderWrite
        // keeps its previous value.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            String packName = getPackageName();
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packName,PackageManager.GET_UNINSTALLED_PACKAGES);
                String strLibPath = appInfo.sourceDir;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String OldPath = getFilesDir().getParent();
            String strMemoryPath = MemoryInfo.getWriteablePath(OldPath,packName);

            File temp = new File(strMemoryPath);
            // The mkdirs result is ignored; if creation fails, later report writes fail and are
            // caught in uncaughtException.
            temp.mkdirs();

            String cmd = "chmod "+strMemoryPath+" 777 && busybox chmod "+strMemoryPath+" 777";
            try {
                // The command's output and exit status are not read; only an IOException from
                // starting it is logged.
                Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                Log.d("cocos2dx",e.getLocalizedMessage());
            }

            // add tail with '/'
            String utf8_string = strMemoryPath+"/";

            try {
                // Round-trips the path through UTF-8 bytes; the result is stored only if both
                // conversions succeed.
                byte[] b = utf8_string.getBytes("UTF-8");
                utf8_string = new String(b, "UTF-8");
                Log.i("cocos2dx",utf8_string);
                folderWrite = utf8_string;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        

        // Needs the Wi-Fi system service; the value is refreshed on every onCreate.
        hostIPAdress = getHostIpAddress();
        
        // The listener gets this activity before it is registered and before SDK init, so
        // callbacks fired during init can already reach it; push helper init follows SDK init.
        if(!hasInitedSdk) {
            FSDKListener fsdkListener = new FSDKListener();
            fsdkListener.init(this);
            SDK.getInstance().setSDKListener(fsdkListener);
            SDK.getInstance().init(this);
            CCPushHelper.init(this);
            hasInitedSdk = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            // The millisecond timestamp keeps file names distinct for crashes in different
            // milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH_mm_ss_SSS");
            String date = sdf.format(new Date());
            String fileName = "android-" + date + ".txt";
            File file = new File(folderWrite, fileName);
            FileOutputStream outStream = new FileOutputStream(file);
            PrintWriter writer = new PrintWriter(outStream);
            e.printStackTrace(writer);

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            StackTraceElement[] elements = e.getStackTrace();
            // With 10 original frames the new array has 13 slots, and indices 10, 11 and 12 take
            // the device frames.
            StackTraceElement[] newElements = new StackTraceElement[elements.length + 3];
            System.arraycopy(elements, 0, newElements, 0, elements.length);

            int length = elements.length;
            newElements[length + 0] = new StackTraceElement("Android",
                    "MODEL", Build.MODEL, -1);
            newElements[length + 1] = new StackTraceElement("Android",
                    "VERSION", Build.VERSION.RELEASE, -1);
            newElements[length + 2] = new StackTraceElement("Android",
                    "FINGERPRINT", Build.FINGERPRINT, -1);
            // Replaces the throwable's own trace, so the finally-block log also shows the device
            // frames whenever this step was reached.
            e.setStackTrace(newElements);

            e.printStackTrace(pw);
            String str = sw.toString();
            pw.close();

            Log.e(TAG, str);
            writer.append(str);
            writer.close();
        } catch (java.lang.Exception ex) {
            Log.e(TAG, "Can not save exception.", ex);
        } finally {
            Log.e(getPackageName(), "Thread " + t.getName()
                    + " exit with uncaught exception.", e);
            // Runs even when saving failed, so after a crash the process always exits with status
            // 1 and never returns to the default handler.
            System.exit(1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In each forwarded callback here, super runs before the SDK.
        SDK.getInstance().onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        SDK.getInstance().onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        SDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        SDK.getInstance().onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDK.getInstance().onNewIntent(intent);

    }

    @Override
    public void onRestart() {
        super.onRestart();
        SDK.getInstance().onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "MainActivity.onDestroy");
        SDK.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
