/*
 * Defines the no-op lifecycle hooks that plugins override. The caller hands each plugin its
 * activity through onCreate or setActivity, its application through onApplicationCreate and a
 * handler through setHandler. Subclasses then read those three protected fields. Only
 * onGameExitPressed returns a value, and it returns false here, so a plugin that does not override
 * it never claims the exit key.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

/**
 * Base of every plugin. PluginManager forwards the application and activity callbacks to each
 * plugin; every callback here does nothing beyond keeping the activity, application and handler.
 */
public class PluginBase {
    /**
     * Set by both setActivity and onCreate, and null until one of them runs, so subclass code that
     * can run earlier must allow for null.
     */
    protected Activity mActivity;
    /**
     * Set only in onApplicationCreate; it stays null if that callback is never forwarded, even
     * when mActivity is already known.
     */
    protected Application mApplication;
    /**
     * Set only through setHandler; nothing in this base posts to it.
     */
    protected Handler mBaseHandler;

    public PluginBase() {
    }

    /**
     * The activity's Application, or null while no activity is known.
     */
    public Application GetApplication(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.getApplication();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setHandler(Handler handler) {
        mBaseHandler = handler;
    }

    public void attachBaseContext(Context context) {
    }

    public void finish() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onApplicationAttachBaseContext(Application application, Context context) {
    }

    public void onApplicationConfigurationChanged(Application application, Configuration config) {
    }

    /**
     * Application callbacks run before any activity exists, so this is where a plugin first learns
     * its Application.
     */
    public void onApplicationCreate(Application application) {
        mApplication = application;
    }

    public void onApplicationLowMemory(Application application) {
    }

    public void onApplicationTerminate(Application application) {
    }

    public void onApplicationTrimMemory(Application application, int level) {
    }

    public void onAttachedToWindow() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    /**
     * Keeps the activity even when setActivity was never called; an overriding plugin has to call
     * super here or mActivity stays unset.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    public void onDestroy() {
    }

    public void onFirebaseNewToken(Context context, String token) {
    }

    /**
     * True when this plugin handles the exit key; PluginManager then asks no later plugin.
     */
    public boolean onGameExitPressed() {
        return false;
    }

    public void onGameExited() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
