/*
 * Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib). No renderer is set: the engine
 * does not draw here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    /** No touches reach the engine here, so there is nothing to turn off. */
    public void setMultipleTouchEnabled(boolean enabled) {
    }
}
