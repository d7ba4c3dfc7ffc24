/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (org.cocos2dx.lib): keeps the engine's
 * key/value settings in its shared preferences file.
 */
package org.cocos2dx.lib;

import android.app.ActivityThread;

public class Cocos2dxHelper {
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static void setStringForKey(String key, String value) {
        ActivityThread.currentApplication().getSharedPreferences(PREFS_NAME, 0)
                .edit().putString(key, value).apply();
    }
}
