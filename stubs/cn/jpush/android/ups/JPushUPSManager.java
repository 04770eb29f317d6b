// Stand-in for JPush's JPushUPSManager: registers the device and keeps its registration id per app.
package cn.jpush.android.ups;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class JPushUPSManager {
    /**
     * Does nothing until the user's consent is given (JCollectionAuth). Answers 1008 (invalid
     * AppKey) unless the key is 24 hex digits; the registration id is made once per install.
     */
    public static void registerToken(Context context, String appKey, String appId, String appSecret, UPSRegisterCallBack callBack) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("auth", false)) {
            return;
        }
        TokenResult result;
        if (appKey == null || !appKey.matches("[0-9a-f]{24}")) {
            result = new TokenResult(1008, null);
        } else {
            String regId = prefs.getString("registration_id", null);
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
                prefs.edit().putString("registration_id", regId).apply();
            }
            result = new TokenResult(0, regId);
        }
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.onResult(result));
        }
    }
}
