/*
 * Process-wide singleton made only by createUtility. getUtility returns null until then, and each
 * further createUtility call replaces the instance. Only the application context is kept, so an
 * Activity passed in is not retained.
 */
package com.altemex.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application context and the main-thread handler of the speech SDK. createUtility must
 * be called first: the recorder and the synthesizer's events need it.
 */
public class SpeechUtility {
    public static volatile SpeechUtility utility = null;

    public final Context context;
    /**
     * Bound to the main Looper, so anything posted runs on the UI thread no matter which thread
     * built the utility.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SpeechUtility(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SpeechUtility createUtility(Context context) {
        utility = new SpeechUtility(context);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public Context getContext() {
        return context;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
