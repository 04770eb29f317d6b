package com.tormerel.jtlyanalyticsV2.plgin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.tormerel.jtlyanalyticsV2.Point;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTSDKAnalyticsTest {
    private Application app;

    @Before
    public void setUp() {
        StandIns.startAll();
        // AppLog keeps its events and config in static fields, so they are reset here; otherwise
        // one test's events and config would show up in the next.
        AppLog.EVENTS.clear();
        AppLog.config = null;
        app = RuntimeEnvironment.getApplication();
        Point.init(app, "GP", false, "1.35.9", "202602251843");
    }

    /** The plugin's settings as the app's manifest meta-data carries them. */
    private void configure(boolean enabled) {
        Bundle metaData = new Bundle();
        metaData.putBoolean("TOUTIAO_ENABLE_CONFIG", enabled);
        metaData.putInt("TouTiaoAppId", 1234);
        metaData.putInt("TouTiaoChannel", 7);
        // Robolectric's mutable package info for this app is where application meta-data is looked
        // up, so the plugin sees these values.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    private void event(String name, String key, Object value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);
        // Each event carries a single parameter, which is enough to check one key mapping per
        // event.
        Point.doCustomizeEvent(app, name, params);
    }

    /**
     * Returns the parameters of the first recorded event with this name. If none was sent it
     * throws an AssertionError giving the name and the event count, so a missing mapping fails
     * with a readable message.
     */
    private JSONObject sent(String name) {
        for (AppLog.Event event : AppLog.EVENTS) {
            if (event.name.equals(name)) {
                return event.params;
            }
        }
        throw new AssertionError(name + " not sent: " + AppLog.EVENTS.size() + " events");
    }

    @Test
    public void registerPurchaseAndMappedEventsReachAppLog() throws Exception {
        configure(true);
        Point.initThirdAfterAgreedProtocol(app);
        // The integer meta-data values 1234 and 7 reach AppLog's config as the strings "1234" and
        // "7".
        assertEquals("1234", AppLog.config.aid);
        assertEquals("7", AppLog.config.channel);

        event("sdk_register", "method", "phone");
        event("media_recharge", "zfMn", 1999);
        event("create_new_role", "role_id", "r9");
        event("sdk_realname", "status", 1);
        event("open_shop", "shop_type", "s2");
        event("compete", "score", 90);

        assertEquals("phone", sent("register").getString("method"));
        // The recharge amount 1999 sent under zfMn is expected as purchase currency_amount 19,
        // i.e. divided by 100 with the fraction dropped.
        assertEquals(19, sent("purchase").getInt("currency_amount"));
        assertEquals("r9", sent("create_gamerole").getString("gamerole_id"));
        // The realname event is renamed, and the payload keeps the SDK's own event name under
        // origin_event.
        assertEquals("sdk_realname", sent("game_addiction").getString("origin_event"));
        assertEquals("s2", sent("open_shop").getString("shop_id"));
        // compete is forwarded under its own name and key, unlike the renamed events above.
        assertEquals(90, sent("compete").getInt("score"));
    }

    @Test
    public void disabledPluginSendsNothing() {
        configure(false);
        Point.initThirdAfterAgreedProtocol(app);
        event("sdk_register", "method", "phone");
        event("prop_use", "action_type", "3");

        // With the switch off, AppLog stays unconfigured and records nothing, even for event names
        // that would otherwise be mapped.
        assertNull(AppLog.config);
        assertTrue(AppLog.EVENTS.isEmpty());
    }
}
