/*
 * Loads platform SDK adapters listed in the PlatConfig_app.json asset by creating each configured
 * class through reflection. It then routes JSON requests such as login, pay, share, push alias and
 * tag, install params and wakeup to the adapter whose ID matches the request's platid. Adapter
 * methods are looked up by name at call time, so an adapter takes part in a request only by
 * exposing a matching public method. Results come back through onResult, which wraps them in JSON
 * and passes them with an integer callback id to PlatformBridge.toLuaFunC. initPlatform must run
 * first: it stores the Activity every other method reads, and it schedules the safe-area
 * measurement later read through getToLeftW and getToRightW.
 */
package com.wellerex.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformMgr {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static PlatformMgr _instance = null;
    /**
     * Adapters in config-file order; lifecycle events are forwarded in this order and ID lookup
     * returns the first match.
     */
    ArrayList<PlatModel> mPlatModelList = new ArrayList<PlatModel>();
    /**
     * Static single slot: each thirdLogin that parses a platid overwrites the previous id.
     */
    private static int login_callback;          //回调方法记录
    /**
     * Overwritten by every thirdShare that parses a platid; onShareResult replies to whichever
     * share came last, and nothing is sent while it is still 0.
     */
    private static int share_callback;          //回调方法记录
    /**
     * Zero means unregistered; onCheckUpdate sends nothing while this is 0 or negative.
     */
    private static int check_update_fun = 0;          //热更新回调方法
    /**
     * Static and set only by initPlatform; the reflection, resource and window lookups below
     * dereference it, so before initPlatform they hit a null Activity.
     */
    public static Activity mCtx;

    /**
     * Written on the UI thread by the runnable posted in getNotchParams; reads before it runs
     * return 0.
     */
    public int toLeftW = 0;   //安全区域距离屏幕左侧的距离
    public int toRightW = 0;  //安全区域距离屏幕右侧的距离

    public String wexinPlayerInfo = "";

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized PlatformMgr getInstance() {
        if (_instance == null)
            _instance = new PlatformMgr();
        return _instance;
    }

    /**
     * Returns false only for a null ctx, a missing config asset or a read that throws. A config
     * whose entries all fail still returns true with an empty list. A later call with adapters
     * already loaded only replaces the stored Activity and returns true, without measuring the
     * safe area again.
     */
    public boolean initPlatform(Activity ctx) {
        if (ctx == null) {
            return false;
        }
        mCtx = ctx;
        if (mPlatModelList.size() != 0) {
            return true;
        }
        JSONArray jsonArray;
        try {
            jsonArray = Utils.getJsonArrayFromAssets(getCtx(), "PlatConfig_app.json");
            Log.e("PlatformMgr", "PlatConfig_app!");
            if (jsonArray == null) {
                Log.e("PlatformMgr", "PlatConfig_app.json not config!");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Entries are independent. A missing PayModel or PlatID key, an unknown class name, or a
        // class that is not a PlatModel or lacks an accessible no-arg constructor skips only that
        // entry after printing the stack trace.
        for (int j = 0; j < jsonArray.length(); j++) {
            PlatModelData pmd = new PlatModelData();
            try {
                JSONObject mJsonOjb = jsonArray.getJSONObject(j);
                pmd.platModel = mJsonOjb.getString("PayModel");
                pmd.platID = mJsonOjb.getInt("PlatID");
                Log.e("PlatformMgr", "init!" + pmd.platID);
                Class<?> sdkClass = Class.forName(pmd.platModel);
                PlatModel platModel = (PlatModel) sdkClass.newInstance();
                // initModel runs before the add, so an adapter whose initModel throws never enters
                // the list.
                platModel.initModel(pmd);
                mPlatModelList.add(platModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only on the first successful load; the measurement itself waits until the decor
        // view runs the posted runnable.
        getNotchParams();
        return true;
    }

    public static Activity getCtx() {
        return mCtx;
    }

    /**
     * Linear scan against each adapter's mPlatID; with duplicate IDs the earlier config entry
     * wins, and an unknown ID yields null.
     */
    private PlatModel getPlatModel(int platID) {
        for (int i = 0; i < mPlatModelList.size(); i++) {
            PlatModel temp = mPlatModelList.get(i);
            if (platID == temp.mPlatID)
                return temp;
        }
        return null;
    }

    /**
     * The whole loginInfo string goes to the adapter's public login(String, int). A missing
     * adapter or unusable JSON reports failure at once. For example, "{}" fails getInt, so platId
     * is still -1 and the failure carries plat -1. Reflection failures, including exceptions
     * thrown inside login that arrive wrapped in InvocationTargetException, are only printed and
     * send no result.
     */
    public void thirdLogin(String loginInfo, int callback) {
        JSONObject mJsonOjb = null;
        int platId = -1;
        try {
            mJsonOjb = new JSONObject(loginInfo);
            platId = mJsonOjb.getInt("platid");
            PlatModel platModel = getPlatModel(platId);
            // Recorded before the adapter check, so it changes even when no adapter matches; a
            // parse failure above leaves it untouched.
            login_callback = callback;
            Log.e("thirdLogin", login_callback + "");
            if (platModel != null) {
                try {
                    Method login = platModel.getClass().getMethod("login", String.class, int.class);
                    login.invoke(platModel, loginInfo, callback);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else {
                PlatformMgr.getInstance().onLoginResult(PlatModel.Result_Fail, platId, callback, "", "未找到指定platid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PlatformMgr.getInstance().onLoginResult(PlatModel.Result_Fail, platId, callback, "", "未指定platid");
        }
    }

    /**
     * All three keys platid, name and type must parse before any adapter call. An unmatched
     * platid, missing key or reflection failure ends with only a stack trace, since this request
     * has no callback.
     */
    public void thirdAddPushAlias(String info) {
        JSONObject mJsonOjb = null;
        try {
            mJsonOjb = new JSONObject(info);
            PlatModel platModel = getPlatModel(mJsonOjb.getInt("platid"));
            String name = mJsonOjb.getString("name");
            String type = mJsonOjb.getString("type");
            if (platModel != null) {
                try {
                    Method addPushAlias = platModel.getClass().getMethod("thirdAddPushAlias", String.class, String.class);
                    addPushAlias.invoke(platModel, name, type);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 原生调用设置标签
     *
     * @param info json格式 {tag:xxx,platid:1}
     */
    public void thirdAddPushTag(String info) {
        JSONObject mJsonOjb = null;
        try {
            mJsonOjb = new JSONObject(info);
            PlatModel platModel = getPlatModel(mJsonOjb.getInt("platid"));
            String tag = mJsonOjb.getString("tag");
            if (platModel != null) {
                try {
                    // Finds only a public method taking one String; an adapter without it just
                    // logs NoSuchMethodException.
                    Method addPushTag = platModel.getClass().getMethod("thirdAddPushTag", String.class);
                    addPushTag.invoke(platModel, tag);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the id used by onCheckUpdate; only a positive id produces replies.
     */
    public void setCheckUpdate(int callback) {
        check_update_fun = callback;
    }

    /**
     * waitSecond and the callback id go to the adapter's getInstallParams(int, int); when lookup,
     * parsing or invocation fails, nothing is sent from here.
     */
    public void getInstallParams(String info, int callback) {
        JSONObject mJsonOjb = null;
        try {
            mJsonOjb = new JSONObject(info);
            PlatModel platModel = getPlatModel(mJsonOjb.getInt("platid"));
            int waitSecond = mJsonOjb.getInt("waitSecond");
            if (platModel != null) {
                try {
                    Method getInstallfun = platModel.getClass().getMethod("getInstallParams", int.class, int.class);
                    getInstallfun.invoke(platModel, waitSecond, callback);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * info is parsed only to choose the adapter; the adapter receives just the callback id.
     */
    public void registerWakeupCallback(String info, int callback) {
        JSONObject mJsonOjb = null;
        try {
            mJsonOjb = new JSONObject(info);
            PlatModel platModel = getPlatModel(mJsonOjb.getInt("platid"));
            if (platModel != null) {
                try {
                    Method registerWakeup = platModel.getClass().getMethod("registerWakeupCallback", int.class);
                    registerWakeup.invoke(platModel, callback);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure handling mirrors thirdLogin: a missing adapter or bad JSON gives an immediate failed
     * onPayResult, with plat -1 when platid could not be read, while reflection failures are only
     * printed. The callback id is not stored here, only passed to pay.
     */
    public void thirdPay(String info, int callback) {
        JSONObject mJsonOjb = null;
        int platId = -1;
        try {
            mJsonOjb = new JSONObject(info);
            platId = mJsonOjb.getInt("platid");
            PlatModel platModel = getPlatModel(platId);
            if (platModel != null) {
                try {
                    Method pay = platModel.getClass().getMethod("pay", String.class, int.class);
                    pay.invoke(platModel, info, callback);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else {
                PlatformMgr.getInstance().onPayResult(PlatModel.Result_Fail, platId, callback, "", "未找到指定platid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PlatformMgr.getInstance().onPayResult(PlatModel.Result_Fail, platId, callback, "", "未指定platid");
        }
    }

    /**
     * share(String) receives only the JSON string; its outcome arrives later through onShareResult
     * using share_callback. An unmatched platid sends no immediate failure, unlike login and pay.
     */
    public void thirdShare(String info, int callback) {
        JSONObject mJsonOjb = null;
        try {
            mJsonOjb = new JSONObject(info);
            int platId = mJsonOjb.getInt("platid");
            // Set before the adapter lookup, so even an unmatched share replaces the previous
            // share callback.
            share_callback = callback;
            Log.e("分享thirdShare", info + "  platId:" + platId);
            PlatModel platModel = getPlatModel(platId);
            if (platModel != null) {
                try {
                    Method share = platModel.getClass().getMethod("share", String.class);
                    share.invoke(platModel, info);
                } catch (NoSuchMethodException e) {
                    Log.e("分享thirdShare", "NoSuchMethodException");
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    Log.e("分享thirdShare", "IllegalAccessException1");
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    Log.e("分享thirdShare", "IllegalAccessException2");
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("分享thirdShare", "IllegalAccessException3");


        }
    }

    /**
     * 登录结果返回
     *
     * @param result
     * @param plat
     * @param callback
     * @param data
     * @param msg
     */
    public void onLoginResult(int result, int plat, int callback, String data, String msg) {
        // Delegates unchanged to onResult; the callback argument, not login_callback, selects the
        // receiver.
        onResult(result, plat, callback, data, msg);
    }

    /**
     * @param result 结果码
     * @param plat   平台id
     * @param data   数据
     * @param msg    信息
     */
    public void onPayResult(int result, int plat, int callback, String data, String msg) {
        onResult(result, plat, callback, data, msg);
    }

    /**
     * 更新结果返回
     *
     * @param result
     * @param data
     * @param msg
     */
    public void onCheckUpdate(int result, String data, String msg) {
        // Replies carry plat 0 and go only to an id registered through setCheckUpdate.
        if (check_update_fun > 0)
            onResult(result, 0, check_update_fun, data, msg);
    }

    public void onShareResult(int result, String msg) {
        // Replies carry plat 0 and empty data.
        if (share_callback > 0)
            onResult(result, 0, share_callback, "", msg);
    }

    /**
     * @param result   结果码
     * @param plat     平台id
     * @param callback 回调id
     * @param data     数据
     * @param msg      信息
     */
    public void onResult(int result, int plat, int callback, String data, String msg) {
        // Example: onResult(r, 3, 12, "", "x") sends {"result":r,"plat":3,"data":"","msg":"x"} to
        // callback id 12. A null data or msg removes that key rather than storing null, because
        // JSONObject.put drops mappings for null values.
        JSONObject obj = new JSONObject();
        try {
            obj.put("result", result);
            obj.put("plat", plat);
            obj.put("data", data);
            obj.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("PlatformMgr", "obj = " + obj.toString());
        PlatformBridge.toLuaFunC(callback, obj.toString());
    }

    /**
     * Lifecycle methods forward to adapters in config order; with an empty list they do nothing.
     */
    public void onStart() {
        for (int i = 0; i < mPlatModelList.size(); i++) {
            mPlatModelList.get(i).onStart();
        }
    }

    public void onCreate() {
        for (int i = 0; i < mPlatModelList.size(); i++) {
            mPlatModelList.get(i).onCreate();
        }
    }

    public void onStop() {
        for (int i = 0; i < mPlatModelList.size(); i++) {
            mPlatModelList.get(i).onStop();
        }
    }

    public void onDestroy() {
        for (int i = 0; i < mPlatModelList.size(); i++) {
            mPlatModelList.get(i).onDestroy();
        }
    }

    /**
     * Every adapter receives every result whatever the requestCode, and sdk_photo receives it
     * after them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < mPlatModelList.size(); i++) {
            mPlatModelList.get(i).onActivityResult(requestCode, resultCode, data);
        }
        sdk_photo.onActivityResult(requestCode, resultCode, data);
    }

    public void onPause() {
        for (int i = 0; i < mPlatModelList.size(); i++) {
            mPlatModelList.get(i).onPause();
        }
    }

    public void onResume() {
        for (int i = 0; i < mPlatModelList.size(); i++) {
            mPlatModelList.get(i).onResume();
        }
    }

    public void onSaveIntent(Intent intent) {
        for (int i = 0; i < mPlatModelList.size(); i++) {
            mPlatModelList.get(i).onSaveIntent(intent);
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the system status_bar_height dimension by name; id 0 means not found and the
        // result stays 0.
        int resourceId = getCtx().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getCtx().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取华为刘海屏参数
     */
    public static boolean hasNotchAtHuawei() {
        // The return inside finally turns any failure into false, including a missing class or a
        // null Activity, instead of throwing.
        boolean ret = false;
        try {
            ClassLoader cl = getCtx().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // A static method, so the receiver argument is ignored by invoke.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 获取华为刘海屏参数
     */
    public static int[] getNotchSizeAtHuawei() {
        // The {0, 0} default comes back whenever reflection fails, so getNotchParams reads 0 at
        // index 1 in that case.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = getCtx().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        } finally {
            return ret;
        }
    }

    public static final int VIVO_FILLET = 0x00000008;
    public static final int VIVO_NOTCH = 0x00000020;

    /**
     * 获取vivo刘海屏参数
     */
    public static boolean hasNotchAtVivo() {
        // Same finally-return pattern: a missing class or method, or a failure inside invoke,
        // yields false.
        boolean ret = false;
        try {
            ClassLoader cl = getCtx().getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 获取OPPO刘海屏参数
     */
    public static boolean hasNotchAtOPPO() {
        // A plain package-manager feature query with no reflection; a null Activity throws here,
        // though getNotchParams catches it.
        return getCtx().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 获取刘海屏参数
     */
    @TargetApi(Build.VERSION_CODES.P)
    public void getNotchParams() {
        // Posting defers the work to the decor view's queue, so root window insets, which are null
        // before the view is attached, have a chance to be available.
        View decorView = getCtx().getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ClassLoader cl = getCtx().getClassLoader();
                    // 通过反射确认系统支持相关接口，不支持时抛异常
                    Class viewClass = cl.loadClass("android.view.View");
                    viewClass.getMethod("getRootWindowInsets");
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    // Still null if the view is not attached when this runs; both margins then
                    // keep their current values.
                    if (windowInsets == null) {
                        android.util.Log.e("TAG", "rootWindowInsets为空了");
                        return;
                    }
                    Class windowInsetsClass = cl.loadClass("android.view.WindowInsets");
                    windowInsetsClass.getMethod("getDisplayCutout");
                    // Without a cutout object, control moves to the device-family checks below.
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout == null) {
                        android.util.Log.e("TAG", "displayCutout为空了");
                        boolean miui = Utils.isMiui();
                        boolean emui = Utils.isEmui();
                        boolean vivo = Utils.isVivo();
                        boolean oppo = Utils.isOppo();
                        // The first matching device-family flag wins and only toLeftW is set, so
                        // toRightW keeps its current value, 0 on first run. The fixed widths apply
                        // only when that family's own notch check returns true.
                        if (miui) {
                            toLeftW = getStatusBarHeight();//状态栏高度正好等于刘海高度
                        } else if (emui) {
                            // Index 1 of the returned size array; a reflection failure yields 0.
                            toLeftW = getNotchSizeAtHuawei()[1];
                        } else if (vivo) {
                            if (hasNotchAtVivo())
                                toLeftW = 27;
                        } else if (oppo) {
                            if (hasNotchAtOPPO())
                                toLeftW = 80;
                        }
                        System.out.println("刘海宽度：" + toLeftW);
                        return;
                    }
                    // With a cutout present, both side margins come straight from its safe insets,
                    // replacing any earlier values.
                    toLeftW = displayCutout.getSafeInsetLeft();//安全区域距离屏幕左边的距离 SafeInsetLeft;
                    toRightW = displayCutout.getSafeInsetRight();
                    android.util.Log.e("TAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + toLeftW);
                    android.util.Log.e("TAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + toRightW);
                    android.util.Log.e("TAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                    android.util.Log.e("TAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());

                    // Bounding rects are only logged and never change the stored margins.
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects == null || rects.size() == 0) {
                        android.util.Log.e("TAG", "不是刘海屏");
                    } else {
                        android.util.Log.e("TAG", "刘海屏数量:" + rects.size());
                        for (Rect rect : rects) {
                            android.util.Log.e("TAG", "刘海屏区域：" + rect);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including NoSuchMethodException from the reflective probes on
                    // systems without these APIs, reduces to one log line and leaves the margins
                    // as they were.
                    Log.e("Notch", "getNotchParams Exception");
                }
            }
        });
    }

    /**
     * Pixel values from the posted measurement; 0 until it runs, or when it finds no cutout and no
     * device-family match.
     */
    public int getToLeftW() {
        return toLeftW;
    }

    public int getToRightW() {
        return toRightW;
    }

    /**
     * Plain holder with no validation; an empty string until set.
     */
    public String getWeixinPlayerInfo() {
        return wexinPlayerInfo;
    }

    public void setWeixinPlayerInfo(String s) {
        wexinPlayerInfo = s;
    }
}
