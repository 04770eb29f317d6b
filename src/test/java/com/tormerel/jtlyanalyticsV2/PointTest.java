/*
 * Robolectric tests for the Point analytics entry points that check what reaches the event and log
 * lists collected in LogEndpoints. setUp clears those lists and calls Point.init with fixed app
 * values. Each test then reports through Point, AliSLS or LogUtils and waits in awaitEntry for a
 * matching entry. The SLS tests also check that each log carries a token the server handed out,
 * that a failed token fetch answers its caller with null instead of hanging, and that a log sent
 * without a valid token is dropped while the token is fetched again.
 */
package com.tormerel.jtlyanalyticsV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.logic.util.AliyunSLSTools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import standin.AccountServer;
import standin.LogEndpoints;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PointTest {
    private Application app;

    @Before
    public void setUp() {
        StandIns.startAll();
        // Static collections, cleared so that entries from an earlier test cannot satisfy
        // awaitEntry.
        LogEndpoints.LOGS.clear();
        LogEndpoints.EVENTS.clear();
        app = RuntimeEnvironment.getApplication();
        Point.init(app, "GP", false, "1.35.9", "202602251843");
    }

    /** What the server's /login/other/slsToken hands out (the SDK fetches it through AliyunSLSTools). */
    private static String serverToken() {
        // A random token is registered in TOKENS with an expiry 60 seconds ahead, and the same
        // expiry value is put in the JSON answer.
        String token = UUID.randomUUID().toString();
        LogEndpoints.TOKENS.put(token, System.currentTimeMillis() + 60_000L);
        // Builds the answer with securityToken and an expiration in epoch milliseconds.
        return "{\"securityToken\":\"" + token + "\",\"expiration\":" + LogEndpoints.TOKENS.get(token) + "}";
    }

    /**
     * Rescans the list up to 100 times, 50 ms apart, about five seconds, because reporting happens
     * asynchronously.
     */
    private static JsonObject awaitEntry(List<JsonObject> list, Predicate<JsonObject> match) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (JsonObject entry : list) {
                if (match.test(entry)) {
                    return entry;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not received: " + list);
    }

    /**
     * Takes alternating key and value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void customEventReachesServerWithBaseFieldsAndKeepsRoleData() throws Exception {
        // Account data is set before the event so that the event carries account_id and oaid.
        Point.setUserData("42", "42", "", "138****0000", "oaid-1");
        Point.doCustomizeEvent(app, "enter_game", map("role_id", "r1", "role_name", "hero", "server_id", "s1"));

        // Matches on event_name so that any other events in the list are skipped.
        JsonObject event = awaitEntry(LogEndpoints.EVENTS, e -> "enter_game".equals(e.get("event_name").getAsString()));
        assertEquals("hero", event.getAsJsonObject("properties").get("role_name").getAsString());
        assertEquals(Point.getSessionId(app), event.get("session_id").getAsString());
        assertEquals(Point.getLocalUUID(app), event.get("device_id").getAsString());
        assertEquals("42", event.get("account_id").getAsString());
        assertEquals("oaid-1", event.get("oaid").getAsString());
        assertEquals("GP", event.get("sdk_server_type").getAsString());
        assertEquals("1.35.9", event.get("sdk_version").getAsString());
        assertEquals(app.getPackageName(), event.get("package_name").getAsString());

        // The role and server ids from the event's map are kept in the game common data, together
        // with the account passed to setUserData.
        JSONObject common = new JSONObject(Point.getGameCommonData());
        assertEquals("138****0000", common.getString("account"));
        assertEquals("s1", common.getString("serverId"));
        assertEquals("r1", common.getString("roleId"));
    }

    @Test
    public void slsLogsReachLogStoreWithServerToken() throws Exception {
        EdfSDKManager.initPoint(app, false);
        AliSLS.aliYunSls_loginServerFail(app, map("login_type", "phone", "error_code", 1001));
        // Logging is switched on only around the one LogUtils call and switched off in finally, so
        // later tests do not copy their own logs.
        DebugHelper.getInstance().setDebugValues(app, true);
        DebugHelper.getInstance().setLogOn(true);
        try {
            LogUtils.i("EDF", "hello sls");
        } finally {
            DebugHelper.getInstance().setLogOn(false);
            DebugHelper.getInstance().setDebugValues(app, false);
        }

        JsonObject fail = awaitEntry(LogEndpoints.LOGS, l -> "login_server_fail".equals(l.get("event").getAsString()));
        assertEquals("error", fail.get("level").getAsString());
        assertEquals("login", fail.get("__topic__").getAsString());
        assertEquals("sdkserver", fail.get("__source__").getAsString());
        assertEquals("1001", fail.get("error_code").getAsString());
        assertEquals(Point.getSessionId(app), fail.get("session_id").getAsString());
        // The token on the entry must be one registered in TOKENS.
        assertTrue(LogEndpoints.TOKENS.containsKey(fail.get("__token__").getAsString()));
        // LogUtils copies each printed line to SLS while logging is on (its context is never set)
        JsonObject debug = awaitEntry(LogEndpoints.LOGS, l -> "debug_log".equals(l.get("event").getAsString()));
        assertEquals("hello sls", debug.get("log").getAsString());
    }

    @Test
    public void aFailedTokenFetchAnswersTheCallerWaitingOnIt() throws Exception {
        AccountServer.drop("/login/other/slsToken");
        try {
            // The fetch runs on its own thread with a fresh latch; the 10-second get fails the
            // test if the call hangs instead of returning null.
            FutureTask<String> fetch = new FutureTask<>(() -> AliyunSLSTools.getAliyunSLSToken(app, new CountDownLatch(1)));
            new Thread(fetch).start();
            assertNull(fetch.get(10, TimeUnit.SECONDS));
        } finally {
            AccountServer.clearFaults();
        }
    }

    @Test
    public void logWithoutTokenIsDroppedAndTokenFetchedAgain() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // AliyunSLSTools hands on the server's whole answer when its code is not 200
        Point.setAliyunTokenProxy(() -> asked.incrementAndGet() == 1 ? "{\"code\":500,\"msg\":\"busy\"}" : serverToken());
        // a clock two hours ahead makes any cached token expired
        Point.calibrateTime(System.currentTimeMillis() + 7_200_000L);
        // Sent with the clock two hours ahead; the first fetch answers code 500, so this log has
        // no token and must never reach LogEndpoints.LOGS.
        Point.reportCustomLog(app, "log", "charge", "pay_retain_cancel", "sdkclient", map());
        // Waits up to five seconds for the first fetch before the clock is set back.
        for (int i = 0; i < 100 && asked.get() == 0; i++) {
            Thread.sleep(50);
        }
        // Restores the real clock, so the second log gets the valid token from the second fetch.
        Point.calibrateTime(System.currentTimeMillis());
        Point.reportCustomLog(app, "log", "charge", "pay_retain_continue", "sdkclient", map());

        awaitEntry(LogEndpoints.LOGS, l -> "pay_retain_continue".equals(l.get("event").getAsString()));
        // Exactly two fetches: the failed one and the retry.
        assertEquals(2, asked.get());
        assertFalse(LogEndpoints.LOGS.stream().anyMatch(l -> "pay_retain_cancel".equals(l.get("event").getAsString())));
    }
}
