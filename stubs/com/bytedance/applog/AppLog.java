// Stand-in for ByteDance AppLog (not served): records the init config and every event it is given.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    /** One event as AppLog was given it. */
    public static final class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Event> EVENTS = new CopyOnWriteArrayList<>();
    public static volatile InitConfig config;
    public static volatile boolean encryptAndCompress = true;
    private static final AppLog INSTANCE = new AppLog();

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    /**
     * Events only go into EVENTS here, whereas AppLog uploads them to its server.
     */
    public static void onEventV3(String event, JSONObject params) {
        EVENTS.add(new Event(event, params == null ? new JSONObject() : params));
    }
}
