// Stand-in for Tencent TerSafe's TP2Sdk: keeps the protection session (app and user) and logs each step.
package com.tencent.tersafe2;

import android.util.Log;

public class TP2Sdk {
    private static int appId;
    private static String user;

    /** 0 on success; -1 for an app id below 1 or an empty key. */
    public static int initEx(int id, String key) {
        if (id <= 0 || key == null || key.isEmpty()) {
            Log.e("TP2Sdk", "initEx rejected: app id " + id);
            return -1;
        }
        appId = id;
        Log.i("TP2Sdk", "initEx app " + id);
        return 0;
    }

    public static int ioctl(String request) {
        if (appId == 0) {
            return -1;
        }
        Log.i("TP2Sdk", "ioctl " + request);
        return 0;
    }

    /** -1 before initEx. */
    public static int onUserLogin(int entryId, int openId, String accessToken, String payToken) {
        if (appId == 0) {
            Log.e("TP2Sdk", "onUserLogin before initEx");
            return -1;
        }
        user = entryId + ":" + openId;
        Log.i("TP2Sdk", "onUserLogin entry " + entryId + " open id " + openId);
        return 0;
    }

    public static int onAppPause() {
        Log.i("TP2Sdk", "onAppPause user " + user);
        return 0;
    }

    public static int onAppResume() {
        Log.i("TP2Sdk", "onAppResume user " + user);
        return 0;
    }
}
