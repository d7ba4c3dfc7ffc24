package com.wellerex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.ViewGroup;

import com.ksyun.media.player.KSYTextureView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The static methods that the game's scripts call on a started AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static boolean frameHolds(AppActivity game, Class<?> type) {
        ViewGroup frame = game.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) frame.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void liveViewOpensPreparesAndCloses() {
        AppActivity game = Lua.startGame();
        assertTrue(AppActivity.hasFunctions("live"));
        assertFalse(AppActivity.hasFunctions("Live"));

        AppActivity.openLiveView("rtmp://localhost/live/room", 9);
        assertTrue(frameHolds(game, KSYTextureView.class));
        assertTrue(Lua.calls().contains("callLuaFunctionWithString 9 "));

        AppActivity.closeLiveView();
        assertFalse(frameHolds(game, KSYTextureView.class));

        AppActivity.openLiveView("", 10);
        assertTrue(Lua.calls().stream().noneMatch(call -> call.startsWith("callLuaFunctionWithString 10")));
        AppActivity.closeLiveView();
    }

    @Test
    public void liveNeedsWifiOnNewSystems() {
        AppActivity game = Lua.startGame();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        assertFalse(AppActivity.isSupportLive());
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        assertTrue(AppActivity.isSupportLive());
    }

    @Test
    public void backLobbyButtonAsksThenCallsBackAndGoes() {
        AppActivity game = Lua.startGame();
        AppActivity.registerBackLobbyCllFun("close.png", 11);
        AppActivity.showBackLobbyBtn("{\"title\":\"Leave\",\"msg\":\"Back to the lobby?\",\"sure\":\"Yes\",\"cancel\":\"No\"}");
        game.findViewById(R.id.button2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Back to the lobby?", shadowOf(dialog).getMessage().toString());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Lua.calls().contains("callLuaFunctionWithString 11 "));
        assertNull(game.findViewById(R.id.img_btn));
    }

    @Test
    public void backLobbyButtonWithoutDialogTextsShowsNothing() {
        AppActivity game = Lua.startGame();
        AppActivity.showBackLobbyBtn("{\"title\":\"Leave\"}");
        game.findViewById(R.id.button2).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void orientationFollowsTheGame() {
        AppActivity game = Lua.startGame();
        assertTrue(AppActivity.changeToLandscape());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertTrue(AppActivity.changeToPortrait());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
    }

    @Test
    public void nativePermissionsCallBackOnlyWhenAllAreGranted() {
        AppActivity game = Lua.startGame();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        AppActivity.requestNativePermission(Manifest.permission.VIBRATE, 21);
        assertTrue(Lua.calls().contains("callLuaFunctionWithString 21 "));

        AppActivity.requestNativePermission(Manifest.permission.VIBRATE + "," + Manifest.permission.READ_PHONE_STATE, 22);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(22, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));

        game.onRequestPermissionsResult(22, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(Lua.calls().contains("callLuaFunctionWithString 22 "));
        game.onRequestPermissionsResult(22, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Lua.calls().contains("callLuaFunctionWithString 22 "));
    }

    @Test
    public void tokenAndAuditAnswerAsWritten() {
        Lua.startGame();
        AppActivity.getYDToken(31);
        assertTrue(Lua.calls().contains("callLuaFunctionWithString 31 {\"msg\":\"\",\"code\":\"\",\"Token\":\"\"}"));
        assertFalse(AppActivity.isOpenAudit());
        assertNull(AppActivity.getDeepLink());
    }
}
