/*
 * Stand-in for the third-party sign-in, billing, share, push and install-attribution modules
 * (PlatModel subclasses named in assets/PlatConfig_app.json). Those services are not rebuilt here:
 * sign-in, pay and share answer Result_Fail (pay stays unpaid), the push calls only log.
 */
package com.wellerex.platform;

import android.util.Log;

public class ThirdPartyPlat extends PlatModel {
    private static final String TAG = "ThirdPartyPlat";

    public void login(String params, int callback) {
        PlatformMgr.getInstance().onLoginResult(Result_Fail, mPlatID, callback, "", "no sign-in service");
    }

    public void pay(String params, int callback) {
        PlatformMgr.getInstance().onPayResult(Result_Fail, mPlatID, callback, "", "unpaid: no billing service");
    }

    public void share(String params) {
        PlatformMgr.getInstance().onShareResult(Result_Fail, "no share service, plat " + mPlatID);
    }

    public void getInstallParams(int waitSecond, int callback) {
        PlatformMgr.getInstance().onResult(Result_Fail, mPlatID, callback, "", "no install attribution service");
    }

    public void thirdAddPushTag(String tag) {
        Log.i(TAG, "thirdAddPushTag plat " + mPlatID + ": " + tag);
    }

    public void thirdAddPushAlias(String name, String type) {
        Log.i(TAG, "thirdAddPushAlias plat " + mPlatID + ": " + name + " " + type);
    }

    public void registerWakeupCallback(int callback) {
        Log.i(TAG, "registerWakeupCallback plat " + mPlatID + ": " + callback);
    }
}
