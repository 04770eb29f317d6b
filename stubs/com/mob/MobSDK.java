// Stand-in for MobSDK: keeps the app context and the user's privacy grant.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Boolean policyGranted;
    private static Context context;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    /**
     * The key and secret are ignored here, whereas MobSDK uses them to identify the app.
     */
    public static void init(Context ctx, String key, String secret) {
        context = ctx.getApplicationContext();
    }

    /** Forbidden until the user has granted the privacy policy. */
    public static boolean isForb() {
        return !Boolean.TRUE.equals(policyGranted);
    }

    public static Context getContext() {
        return context;
    }
}
