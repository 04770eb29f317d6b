// Stand-in for JCore's JCollectionAuth (the user's consent to JPush's data collection).
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply();
    }
}
