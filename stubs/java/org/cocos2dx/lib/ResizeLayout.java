/*
 * Stand-in for the Cocos2d-x engine's ResizeLayout (org.cocos2dx.lib): the frame that holds the
 * GL view and the views the game adds over it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class ResizeLayout extends FrameLayout {
    public ResizeLayout(Context context) {
        super(context);
    }
}
