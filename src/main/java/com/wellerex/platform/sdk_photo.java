package com.wellerex.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Camera and gallery picks for the scripts: the picture is saved as the given name in the "photo"
 * folder and its path goes to the Lua callback, or "" when nothing was saved.
 */
public class sdk_photo {
    private static final String TAG = "sdk_photo";
    public static final int REQUEST_CAMERA = 0x7101;
    public static final int REQUEST_PICK = 0x7102;
    private static int func = -1;
    private static String imgName;

    public static void setFunc(int nFun) {
        func = nFun;
    }

    public static void openCamera(String name) {
        imgName = name;
        PlatformMgr.getCtx().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public static void pickImg(String name) {
        imgName = name;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        PlatformMgr.getCtx().startActivityForResult(intent, REQUEST_PICK);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICK) {
            return;
        }
        String path = "";
        if (resultCode == Activity.RESULT_OK && data != null) {
            File file = new File(FileUtils.getFilePath(PlatformMgr.getCtx(), "photo"), imgName);
            try (OutputStream out = new FileOutputStream(file)) {
                if (requestCode == REQUEST_CAMERA) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    try (InputStream in = PlatformMgr.getCtx().getContentResolver().openInputStream(data.getData())) {
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
                path = file.getAbsolutePath();
            } catch (Exception e) {
                Log.e(TAG, "save photo failed: " + e);
            }
        }
        PlatformBridge.toLuaFunC(func, path);
    }
}
