// Stand-in for Bugly Pro: catches uncaught exceptions and reports each crash, with user data and the listeners' extra message, to the log.
package com.tencent.bugly.library;

import android.content.Context;
import android.util.Log;

import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.upload.UploadHandleListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;

public class Bugly {
    private static final LinkedHashMap<String, String> userData = new LinkedHashMap<>();
    private static BuglyBuilder builder;
    private static String processName;
    private static int reports;

    /** Needs an app id and key; the first init installs the crash handler in front of the previous one. */
    public static synchronized void init(Context context, BuglyBuilder settings) {
        if (settings.appId == null || settings.appId.isEmpty() || settings.appKey == null || settings.appKey.isEmpty()) {
            Log.e("Bugly", "init failed: no app id or app key");
            return;
        }
        if (builder == null) {
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            // Only Java uncaught exceptions reach this stub, so isNative is always false; Bugly
            // Pro also catches native crashes, and this stub never reports those.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                report(thread, e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
        builder = settings;
        processName = context.getApplicationInfo().processName;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    private static synchronized void report(Thread thread, Throwable e) {
        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        long time = System.currentTimeMillis();
        CrashHandleListener crash = builder.crashHandleListener;
        UploadHandleListener upload = builder.uploadHandleListener;
        String extra = null;
        if (crash != null) {
            crash.onCrashHandleStart(false, "");
            extra = crash.getCrashExtraMessage(false, "", processName, stack.toString(), 0, time);
            crash.getCrashExtraData(false, "", processName, stack.toString(), 0, time);
            crash.onCrashSaving(false, processName, "", stack.toString(), "", 0, time, builder.appVersion,
                    builder.buildNumber, "", "");
        }
        if (upload != null) {
            upload.onUploadStart(0);
        }
        int id = ++reports;
        // The report goes only to logcat, whereas Bugly itself uploads it to its server.
        Log.e("Bugly", "crash report " + id + " app=" + builder.appId + " version=" + builder.appVersion + "("
                + builder.buildNumber + ") channel=" + builder.appChannel + " user=" + builder.userId + " thread="
                + thread.getName() + " userData=" + userData + " extra=" + extra + "\n" + stack);
        if (upload != null) {
            upload.onUploadEnd(0, id, System.currentTimeMillis(), time, true, "", "", 0);
        }
        if (crash != null) {
            crash.onCrashHandleEnd(false);
        }
    }
}
