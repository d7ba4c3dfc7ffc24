package com.wellerex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.wellerex.game.AppActivity;
import com.wellerex.game.Lua;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVibrator;

/** PlatformBridge's calls as the game's scripts make them on a started AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlatformBridgeTest {
    private AppActivity game;

    @Before
    public void startGame() {
        game = Lua.startGame();
    }

    private PackageInfo packageInfo() {
        return shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
    }

    @Test
    public void clipboardKeepsOnlyInviteText() {
        assertTrue(PlatformBridge.copyToClipboard("ch=88 uid=1234"));
        assertEquals("ch=88 uid=1234", PlatformBridge.getPasteboard());
        assertEquals("ch=88 uid=1234", PlatformBridge.saveClipBoard());
        PlatformBridge.copyToClipboard("hello");
        assertEquals("hello", PlatformBridge.getPasteboard());
        assertEquals("ch=88 uid=1234", PlatformBridge.saveClipBoard());
    }

    @Test
    public void gameStartStoresAnInviteOnTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("1", " ch=7&uid=99 "));
        Lua.startGame();
        assertEquals("ch=7&uid=99", game.getSharedPreferences("CLIP_TEXT", 0).getString("clipBoardKey", ""));
    }

    /** A file with an APK Signing Block that holds the channel pair, and an empty central directory. */
    private static File stampedApk(String json) throws Exception {
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        long blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer apk = ByteBuffer.allocate((int) blockSize + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        apk.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value)
                .putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        int centralDir = apk.position();
        apk.putInt(0x06054b50).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(centralDir).putShort((short) 0);
        File file = File.createTempFile("stamped", ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk.array());
        }
        return file;
    }

    @Test
    public void channelAndExtrasComeFromTheApk() throws Exception {
        assertEquals("10001", PlatformBridge.findChannel());
        assertEquals("{}", PlatformBridge.findExtInfo());

        game.getApplicationInfo().sourceDir = stampedApk("{\"channel\":\"g520\",\"agent\":\"a7\"}").getPath();
        assertEquals("g520", PlatformBridge.findChannel());
        assertEquals("{\"agent\":\"a7\"}", PlatformBridge.findExtInfo());
    }

    @Test
    public void versionAndMetaDataComeFromTheManifest() {
        packageInfo().versionName = "2.4.0";
        assertEquals("2.4.0", PlatformBridge.findVersion());
        Bundle metaData = new Bundle();
        metaData.putString("APP_UPDATE_VERSION", "2.5.1");
        metaData.putInt("DEFAULT_CHANNEL", 305);
        packageInfo().applicationInfo.metaData = metaData;
        assertEquals("2.5.1", PlatformBridge.findVersion());
        assertEquals("305", PlatformBridge.getMetaData("DEFAULT_CHANNEL"));
        assertEquals("305", PlatformBridge.findChannel());
        assertNull(PlatformBridge.getMetaData("NONE"));
    }

    @Test
    public void deviceAnswersFromTheSystem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowBuild.setModel("Tab 9");
        assertEquals("Tab 9", PlatformBridge.getDeviceName());
        assertEquals("Tab 9", new JSONObject(PlatformBridge.getDeviceInfo()).getString("model"));
        String ip = PlatformBridge.getHostAdress();
        assertTrue(ip, ip.isEmpty() || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));

        String uuid = PlatformBridge.getUUID();
        assertEquals(36, uuid.length());
        assertEquals(uuid, PlatformBridge.getUUID());
        assertEquals(uuid, FileUtils.fileToString(new File(SDCardStorage.DEVICE_ID_FILE_PATH)).trim());

        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei("356938035643809");
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("", PlatformBridge.getIMEI());
        shadowOf(telephony).setReadPhoneStatePermission(true);
        assertEquals("356938035643809", PlatformBridge.getIMEI());
        assertEquals("460001234567890", PlatformBridge.getIMSI());

        assertEquals("Game", PlatformBridge.getAppName());
        assertEquals("com.wellerex.game", PlatformBridge.getPackageName());
        assertTrue(PlatformBridge.isPackageInstalled("com.wellerex.game"));
        assertFalse(PlatformBridge.isPackageInstalled("com.wellerex"));
        assertEquals(2, PlatformBridge.getRingerMode());
        assertEquals(ConnectivityManager.TYPE_MOBILE, PlatformBridge.getConnectedType());
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(-1, PlatformBridge.getConnectedType());
    }

    @Test
    public void actionsStartTheRightScreens() throws Exception {
        PlatformBridge.openBrowser("");
        PlatformBridge.openBrowser("https://example.com/");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/", browser.getDataString());

        PlatformBridge.installNewApk(new File(game.getFilesDir(), "missing.apk").getPath());
        assertNull(shadowOf(game).getNextStartedActivity());
        File apk = new File(game.getFilesDir(), "new.apk");
        FileUtils.stringToFile(apk, "apk");
        PlatformBridge.installNewApk(apk.getPath());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        assertFalse(PlatformBridge.saveImgToSystemGallery("shots", "none.png"));
        FileUtils.stringToFile(new File(FileUtils.getFilePath(game, "shots"), "win.png"), "png");
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(game.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        assertTrue(PlatformBridge.saveImgToSystemGallery("shots", "win.png"));
        assertEquals("png", gallery.toString());

        assertTrue(PlatformBridge.vibrate());
        assertEquals(500, ((ShadowVibrator) shadowOf(game.getSystemService(android.os.Vibrator.class))).getMilliseconds());
    }

    @Test
    public void sharesCarryTitleAndUrl() {
        PlatformBridge.share("{\"url\":\"https://example.com/i\",\"title\":\"Join me\"}");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Join me https://example.com/i", send.getStringExtra(Intent.EXTRA_TEXT));

        PlatformBridge.telegramShare("{\"url\":\"https://example.com/i\",\"content\":\"Play\"}");
        Intent telegram = shadowOf(game).getNextStartedActivity();
        assertEquals("org.telegram.messenger", telegram.getPackage());
        assertEquals("Play https://example.com/i", telegram.getStringExtra(Intent.EXTRA_TEXT));
        PlatformBridge.share("{\"url\":\"https://example.com/i\"}");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void notificationsReachLua() {
        PlatformBridge.toLuaFunC(7, "x");
        PlatformBridge.toLuaFunC(-1, "none");
        PlatformBridge.toLuaFunCWithOutRelease(8, "y");
        PlatformBridge.showNativeToast("hi");
        PlatformBridge.ringerModeChange("0");
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("url", "a/b");
        PlatformBridge.notifyEventByObject(9, event);
        assertEquals(java.util.List.of("callLuaFunctionWithString 7 x", "releaseLuaFunction 7",
                "callLuaFunctionWithString 8 y", "callLuaGlobalFunctionWithString g_NativeToast hi",
                "callLuaGlobalFunctionWithString g_LuaRingerModeChangeFun 0",
                "callLuaFunctionWithString 9 {\"url\":\"a/b\"}"), Lua.calls());
    }

    @Test
    public void photosGoToTheCallbackAsSavedFiles() {
        PlatformBridge.openCamera("head.png", 41);
        Intent camera = shadowOf(game).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(game).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        File head = new File(FileUtils.getFilePath(game, "photo"), "head.png");
        assertTrue(head.length() > 0);
        assertTrue(Lua.calls().contains("callLuaFunctionWithString 41 " + head.getAbsolutePath()));

        PlatformBridge.pickImg("pick.jpg", 42);
        Intent pick = shadowOf(game).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/5");
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("jpeg".getBytes()));
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        File saved = new File(FileUtils.getFilePath(game, "photo"), "pick.jpg");
        assertEquals("jpeg\n", FileUtils.fileToString(saved));
        assertTrue(Lua.calls().contains("callLuaFunctionWithString 42 " + saved.getAbsolutePath()));

        PlatformBridge.pickImg("cancel.jpg", 43);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(Lua.calls().contains("callLuaFunctionWithString 43 "));
    }

    @Test
    public void safeAreaFollowsTheVendorChecks() {
        assertEquals(0, PlatformBridge.getToLeftW());
        ShadowBuild.setManufacturer("Xiaomi");
        Lua.startGame();
        Lua.calls();
        assertEquals(PlatformMgr.getStatusBarHeight(), PlatformBridge.getToLeftW());
        assertTrue(PlatformBridge.getToLeftW() > 0);
        assertEquals(0, PlatformBridge.getToRightW());
    }
}
