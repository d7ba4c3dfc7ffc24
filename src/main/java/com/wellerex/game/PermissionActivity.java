/*
 * Entry screen that asks for storage access through HiPermission each time it resumes. Once the
 * library reports the flow finished, it starts AppActivity without animation and finishes itself.
 * On creation it saves a clientgame view link the same way AppActivity does, so a link that opens
 * this screen first is still stored.
 */
package com.wellerex.game;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ResizeLayout;

public class PermissionActivity extends AppCompatActivity {

    private boolean isOnRequestPermission = false;

    protected ResizeLayout mFrameLayout = null; //主渲染窗口

    private ImageView splashImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveSchemeParams(getIntent());
    }

    @Override
    public void onResume (){
        Log.d("Permission", "Permission onResume");
        super.onResume();
            // Runs on every resume, so coming back from a system dialog or settings screen starts
            // the request flow again until onFinish moves on.
            requestPermission();
    }

    /**
     * Needs mFrameLayout to be assigned first, because the image is added to it. The image is
     * centred and rotated 90 degrees. The display metrics read into dm are not applied.
     */
    private void showSplashView(){
        splashImg = new ImageView(this);
        splashImg.setImageResource(R.mipmap.iv_splash);
        splashImg.setScaleType(ImageView.ScaleType.CENTER);
        splashImg.setRotation(90);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        mFrameLayout.addView(splashImg);

    }

    private void requestPermission(){
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        // Only external-storage write is requested; the label and icon are what the library shows
        // for it.
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "Storage Permission", R.drawable.permission_ic_storage));

        HiPermission hp = HiPermission.create(PermissionActivity.this);
        hp.permissions(permissionItems);
        hp.title("Access Request");
        hp.msg("In order for you to play the game normally, the following permissions are required");
        // onFinish is the only callback that leaves this screen; close, deny and guarantee just
        // log.
        hp.checkMutiPermission(new PermissionCallback() {
            @Override
            public void onClose() {
                Log.d("Permission", "Permission onClose");
            }

            @Override
            public void onFinish() {
                //权限允许，进入游戏
                Log.d("Permission", "Permission onFinish");
                Intent intent = new Intent();
                // Started with no animation and finished straight away, so this screen is not left
                // in the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setClass(PermissionActivity.this, AppActivity.class);
                PermissionActivity.this.startActivity(intent);
                PermissionActivity.this.finish();
            }

            @Override
            public void onDeny(String permission, int position) {
                Log.d("Permission", "Permission onDeny" + permission);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                Log.d("Permission", "Permission onGuarantee" + permission);
            }
        });
    }


    /**
     * Same logic as in AppActivity, writing the same key, so whichever activity runs later keeps
     * its link.
     */
    private void saveSchemeParams(Intent intent) {
        if (null != intent && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            String scheme = uri.getScheme();
            if ("clientgame".equals(scheme)) {
                Cocos2dxHelper.setStringForKey("SCHEME_URL", uri.toString());
            }
        }
    }
}
