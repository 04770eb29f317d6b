// Stand-in for ThinkingData's TDAnalyticsAPI: the calls on the instance named by its app id.
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TDAnalyticsAPI {
    public static void login(String accountId, String appId) {
        TDAnalytics instance = TDAnalytics.get(appId);
        if (instance != null) {
            instance.accountId = accountId;
        }
    }

    public static void logout(String appId) {
        TDAnalytics instance = TDAnalytics.get(appId);
        if (instance != null) {
            instance.accountId = null;
        }
    }

    public static void flush(String appId) {
        TDAnalytics instance = TDAnalytics.get(appId);
        if (instance != null) {
            instance.flush(appId);
        }
    }

    public static void track(String eventName, JSONObject properties, String appId) {
        TDAnalytics instance = TDAnalytics.get(appId);
        if (instance == null) {
            return;
        }
        try {
            instance.track(eventName, properties);
        } catch (JSONException e) {
            Log.w("ThinkingData", "track " + eventName + " failed: " + e.getMessage());
        }
    }
}
