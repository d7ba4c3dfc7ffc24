package com.wellerex.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellerex.platform.PlatformMgr;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the game screen as a fresh process would, and reads what reached the Lua bridge. */
public class Lua {
    public static AppActivity startGame() {
        PlatformMgr._instance = null;
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The Lua bridge's log lines so far, after the UI thread has run what was posted. */
    public static List<String> calls() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    public static String last() {
        List<String> calls = calls();
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
