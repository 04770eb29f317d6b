// Stand-in for ThinkingData's TDAnalytics: one instance per app id with its account and event queue; a flush sends the queue to the log.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class TDAnalytics {
    static final HashMap<String, TDAnalytics> instances = new HashMap<>();

    final String serverUrl;
    final String distinctId = UUID.randomUUID().toString();
    String accountId;
    JSONArray queue = new JSONArray();

    private TDAnalytics(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static void init(Context context, String appId, String serverUrl) {
        if (!instances.containsKey(appId)) {
            instances.put(appId, new TDAnalytics(serverUrl));
        }
    }

    /** The instance of appId, or null (logged) when it was never initialised. */
    static TDAnalytics get(String appId) {
        TDAnalytics instance = appId == null ? null : instances.get(appId);
        if (instance == null) {
            Log.w("ThinkingData", "no instance for app id " + appId);
        }
        return instance;
    }

    void track(String eventName, JSONObject properties) throws JSONException {
        queue.put(new JSONObject().put("#type", "track").put("#event_name", eventName)
                .put("#time", System.currentTimeMillis()).put("#distinct_id", distinctId)
                .put("#account_id", accountId).put("properties", properties));
    }

    /**
     * The queued events are only logged and cleared here, whereas ThinkingData posts them over
     * HTTP to its receiver and also flushes on its own.
     */
    void flush(String appId) {
        if (queue.length() > 0) {
            Log.i("ThinkingData", "POST " + serverUrl + "/sync appid=" + appId + " data=" + queue);
            queue = new JSONArray();
        }
    }
}
