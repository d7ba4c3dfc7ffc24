/*
 * Reads and writes a whole file as a string under external storage. Each access first checks the
 * mount state, and every failure becomes a log entry: an empty-string read or a skipped write.
 */
package com.wellerex.platform;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class SDCardStorage {
    private static final String TAG = "SDCardStorage";
    /**
     * Resolved once at class load, along with DEVICE_ID_FILE_PATH built from it, so later storage
     * changes are not reflected.
     */
    public final static String SD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String DEVICE_ID_FILE_PATH = SD_DIR + "/Android/data/.gabg/donegjyl.dt";

    /**
     * 判断 sd 卡是否可用并具有写权限
     */
    public static boolean isSdCardAvailable() {
        // Only MEDIA_MOUNTED passes; read-only, unmounted or removed states and a null or empty
        // state string all return false.
        String SDstate = Environment.getExternalStorageState();
        if (TextUtils.isEmpty(SDstate)) {
            return false;
        }
        if (!SDstate.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
       if(Environment.getExternalStorageDirectory() == null){
           return false;
       }
        return true;
    }

    /**
     * 读取存在 sdcard 中的文件
     */
    public static String readDataFromSDCard(String itemDir) {
        // Returns "" when storage is unavailable, the file is absent or reading throws, so callers
        // cannot tell an empty file from a missing one.
        try {
            if (isSdCardAvailable()){
                Log.e(TAG,"SdCardAvailable readDataFromSDCard");
                File file = new File(itemDir);
                if(FileUtils.existFile(file)){
                    Log.e(TAG,"SdCardAvailable readDataFromSDCard FileUtils.existFile" );
                    String fileContent = FileUtils.fileToString(file);
                    Log.e(TAG,"fileContent = "+fileContent );
                    return fileContent;
                }
                Log.e(TAG,"SdCardAvailable readDataFromSDCard FileUtils.not existFile" );
            }
        } catch (Exception e) {
            Log.e(TAG,"SdCard not Available " );
            // Appending "" keeps the message non-null, because Log.e rejects a null message.
            Log.e(TAG,e.getMessage() + "");
        }
        return "";
    }

    /**
     * 存储数据到 sdcard 文件中
     */
    public static void writeDataToSDCard(String itemDir, String content){
        try{
            // When storage is unavailable the write is skipped with no log line and no exception
            // reaching the caller.
            if (isSdCardAvailable()){
                Log.e(TAG,"SdCardAvailable writeDataToSDCard" + itemDir );
                FileUtils.stringToFile(new File(itemDir),content);
            }
        }catch (Exception e){
            Log.e(TAG,"writeDataToSDCard not Available " );
            Log.e(TAG,e.getMessage() + "");
        }
    }
}
