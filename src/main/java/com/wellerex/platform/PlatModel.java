/*
 * Base class for platform modules: initModel copies name, id and callback from a PlatModelData,
 * and the empty lifecycle and activity-result hooks are for subclasses to override. Result_Success
 * and Result_Fail give outcome codes. mCallback is -1 until initModel runs, while PlatModelData
 * defaults callback to 0.
 */
package com.wellerex.platform;

import android.content.Intent;

public abstract class PlatModel {
    public static final int Result_Fail = 2;
    public static final int Result_Success = 1;
    protected String mPlatModel = "";
    protected int mPlatID = 0;
    protected int mCallback = -1;

    public PlatModel() {
    }

    public void initModel(PlatModelData data) {
        this.mPlatModel = data.platModel;
        this.mPlatID = data.platID;
        this.mCallback = data.callback;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onSaveIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public String toString() {
        return "platModel = " + this.mPlatModel + " platID = " + this.mPlatID;
    }
}
