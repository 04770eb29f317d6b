/*
 * Single shared registry that builds a fixed list of plugins and forwards application and activity
 * callbacks to each one in registration order. The constructor loads optional implementations by
 * class name through reflection; most fall back to their base class when loading fails, but the
 * SDK stays null and is then not registered. Activity-level callbacks are dropped until onCreate
 * sets mIsCreated. Application-level callbacks, permission results, game-exit events, push tokens
 * and the handler are forwarded at any time. onGameExitPressed stops at the first plugin that
 * reports it handled the press.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

public class PluginManager {
    /**
     * Dispatch order follows registration order: native platform first, the loaded SDK last.
     */
    ArrayList<PluginBase> mPlugins = new ArrayList<>();

    /**
     * Created on the first getInstance call.
     */
    static PluginManager mInstance = null;

    /**
     * Stays null if the SDK class cannot be loaded or instantiated, and getSDK then returns null.
     */
    SDKBase mSDK = null;
    NativePlatform mNativePlatform = null;
    CommonSDK mCommonSDK = null;
    ShareBase mMobShareSDK = null;
    ThinkingBase mThinkingSDK = null;
    PushBase mPush = null;
    CrashReportBase mCrashReport = null;
    GameTurboManager mGameTurboManager = null;
    TencentCloudCLSBase mTencentCloudCLS = null;
    TerSafeBase mTerSafeBase = null;

    /**
     * Set by onCreate and never cleared in this class; it gates only the activity-level callbacks.
     */
    boolean mIsCreated = false;

    protected PluginManager() {
        try {
            Class clazz = Class.forName("com.zenvorio.gamety.SDK");
            // newInstance needs an accessible no-argument constructor. Any failure, including a
            // class that is not an SDKBase, is caught and leaves mSDK null.
            mSDK = (SDKBase)(clazz.newInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // For this and the next five loads, every path assigns either the loaded instance or the
        // base class. These fields are therefore never null after construction, and their getters
        // always return a usable plugin.
        try {
            Class clazz = Class.forName("com.zenvorio.gamety.Share");
            if (null == clazz) {
                mMobShareSDK = new ShareBase();
            } else {
                mMobShareSDK = (ShareBase) (clazz.newInstance());
            }

        } catch (Exception e) {
            e.printStackTrace();
            mMobShareSDK = new ShareBase();
        }

        try {
            Class clazz = Class.forName("com.zenvorio.gamety.ThinkingData");
            if (null == clazz) {
                mThinkingSDK = new ThinkingBase();
            } else {
                mThinkingSDK = (ThinkingBase) (clazz.newInstance());
            }

        } catch (Exception e) {
            e.printStackTrace();
            mThinkingSDK = new ThinkingBase();
        }

        try {
            Class clazz = Class.forName("com.zenvorio.gamety.Push");
            if (null == clazz) {
                mPush = new PushBase();
            } else {
                mPush = (PushBase) (clazz.newInstance());
            }

        } catch (Exception e) {
            e.printStackTrace();
            mPush = new PushBase();
        }

        try {
            Class clazz = Class.forName("com.zenvorio.gamety.LRCrashReport");
            if (null == clazz) {
                mCrashReport = new CrashReportBase();
            } else {
                mCrashReport = (CrashReportBase) (clazz.newInstance());
            }

        } catch (Exception e) {
            e.printStackTrace();
            mCrashReport = new CrashReportBase();
        }

        try {
            Class clazz = Class.forName("com.zenvorio.gamety.TencentCloudCLS");
            if (null != clazz) {
                mTencentCloudCLS = (TencentCloudCLSBase) (clazz.newInstance());
            } else {
                mTencentCloudCLS = new TencentCloudCLSBase();
            }

        } catch (Exception e) {
            e.printStackTrace();
            mTencentCloudCLS = new TencentCloudCLSBase();
        }
        try {
            Class clazz = Class.forName("com.zenvorio.gamety.AppTerSafe");
            if(null != clazz){
                mTerSafeBase = (TerSafeBase)(clazz.newInstance());
            } else {
                mTerSafeBase = new TerSafeBase();
            }

        } catch (Exception e) {
            e.printStackTrace();
            mTerSafeBase = new TerSafeBase();
        }

        // Built directly, with no reflection or fallback.
        mGameTurboManager = new GameTurboManager();

        mNativePlatform = new NativePlatform();
        mCommonSDK = new CommonSDK();

        // Registration order sets the order in which each callback reaches the plugins.
        RegisterPlugin(mNativePlatform);
        RegisterPlugin(mCommonSDK);

        RegisterPlugin(mMobShareSDK);
        RegisterPlugin(mPush);
        RegisterPlugin(mThinkingSDK);
        RegisterPlugin(mCrashReport);
        RegisterPlugin(mTencentCloudCLS);
        RegisterPlugin(mTerSafeBase);
        // Passes this manager to GameTurboManager, which does its own registration; it is not
        // added to mPlugins here.
        mGameTurboManager.RegisterPlugin(this);

        // Registered last, so the SDK gets each callback after the others, and in
        // onGameExitPressed it is asked only if no earlier plugin handled the press. If mSDK is
        // null, RegisterPlugin skips it.
        RegisterPlugin(mSDK);

    }

    /**
     * The first call runs the constructor and with it every reflective load.
     */
    public static PluginManager getInstance() {
        if (null == mInstance) {
            mInstance = new PluginManager();
        }
        return mInstance;
    }

    /**
     * Null plugins are ignored. Duplicates are not checked, so a plugin added twice receives each
     * callback twice.
     */
    public void RegisterPlugin(PluginBase plugin) {
        if (null == plugin) {
            return;
        }
        mPlugins.add(plugin);
    }

    /**
     * Not gated by mIsCreated, since this arrives before any activity exists.
     */
    public void attachBaseContext(Context context) {
        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).attachBaseContext(context);
        }
    }

    public void finish() {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).finish();
        }
    }

    public CommonSDK getCommonSDK() {
        return mCommonSDK;
    }

    public CrashReportBase getCrashReportSDK() {
        return mCrashReport;
    }

    public GameTurboManager getGameTurboManager() {
        return mGameTurboManager;
    }

    public ShareBase getMobShareSDK() {
        return mMobShareSDK;
    }

    public NativePlatform getNativePlatform() {
        return mNativePlatform;
    }

    public PushBase getPushSDK() { return mPush; }

    public SDKBase getSDK() {
        return mSDK;
    }

    public TencentCloudCLSBase getTencentCloudCLSSDK() {
        return mTencentCloudCLS;
    }

    public TerSafeBase getTerSafeSDK() {
        return mTerSafeBase;
    }

    public ThinkingBase getThinkingDataSDK() {
        return mThinkingSDK;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Application-level callbacks are not gated, because they can arrive before any activity is
     * created.
     */
    public void onApplicationAttachBaseContext(Application app, Context context) {
        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onApplicationAttachBaseContext(app, context);
        }
    }

    public void onApplicationConfigurationChanged(Application app, Configuration config) {
        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onApplicationConfigurationChanged(app, config);
        }
    }

    public void onApplicationCreate(Application app) {
        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onApplicationCreate(app);
        }
    }

    public void onApplicationLowMemory(Application app) {
        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onApplicationLowMemory(app);
        }
    }

    public void onApplicationTerminate(Application app) {
        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onApplicationTerminate(app);
        }
    }

    public void onApplicationTrimMemory(Application app, int level) {
        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onApplicationTrimMemory(app, level);
        }
    }

    public void onAttachedToWindow() {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onAttachedToWindow();
        }
    }

    public void onBackPressed() {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration config) {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onConfigurationChanged(config);
        }
    }

    /**
     * The flag is set first, so callbacks triggered during plugin onCreate are already forwarded.
     * Two passes make sure every plugin has the activity before any plugin's onCreate runs.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mIsCreated = true;
        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).setActivity(activity);
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onCreate(activity, savedInstanceState);
        }
    }

    public void onDestroy() {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onDestroy();
        }
    }

    /**
     * Not gated, so a new token reaches plugins even before the activity is created.
     */
    public void onFirebaseNewToken(Context context, String token) {
        if (null == mPlugins) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {

            PluginBase pb =mPlugins.get(i);
            if(null != pb)
            {
                pb.onFirebaseNewToken(context, token);
            }
        }
    }

    /**
     * Stops at the first plugin that returns true; later plugins are not asked. True tells the
     * caller the press was handled.
     */
    public boolean onGameExitPressed() {
        Utils.log("onGameExitPressed");
        for (int i = 0; i < mPlugins.size(); i++) {
            if (mPlugins.get(i).onGameExitPressed()) {
                Utils.log("onGameExitPressed Swallow by " + mPlugins.get(i).toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Every plugin is notified, ungated and with no early stop.
     */
    public void onGameExited() {
        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onGameExited();
        }
    }

    public void onNewIntent(Intent intent) {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onNewIntent(intent);
        }
    }

    public void onPause() {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onPause();
        }
    }

    /**
     * Not gated, and the request code is passed through unchanged, so each plugin has to ignore
     * codes it did not issue.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onRestart();
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onResume() {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onStart();
        }
    }

    public void onStop() {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onStop();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (!mIsCreated) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            mPlugins.get(i).onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Not gated, so the handler can be set before onCreate.
     */
    public void setHandler(Handler handler) {
        if (null == mPlugins) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            PluginBase plugin = mPlugins.get(i);
            if (null != plugin) {
                plugin.setHandler(handler);
            }
        }
    }
}
