/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib). The engine is not rebuilt here:
 * no GL renderer and no Lua state run. It gives the project's code the frame layout, the GL view
 * and the thread hand-off that the real activity gives.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    protected ResizeLayout mFrameLayout = null;
    private Cocos2dxGLSurfaceView mGLSurfaceView = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new ResizeLayout(this);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /** No GL thread runs here, so the runnable goes to the UI thread. */
    public void runOnGLThread(final Runnable runnable) {
        runOnUiThread(runnable);
    }
}
