package com.wellerex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravarel.lugin.tui.cdbpta0.Qxkaka0Activity;
import com.wellerex.platform.PlatformBridge;
import com.wellerex.platform.PlatformMgr;
import com.wellerex.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchAsksForStorageThenOpensTheGame() {
        ActivityController<PermissionActivity> launch = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = launch.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.isFinishing());
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch.pause().resume();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStorageKeepsTheLaunchScreen() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("Permission").stream().anyMatch(l -> l.msg.equals("Permission onClose")));
    }

    @Test
    public void clientgameLinkIsStoredForTheEngine() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("clientgame://room?id=7"));
        Robolectric.buildActivity(PermissionActivity.class, link).setup();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("clientgame://room?id=7",
                app.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("SCHEME_URL", null));
    }

    @Test
    public void gameScreenLoadsModulesAndHearsRingerChanges() {
        Context app = RuntimeEnvironment.getApplication();
        // The system's ringer-mode broadcast is sticky: registering receives it at once.
        app.sendStickyBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        PlatformMgr._instance = null;
        ActivityController<AppActivity> screen = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity game = screen.get();
        assertTrue(ShadowLog.getLogsForTag("PlatformMgr").stream().anyMatch(l -> l.msg.equals("init!1")));
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(Lua.calls().isEmpty());

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertEquals("callLuaGlobalFunctionWithString g_LuaRingerModeChangeFun 1", Lua.last());

        // Back from the background: onStart runs again, and each change still reaches Lua once.
        screen.pause().stop().restart().resume();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertEquals(2, Lua.calls().size());
        assertEquals("callLuaGlobalFunctionWithString g_LuaRingerModeChangeFun 0", Lua.last());
    }

    @Test
    public void otherScreensShowTheirContent() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        FrameLayout content = test.findViewById(android.R.id.content);
        assertEquals("Title : null  Content : null", ((TextView) content.getChildAt(0)).getText().toString());

        Qxkaka0Activity qxkaka0 = Robolectric.buildActivity(Qxkaka0Activity.class).setup().get();
        FrameLayout layout = (FrameLayout) ((FrameLayout) qxkaka0.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Game", ((TextView) layout.getChildAt(0)).getText().toString());

        AppActivity game = Lua.startGame();
        PlatformBridge.openWebView("https://example.com/notice");
        Intent web = shadowOf(game).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertNotNull(page);
        assertEquals("https://example.com/notice",
                shadowOf((android.webkit.WebView) ((FrameLayout) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }
}
