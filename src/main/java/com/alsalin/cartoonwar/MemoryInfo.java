/*
 * Measures free space on internal and external storage in megabytes, picks a writable game
 * directory from those figures, and deletes file trees. getWriteablePath prefers internal storage
 * when it has at least 100 MB free. Otherwise it uses external storage when that has more than 100
 * MB. Failing both, it shows a blocking dialog whose only button ends the process, and checkSDSize
 * applies the same external-storage threshold on its own.
 */
package com.alsalin.cartoonwar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MemoryInfo {
    /**
     * Deletes depth-first, children before parents, so each directory is already empty when its
     * own delete runs. bKeepFolder can spare only the top directory, since every recursive call
     * passes false. An empty or unlistable directory is deleted even when bKeepFolder is true.
     */
    public static void deleteFolder(File file, boolean bKeepFolder) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFilePath = file.listFiles();
            if (childFilePath == null || childFilePath.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < childFilePath.length; i++) {
                    deleteFolder(childFilePath[i], false);
                }
                if (!bKeepFolder) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Despite the name, returns the free space of the filesystem holding path, not a directory's
     * size: available blocks times block size, divided by 1048576. For example, 4096-byte blocks
     * with 51200 available give 200.0 MB.
     */
    @SuppressLint("NewApi")
    public static float getDirectorySize(String path){
        StatFs stat = new StatFs(path);
        float allSize = 0.0f;
        // The long-returning getters exist from API 18; older versions use the int getters, with
        // the same formula.
        if (Build.VERSION.SDK_INT >= 18) {
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            allSize = (float)(blockSize * availableBlocks * 1.0f / (1024 * 1024));
        } else {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            allSize = (float)(blockSize * availableBlocks * 1.0f / (1024 * 1024));
        }
        return allSize;
    }

    public static float getMemorySize() {
        return getDirectorySize(Environment.getDataDirectory().getPath());
    }

    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }

        return sdDir.toString();
    }

    /**
     * getSDSize - 获取SD卡可用空间(MB)
     * -1 没有SD卡(Error)
     */
    public static float getSDSize() {
        float allSize = -1;
        boolean sdCardExist = "mounted".equals(Environment.getExternalStorageState());
        if(sdCardExist) {
        	allSize = getDirectorySize(Environment.getExternalStorageDirectory().getPath());
        }
        
        return allSize;
    }

    /**
     * internal is joined with the fixed subpath files/FileDir, and external is taken relative to
     * the external storage root. Returns an empty string when neither storage qualifies, after
     * showing the exit dialog.
     */
    public static String getWriteablePath(String internal, String external) {
        String ret = "";
        // Internal needs at least 100 MB, while external needs more than 100 MB. A missing card
        // reports -1, so it lands in the dialog branch.
        if (getMemorySize() >= 100) {
            ret = internal + File.separator + "files/FileDir";
        } else if (getSDSize() <= 100) {
            showSDSizeLimit();
        } else {
            ret = getSDPath() + "/" + external;
        }

        return ret;
    }

    /**
     * Builds the dialog on the Cocos2dx activity and makes it non-cancelable, so the button, which
     * exits with status 1, is the only way to dismiss it.
     */
    public static void showSDSizeLimit() {
        AlertDialog.Builder prompt = new AlertDialog.Builder(Cocos2dxHelper.getActivity());
        prompt.setMessage("手机内存不足，使用SD卡请准备至少100M以上空间!");
        prompt.setTitle("提示");

        prompt.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.exit(1);
            }
        });

        AlertDialog ad = prompt.create();
        ad.setCancelable(false);
        ad.show();
    }

    /**
     * Returns false after showing the exit dialog when external storage has 100 MB or less free,
     * or when no card is mounted.
     */
    public static boolean checkSDSize() {
        if (getSDSize() <= 100) {
            showSDSizeLimit();
            return false;
        }
        return true;
    }

}
