/*
 * Calls PlatformBridge's entry points with JSON params and callback ids, then checks the replies
 * the scripts would get, as recorded strings from Lua.calls(). Replies are compared as whole
 * strings, so the key order and escaping of the reply JSON must stay as written. Push and wakeup
 * calls send no reply, so their test reads the module's log lines through Robolectric's ShadowLog
 * instead.
 */
package com.wellerex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellerex.game.Lua;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Third-party calls from the scripts, routed by platid to the module in PlatConfig_app.json. */
@RunWith(RobolectricTestRunner.class)
public class PlatformMgrTest {

    @Before
    public void startGame() {
        Lua.startGame();
    }

    private static void assertLua(String call) {
        List<String> calls = Lua.calls();
        // The match is exact but by list membership, so a reply passes wherever it appears among
        // the recorded calls, and a failure prints all of them.
        assertTrue(call + " not in " + calls, calls.contains(call));
    }

    @Test
    public void loginPayAndShareReachTheModule() {
        PlatformBridge.thirdLogin("{\"platid\":1}", 5);
        assertLua("callLuaFunctionWithString 5 {\"result\":2,\"plat\":1,\"data\":\"\",\"msg\":\"no sign-in service\"}");
        PlatformBridge.thirdPay("{\"platid\":1,\"amount\":6}", 6);
        assertLua("callLuaFunctionWithString 6 {\"result\":2,\"plat\":1,\"data\":\"\",\"msg\":\"unpaid: no billing service\"}");
        PlatformBridge.thirdShare("{\"platid\":1}", 7);
        // Share hands its result no platid and no callback, yet the reply still goes to callback 7
        // with plat 0, and platid 1 shows only inside the message.
        assertLua("callLuaFunctionWithString 7 {\"result\":2,\"plat\":0,\"data\":\"\",\"msg\":\"no share service, plat 1\"}");
        PlatformBridge.getInstallParams("{\"platid\":1,\"waitSecond\":3}", 8);
        assertLua("callLuaFunctionWithString 8 {\"result\":2,\"plat\":1,\"data\":\"\",\"msg\":\"no install attribution service\"}");
    }

    @Test
    public void unknownOrMissingPlatidIsReported() {
        PlatformBridge.thirdLogin("{\"platid\":9}", 5);
        assertLua("callLuaFunctionWithString 5 {\"result\":2,\"plat\":9,\"data\":\"\",\"msg\":\"未找到指定platid\"}");
        PlatformBridge.thirdPay("{}", 6);
        // An unknown platid is echoed back as given, while a missing one is reported as -1.
        assertLua("callLuaFunctionWithString 6 {\"result\":2,\"plat\":-1,\"data\":\"\",\"msg\":\"未指定platid\"}");
    }

    @Test
    public void pushAndWakeupReachTheModule() {
        PlatformBridge.thirdAddPushTag("{\"platid\":1,\"tag\":\"vip\"}");
        PlatformBridge.thirdAddPushAlias("{\"platid\":1,\"name\":\"u42\",\"type\":\"uid\"}");
        // This alias has no type and expects no log line, so four calls give three entries.
        PlatformBridge.thirdAddPushAlias("{\"platid\":1,\"name\":\"u43\"}");
        PlatformBridge.registerWakeupCallback("{\"platid\":1}", 12);
        List<String> module = ShadowLog.getLogsForTag("ThirdPartyPlat").stream().map(l -> l.msg).toList();
        assertEquals(List.of("thirdAddPushTag plat 1: vip", "thirdAddPushAlias plat 1: u42 uid",
                "registerWakeupCallback plat 1: 12"), module);
    }
}
