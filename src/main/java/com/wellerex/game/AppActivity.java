/*
 * Hosts the Cocos2d-x game and exposes static entry points that reach the activity through the
 * instance stored in onCreate. Lifecycle callbacks are forwarded to PlatformMgr and to the
 * LiveView singleton. Calls that touch views are posted to the UI thread. Results go back through
 * PlatformBridge.toLuaFunC with an integer callback handle, and that handle also serves as the
 * request code for runtime permissions. A ringer-mode receiver is rebuilt on every start and
 * forwards mode changes. Static deep-link fields feed the audit check in isOpenAudit.
 */
package com.wellerex.game;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.wellerex.platform.PlatformBridge;
import com.wellerex.platform.PlatformMgr;
import com.ksyun.media.player.KSYTextureView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Assigned in onCreate. The static methods that touch views, orientation, permissions or
     * network state dereference it, so they can only be used after the activity has been created.
     */
    static AppActivity instance;
    /**
     * Lets the ringer receiver drop the first delivery after each registration. onStart sets it
     * back to true whenever it replaces an earlier receiver.
     */
    private boolean isFirstStart = true;

    /**
     * Event tokens, one per purpose named in the trailing comments. They are public and not final,
     * so any code can read or replace a token at run time.
     */
    public static String m_firstPayReq = "3vvxbr";            //第⼀次充值请求
    public static String m_firstPaySuccess = "ck0a34";            //第⼀次充值成功
    public static String m_payReq = "n2o0o7";             //充值请求
    public static String m_paySuccess = "d3ih0d";       //充值成功
    public static String m_paySuccessMoney = "bo6x7r";                //充值成功⾦额
    public static String m_register = "wh615m";                   //注册
    public static String m_login = "t2qsog";                        //登录
    public static String m_invite = "r35a41";
    public static String m_firstOpen = "c14gzg";                    //第⼀次打开apk

    /**
     * deepAfLink and deepAdLink are copied from GameApplication in onCreate. isOpenAudit reads all
     * three links, and getDeepLink returns deepLink.
     */
    static String deepAdLink;
    static String deepAfLink;
    static String deepLink;
    /**
     * Defaults to false, and while it is false isOpenAudit returns false whatever the links hold.
     */
    static boolean isNeedAudit;
    static final String TAG = "xShield";


    /**
     * Removing a view must happen on the UI thread, so the work is posted there. Teardown only
     * runs while LiveView still holds a view, and LiveView.onDestroy clears that view, so a second
     * call does nothing.
     */
    public static void closeLiveView() {
        AppActivity.instance.runOnUiThread(() -> {
            KSYTextureView ksyTextureView = LiveView.getInstance().getKSYTextureView();
            if (ksyTextureView != null) {
                instance.mFrameLayout.removeView(ksyTextureView);
                LiveView.getInstance().onDestroy();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored right after super, so the static helpers that use instance work from this point
        // on.
        instance = this;
        // A clientgame view link in the launch intent is saved before the platform layer starts.
        saveSchemeParams(getIntent());
        PlatformMgr.getInstance().initPlatform(this);
        PlatformMgr.getInstance().onCreate();

        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The GL view takes a single pointer at a time.
        getGLSurfaceView().setMultipleTouchEnabled(false);
        Log.e("isSlientMode:", PlatformBridge.getRingerMode() + "");

        // Read again on every create. While both are null, isOpenAudit can still return true if
        // isNeedAudit is set.
        deepAfLink = ((GameApplication) getApplication()).getAfDeepLink();
        deepAdLink = ((GameApplication) getApplication()).getAdDeepLink();
    }

    /**
     * Only logs the name at error level; nothing else is done with it.
     */
    public static void eventByName(String eventName) {
        try {
            Log.e("eventByName======", eventName);
        } catch (Exception e) {
        }
    }

    /**
     * Only "live" yields true. A null name throws NullPointerException, because equals is called
     * on it.
     */
    public static boolean hasFunctions(String funName) {
        if (funName.equals("live")) {
            return true;
        }
        return false;
    }

    /**
     * Both steps run on the UI thread in this order. init replaces any existing player view, and
     * the callback is stored before setDataSource starts asynchronous preparation, so onPrepared
     * sees the new handle.
     */
    public static void openLiveView(final String url, final int callback) {
        Log.i("openLiveView===", url);
        Log.i("registerLiveCallBack===", String.valueOf(callback));

        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveView.getInstance().init(AppActivity.instance, AppActivity.instance.mFrameLayout);
                LiveView.getInstance().setLoadCallBack(callback);
                LiveView.getInstance().setDataSource(url);
            }
        });
    }

    /**
     * Handle used by the confirm button of the back-to-lobby dialog. It stays 0 until
     * registerBackLobbyCllFun runs.
     */
    private static int closeDlgFun;

    /**
     * Only records the handle; the image argument is not read.
     */
    public static void registerBackLobbyCllFun(String closeButtonImage, int callBackfun) {
        Log.e("creatReturnBackBtn", "55555");
        closeDlgFun = callBackfun;

    }

    /**
     * Inflates the button into the game frame and attaches a click handler. params is parsed only
     * when the button is clicked, as JSON with title, msg, sure and cancel keys. Bad JSON or a
     * missing key throws inside the try, and the catch swallows it, so no dialog appears. Each
     * call inflates another copy of the button.
     */
    public static void showBackLobbyBtn(
            final String params
    ) {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("creatReturnBackBtn", "222222");
                final LayoutInflater layoutInflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a root given, inflate attaches the layout and returns the root itself. The
                // lookup therefore searches the whole frame and finds the first button2 when
                // several copies exist.
                final View subView = layoutInflater.inflate(R.layout.imgbtn, instance.mFrameLayout);
                Button button = subView.findViewById(R.id.button2);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Log.e("creatReturnBackBtn", "1111");
                        try {
                            JSONObject obj = new JSONObject(params);
                            String title = obj.getString("title");
                            String message = obj.getString("msg");
                            String ok = obj.getString("sure");
                            String cancel = obj.getString("cancel");

                            AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                            builder.setTitle(title);
                            builder.setMessage(message);
                            // The back key and outside taps cannot close the dialog, so the user
                            // must pick one of the two buttons.
                            builder.setCancelable(false);

                            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The stored handle is notified first, then the clicked button
                                    // is hidden and the img_btn view is taken out of the frame.
                                    PlatformBridge.toLuaFunC(closeDlgFun, "");
                                    //返回大厅后隐藏按钮
                                    v.setVisibility(View.INVISIBLE);
                                    instance.mFrameLayout.removeView(instance.mFrameLayout.findViewById(R.id.img_btn));

                                }
                            });

                            // Cancel only closes the dialog; no callback fires.
                            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.show();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

    }

    /**
     * Returns true as soon as the request is made, before the rotation has taken effect.
     */
    public static boolean changeToLandscape() {
        instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return true;
    }

    public static boolean changeToPortrait() {
        instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformMgr.getInstance().onDestroy();
        LiveView.getInstance().onDestroy();

        // Unregisters the receiver from the latest onStart. onStop leaves it registered, because
        // only onStart and onDestroy unregister it.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformMgr.getInstance().onPause();
        LiveView.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformMgr.getInstance().onStop();
    }

    /**
     * Only ACTION_VIEW intents whose URI uses the clientgame scheme are stored. The whole URI
     * string goes under SCHEME_URL and overwrites any earlier value.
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

    @Override
    protected void onResume() {
        super.onResume();
        PlatformMgr.getInstance().onResume();
        LiveView.getInstance().onResume();
    }

    public static void facebookLogout() {
    }

    public static void faceBookLogin(final String param1, final int handle) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged");
    }

    /**
     * Looks only at the active network. It returns true when that network's capabilities include
     * Wi-Fi transport, and false when there is no active network or no capabilities.
     */
    public boolean isWifiActive() {
        ConnectivityManager connectMgr = (ConnectivityManager) instance.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = connectMgr.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectMgr.getNetworkCapabilities(activeNetwork);
        if (capabilities == null) {
            return false;
        }

        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Replaced on each onStart and unregistered either there or in onDestroy.
     */
    private BroadcastReceiver mReceiver;

    @Override
    protected void onStart() {
        super.onStart();

        PlatformMgr.getInstance().onStart();

        // The receiver of an earlier start goes, so each change reaches Lua once; the new one's
        // sticky delivery is swallowed again.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            isFirstStart = true;
        }
         /* 监听静音模式变化 */
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    // 获取当前音量模式
                    AudioManager audioManager = (AudioManager) getSystemService(
                            Context.AUDIO_SERVICE);
                    int ringerMode = audioManager.getRingerMode();
                    Log.e("BroadcastReceiver", ringerMode + "");
                    if (!isFirstStart) {
                        PlatformBridge.ringerModeChange(ringerMode + "");
                    } else {
                        isFirstStart = false;
                    }
                }
            }
        };

        /* 注册Receiver */
        IntentFilter filter = new IntentFilter();
        // 接收音量改变Action
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        // Registered without a handler, so onReceive runs on the main thread.
        registerReceiver(mReceiver, filter);

        PlatformBridge.initClipBoard();
    }

    public static String getDeepLink() {
        return deepLink;
    }

    /**
     * The comma list is split without trimming, so spaces stay part of the names. If every
     * permission is already granted, the callback fires at once. Otherwise only the denied ones
     * are requested, with the callback handle as request code, and onRequestPermissionsResult
     * completes the flow.
     */
    public static void requestNativePermission(String permissions, int callback) {
        Log.i("RequestPermissions:", permissions);
        Log.i("RequestPermissions:", String.valueOf(callback));
        String[] permissionsList = permissions.split(",");//转成数组
        ArrayList<String> list = new ArrayList<String>();//没有授权的权限
        for(String permission :permissionsList){
            int res = ContextCompat.checkSelfPermission(instance,permission);
            if (res == PackageManager.PERMISSION_DENIED) {
                Log.i("需要申请的权限:",permission);
                list.add(permission);
            }
        }
        if(list.size()==0){
            Log.i("RequestPermissions:","不需要申请新的权限，执行后续操作");
            PlatformBridge.toLuaFunC(callback, "");
        }else {
            String[] strings = new String[list.size()];//定义字符串数组的大小
            list.toArray(strings);
            ActivityCompat.requestPermissions(instance,strings,callback);
        }

    }

    //请求的权限返回时该方法将会被调用，requestCode 即 Lua 回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback fires only when no result is a denial. Any refusal returns without
        // notifying anyone. An empty result array passes the loop, so the callback fires then too.
        Log.i("PermissionsResult:", Arrays.toString(permissions));
        Log.i("PermissionsResult:", Arrays.toString(grantResults));
        for(int result:grantResults){
            if(result==PackageManager.PERMISSION_DENIED){
                return;
            }
        }
        Log.i("PermissionsResult:","用户同意所有权限,执行后续操作");
        PlatformBridge.toLuaFunC(requestCode, "");
    }

    /**
     * 需要审核且没有任何深度链接时返回 true
     */
    public static boolean isOpenAudit() {
        // Example: isNeedAudit true and all three links null gives true; setting any one link
        // gives false.
        return isNeedAudit && deepLink == null && deepAdLink == null && deepAfLink == null;
    }

    /**
     * Apps targeting above Android 9 (P) allow live video on devices up to Android 10 (Q), and on
     * newer devices only while Wi-Fi is active. Apps targeting P or lower always get true.
     * Example: target 30 on an API 31 device without Wi-Fi returns false.
     */
    public static boolean isSupportLive(){
        if(instance.getApplicationInfo().targetSdkVersion>Build.VERSION_CODES.P){
            if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.Q){
                return true;
            }else {
                if(instance.isWifiActive()){
                    return true;
                }else {
                    return false;
                }
            }
        }else {
            return true;
        }
    }

    /**
     * Answers synchronously, passing the callback a JSON object whose msg, code and Token values
     * are all empty strings.
     */
    public static void getYDToken(int callBack){
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg","");
            obj.put("code", "");
            obj.put("Token", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("getYDToken", "obj = " + obj.toString());
        PlatformBridge.toLuaFunC(callBack, obj.toString());

    }

    //获取facebook的密钥散列
    public void getFacebookKeyHash(){
        // For each signature of the named package, logs the Base64 form of its SHA-1 digest. A
        // missing package or a missing digest algorithm ends the method without output. Each
        // signature gets a new digest, so the hashes do not mix.
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.wew.gggoo", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }
}
