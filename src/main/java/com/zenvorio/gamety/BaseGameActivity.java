/*
 * Hosts the Unity player in a full-screen activity and forwards lifecycle, input, memory and
 * permission callbacks to the player, to the PluginManager singleton, or to both. It also draws
 * its own startup overlays on top of the content frame. onCreate first shows a white cover with a
 * centred logo whose alpha is driven by a 50 ms timer through fade-in, hold and fade-out phases.
 * It then runs launcher, privacy and permission checks, and each of these can start another
 * activity and finish this one. Only when AppProcessInnerSoDll.init succeeds is the player
 * created, set as content and the overlays re-added above it. Error text, a hidden detail log and
 * a progress bar are created lazily as further overlays and removed by the close methods, while
 * the static instance and mHandler let other code reach this activity.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvorio.thirdparty.ScreenAdaptation;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IUnityPlayerLifecycleEvents so the player reports quit and unload back here. Most
 * overrides null-check mUnityPlayer because it stays null whenever onCreate returned early or
 * native init failed, and it is cleared again in onDestroy.
 */
public class BaseGameActivity extends Activity implements IUnityPlayerLifecycleEvents {

    protected UnityPlayer mUnityPlayer;
    /**
     * Static, so it reflects whether an instance in this process has created a player; it is set
     * true in onCreate and this class never resets it, not even in onDestroy.
     */
    private static boolean mIsInitUnityPlayer = false;
    public static boolean IsInitUnityPlayer() {
        return mIsInitUnityPlayer;
    }

    /**
     * Set in onCreate only after the duplicate-launch check, so a second launcher copy that
     * finishes at once does not replace the running instance; onDestroy does not clear it.
     */
    protected static BaseGameActivity mBaseGameActivity = null;
    public static BaseGameActivity getBaseGameActivity() {
        return mBaseGameActivity;
    }
    /**
     * Each static accessor returns whatever the PluginManager singleton currently holds, so none
     * of them needs an activity instance to exist.
     */
    public static CommonSDK getCommonSDK() {return PluginManager.getInstance().getCommonSDK();}
    public static GameTurboManager getGameTurboManager() {return PluginManager.getInstance().getGameTurboManager();}
    public static ShareBase getMobShareSDK() {return PluginManager.getInstance().getMobShareSDK();}
    public static NativePlatform getNativePlatform() {return PluginManager.getInstance().getNativePlatform();}
    public static SDKBase getSDK() {return PluginManager.getInstance().getSDK();}
    public static ThinkingBase getThinkingDataSDK() {return PluginManager.getInstance().getThinkingDataSDK();}
    /**
     * Forwards the base context to PluginManager as soon as the framework attaches it, which
     * happens before onCreate.
     */
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        PluginManager.getInstance().attachBaseContext(context);
    }

    /**
     * Returns true only after starting PermissionsRequestActivity; every caller in this class then
     * finishes this activity, so it does not continue without the permissions.
     */
    boolean checkPermissions() {
        if (Utils.getAppIsNeedRequestPermissions(this)){
            startPermissionsRequestActivity();
            return true;
        }
        return false;
    }

    /**
     * Created during field initialisation; the no-argument Handler binds to the looper of the
     * constructing thread, which for an activity is the main thread, so messages and posts to it
     * run on the UI thread.
     */
    protected Handler mHandler = createLaunchHandler();
    Handler createLaunchHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message codes other than the two cases below are ignored.
                switch (msg.what) {
                    // Resume the player without pausing first. runOnUiThread runs inline
                    // when already on the UI thread.
                    case Defines.HANDLER_MSG_FORCE_UNITY_RESUME: {
                        Log.e("GameSDK", "BaseGameActivity ForceUnityResume");
                        if (mBaseGameActivity == null) {
                            return;
                        }
                        mBaseGameActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // mUnityPlayer is read when the runnable runs, not when the
                                // message arrived, so a player destroyed in between is skipped.
                                if (mUnityPlayer != null) {
                                    Log.e("GameSDK", "BaseGameActivity ForceUnityResume resume");
                                    mUnityPlayer.resume();
                                }
                            }
                        });
                    }break;
                    // Drop focus, pause, then resume, forcing the player through its whole
                    // pause path. The null check is repeated inside because the player may be
                    // destroyed before the runnable runs.
                    case Defines.HANDLER_MSG_FORCE_UNITY_PAUSE_RESUME: {
                        Log.e("GameSDK", "BaseGameActivity ForceUnityResume");
                        if (mBaseGameActivity == null || mUnityPlayer == null) {
                            return;
                        }
                        mBaseGameActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (mUnityPlayer == null){
                                    return;
                                }
                                Log.e("GameSDK", "BaseGameActivity ForceUnityResume resume");
                                mUnityPlayer.onWindowFocusChanged(false);
                                mUnityPlayer.pause();
                                Log.e("GameSDK", "BaseGameActivity ForceUnityResume Pause");
                                mUnityPlayer.resume();
                                Log.e("GameSDK", "BaseGameActivity ForceUnityResume Resume");
                            }
                        });
                    }break;
                }
            }
        };
    }

    /**
     * The SDK is notified before the views are removed, and that call sits outside the try, so an
     * exception from it propagates and the views stay. Each view is detached from its parent and
     * its field nulled, so calling this twice is harmless and a later showCoverSplash builds fresh
     * views.
     */
    void closeCoverSplash(){
        Log.e("GameSDK", "BaseGameActivity closeCoverSplash");
        getSDK().OnCloseCoverSplash();
        try{
            if (mCoverSplashView != null){
                if (mCoverSplashView.getParent() != null){
                    ((ViewGroup)mCoverSplashView.getParent()).removeView(mCoverSplashView);
                }
                mCoverSplashView = null;
            }

            if (mLogoSplashView != null){
                if (mLogoSplashView.getParent() != null){
                    ((ViewGroup)mLogoSplashView.getParent()).removeView(mLogoSplashView);
                }
                mLogoSplashView = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes both error views and nulls them so the next showErrorAndDetail rebuilds them;
     * mErrors and mErrorClickCount are kept, so a rebuilt error line already past 20 clicks
     * toggles the detail on its next click.
     */
    void closeError(){
        try{
            if (mErrorTextView != null){
                if (mErrorTextView.getParent() != null){
                    ((ViewGroup)mErrorTextView.getParent()).removeView(mErrorTextView);
                }
                mErrorTextView = null;
            }

            if (mDetailErrorTextView != null){
                if (mDetailErrorTextView.getParent() != null){
                    ((ViewGroup)mDetailErrorTextView.getParent()).removeView(mDetailErrorTextView);
                }
                mDetailErrorTextView = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Holds at most the 10 most recent non-empty details; showErrorAndDetail drops the oldest
     * before adding an eleventh.
     */
    protected ArrayList<String> mErrors = new ArrayList<>();
    protected TextView mDetailErrorTextView;
    /**
     * Counts clicks on the error line for the life of the activity; nothing in this class resets
     * it.
     */
    protected int mErrorClickCount = 0;
    protected TextView mErrorTextView;
    protected ImageView mCoverSplashView;
    protected ImageView mLogoSplashView;
    /**
     * Same detach-and-null pattern as closeError, so the next showProgress creates a new bar.
     */
    void closeProgressBar(){
        try{
            if (mProgressBar != null){
                if (mProgressBar.getParent() != null){
                    ((ViewGroup)mProgressBar.getParent()).removeView(mProgressBar);
                }
                mProgressBar = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_MULTIPLE events (a repeated key or a string of characters) go straight to the player;
     * all other key events take the normal path, which reaches onKeyDown and onKeyUp below.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The framework finish runs before PluginManager is told; this path also runs when onCreate or
     * onActivityResult finish early.
     */
    @Override
    public void finish() {
        Log.e("GameSDK", "BaseGameActivity finish");
        super.finish();
        PluginManager.getInstance().finish();
    }

    /**
     * Posts to mHandler instead of calling closeCoverSplash directly, so it can be invoked from
     * any thread and the views are still removed on the main thread.
     */
    public void hideCoverSplash() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                closeCoverSplash();
            }
        });
    }
    /**
     * Returns true after launching ShowForcePrivacyActivity when the SDK says the privacy screen
     * is required; onCreate then finishes this activity.
     */
    boolean isShowForcePrivacy(Activity activity) {
        if (getSDK().isShowForcePrivacy(activity)) {
            Log.e("GameSDK", "BaseGameActivity ShowForcePrivacyActivity");
            Intent newApp = new Intent(this, ShowForcePrivacyActivity.class);
            startActivity(newApp);
            return true;
        }
        return false;
    }
    /**
     * Permissions are re-checked after every result; if they are still needed, the request screen
     * starts and this activity finishes before PluginManager ever sees the result.
     */
    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        Log.e("GameSDK", "BaseGameActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        if (checkPermissions()) {
            finish();
            return;
        }
        PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onAttachedToWindow() {
        Log.e("GameSDK", "BaseGameActivity onAttachedToWindow");
        super.onAttachedToWindow();
        PluginManager.getInstance().onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        Log.e("GameSDK", "BaseGameActivity onBackPressed");
        super.onBackPressed();
        PluginManager.getInstance().onBackPressed();
    }

    /**
     * The player gets the new configuration before the plugins do. The real display metrics and
     * the Utils.AdjustScreenSize results for width and height are only logged here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Utils.log("BaseGameActivity onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        Utils.log("BaseGameActivity onConfigurationChanged screenHeightDp: " + newConfig.screenHeightDp);
        Utils.log("BaseGameActivity onConfigurationChanged screenWidthDp: " + newConfig.screenWidthDp);
        Utils.log("BaseGameActivity onConfigurationChanged orientation: " + newConfig.orientation);
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        Utils.log("BaseGameActivity onConfigurationChanged width: " + metrics.widthPixels + " height: "
                + metrics.heightPixels);
        Utils.log("BaseGameActivity onConfigurationChanged convert width: "
                + Utils.AdjustScreenSize(newConfig, metrics, true) + " height: "
                + Utils.AdjustScreenSize(newConfig, metrics, false));
        PluginManager.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * The splash is shown before any check, so its timer starts even on instances that finish
     * below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, which is why it precedes
        // super.onCreate and the splash views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ScreenAdaptation.trySetFullScreen(this);
        resetLogoAnim();
        showCoverSplash();

        // When the launcher starts this activity in a task that already has activities below it,
        // the new copy finishes at once and the existing task is shown. This runs before
        // mBaseGameActivity is set, so the static keeps pointing at the running instance.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        mBaseGameActivity = this;
        if (isShowForcePrivacy(this))
        {
            finish();
            return;
        }

        if (checkPermissions()) {
            finish();
            return;
        }
        // The combined command line is written back into the intent's unity extra before
        // UnityPlayer is constructed.
        String cmd = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmd);
        // If the native init returns false, no player is created, the overlays added above stay,
        // and the mUnityPlayer null checks keep every other callback from touching a player.
        if (AppProcessInnerSoDll.getInstance().init(this)){
            mUnityPlayer = new UnityPlayer(this);
            // setContentView replaces everything in the content frame, including the cover and
            // logo added earlier. showCoverSplash therefore runs again to put them back above the
            // player, reusing the existing views and restarting the logo animation from zero.
            setContentView(mUnityPlayer);
            mUnityPlayer.requestFocus();
            mIsInitUnityPlayer = true;
            showCoverSplash();

            // mHandler is handed over only after PluginManager.onCreate has run.
            PluginManager.getInstance().onCreate(this, savedInstanceState);
            PluginManager.getInstance().setHandler(mHandler);
            closeProgressBar();
            closeError();
        }
    }
    /**
     * Null input counts as empty, so the result is just the launch arguments; otherwise those
     * arguments are appended directly, and no separator is added here. Subclasses can override
     * this to change the line.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return (cmdLine == null ? "" : cmdLine) + Utils.getLaunchCmdLine(this);
    }

    /**
     * Order matters: the timer is cancelled first, then the player is destroyed and nulled so
     * runnables that run later see null, then the framework, then PluginManager.
     */
    @Override
    protected void onDestroy() {
        Log.e("GameSDK", "BaseGameActivity onDestroy");
        // Cancelled here, not on stop, so the logo animation still ends when the app was sent to
        // the background, and an instance that finishes in onCreate does not keep ticking.
        mTimer.cancel();
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
            mUnityPlayer = null;
        }
        super.onDestroy();
        PluginManager.getInstance().onDestroy();
    }

    /**
     * Both exit hooks delegate to PluginManager, and the boolean comes straight from it.
     */
    public boolean onGameExitPressed() {
        return PluginManager.getInstance().onGameExitPressed();
    }
    public void onGameExited() {
        PluginManager.getInstance().onGameExited();
    }
    /**
     * Touch, generic motion and key events are injected into the player. Without a player they
     * return false, and since super is not called the default Activity handling is skipped too.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(motionEvent);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }
    /**
     * Both memory callbacks forward to the player's lowMemory, but onTrimMemory does so only at
     * TRIM_MEMORY_RUNNING_CRITICAL.
     */
    @Override
    public void onLowMemory() {
        Log.e("GameSDK", "BaseGameActivity onLowMemory");
        super.onLowMemory();
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }


    /**
     * setIntent makes later getIntent calls return this intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("GameSDK", "BaseGameActivity onNewIntent");
        setIntent(intent);
        if (mUnityPlayer != null) {
            mUnityPlayer.newIntent(intent);
        }
        PluginManager.getInstance().onNewIntent(intent);
    }


    /**
     * The multi-window mode is saved whichever branch follows. When resizable windows are allowed,
     * this returns before pausing anything, leaving the player pause to onStop and skipping
     * PluginManager.onPause. Otherwise the player's focus is cleared, it is paused and the time
     * taken is logged, and then the plugins are paused.
     */
    @Override
    protected void onPause() {
        Log.e("GameSDK", "BaseGameActivity onPause");
        Log.e("GameSDK", "Top Activity is " + Utils.getTopActivityClassName(this));

        super.onPause();
        MultiWindowSupport.saveMultiWindowMode(this);
        if (MultiWindowSupport.getAllowResizableWindow(this))
            return;
        {
            if (mUnityPlayer != null) {
                Log.e("GameSDK", "BaseGameActivity mUnityPlayer pause");
                long s = System.currentTimeMillis();
                mUnityPlayer.onWindowFocusChanged(false);
                mUnityPlayer.pause();
                long e = System.currentTimeMillis();
                Log.e("GameSDK", "BaseGameActivity mUnityPlayer pause cost " + (e - s));
            }
            PluginManager.getInstance().onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        Log.e("GameSDK", "BaseGameActivity onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, results);
        PluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, results);
    }


    @Override
    public void onRestart() {
        Log.e("GameSDK", "BaseGameActivity onRestart");
        super.onRestart();
        PluginManager.getInstance().onRestart();
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e("GameSDK", "BaseGameActivity onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        PluginManager.getInstance().onRestoreInstanceState(savedInstanceState);
    }


    /**
     * Mirrors onPause: with resizable windows allowed, it returns unless
     * isMultiWindowModeChangedToTrue, so onStart normally does the resume, and
     * PluginManager.onResume is then skipped too.
     */
    @Override
    protected void onResume() {
        Log.e("GameSDK", "BaseGameActivity onResume");
        super.onResume();
        if (MultiWindowSupport.getAllowResizableWindow(this)
                && !MultiWindowSupport.isMultiWindowModeChangedToTrue(this))
            return;
        {
            if (mUnityPlayer != null) {
                Log.e("GameSDK", "BaseGameActivity mUnityPlayer resume");
                mUnityPlayer.resume();
            }
            PluginManager.getInstance().onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.e("GameSDK", "BaseGameActivity onSaveInstanceState");
        super.onSaveInstanceState(savedInstanceState);
        PluginManager.getInstance().onSaveInstanceState(savedInstanceState);
    }


    /**
     * PluginManager.onStart always runs; the player is resumed here only when resizable windows
     * are allowed, pairing with the early returns in onPause and onResume.
     */
    @Override
    public void onStart() {
        Log.e("GameSDK", "BaseGameActivity onStart");
        super.onStart();
        PluginManager.getInstance().onStart();
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;
        if (mUnityPlayer != null) {
            Log.e("GameSDK", "BaseGameActivity mUnityPlayer resume");
            mUnityPlayer.resume();
        }
    }
    /**
     * Pauses the player only in resizable mode, and without the focus change that onPause makes.
     */
    @Override
    public void onStop() {
        Log.e("GameSDK", "BaseGameActivity onStop");
        super.onStop();
        PluginManager.getInstance().onStop();
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;
        {
            if (mUnityPlayer != null) {
                Log.e("GameSDK", "BaseGameActivity mUnityPlayer pause");
                mUnityPlayer.pause();
            }
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(motionEvent);
        }
        return false;
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("GameSDK", "BaseGameActivity onTrimMemory");
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_RUNNING_CRITICAL && mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }


    /**
     * Only logs; a player quit does not finish this activity here.
     */
    @Override
    public void onUnityPlayerQuitted() {
        Log.e("GameSDK", "BaseGameActivity onUnityPlayerQuitted");
    }

    /**
     * Sends the whole task to the background instead of finishing, so this activity and its
     * overlay state stay alive.
     */
    @Override
    public void onUnityPlayerUnloaded() {
        Log.e("GameSDK", "BaseGameActivity onUnityPlayerUnloaded");
        moveTaskToBack(true);
    }

    /**
     * The player is told before the plugins.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("GameSDK", "BaseGameActivity onWindowFocusChanged " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null)
        {
            Log.e("GameSDK", "BaseGameActivity mUnityPlayer onWindowFocusChanged " + hasFocus);
            mUnityPlayer.windowFocusChanged(hasFocus);
        }

        PluginManager.getInstance().onWindowFocusChanged(hasFocus);
    }
    /**
     * Opens the gate that lets the hold phase end. resetLogoAnim clears the flag, and so does
     * every startLogoAnim, so it only takes effect when called after the last startLogoAnim.
     */
    void openCGShowNode() {
        Log.e("GameSDK", "BaseGameActivity openCGShowNode");
        mIsOpenCGShowNode = true;
    }

    /**
     * Puts the animation into its idle state: no phase flag set, hold gate closed and elapsed time
     * zero; a tick with no phase set computes alpha 0.
     */
    void resetLogoAnim(){
        setLogoState(false, false, false);
        mIsOpenCGShowNode = false;
        mRecordTime = 0;
    }
    /**
     * At most one of the three phase flags is true at a time. They are boxed Booleans, but
     * resetLogoAnim assigns them in onCreate before any tick reads them.
     */
    private Boolean mIsStartLogo;
    private Boolean mIsLogoTime;
    private Boolean mIsEndLogo;
    private Boolean mIsOpenCGShowNode;
    void setLogoState(Boolean isStartLogo, Boolean isLogoTime, Boolean isEndLogo) {
        mIsStartLogo = isStartLogo; mIsLogoTime = isLogoTime; mIsEndLogo = isEndLogo;
    }
    /**
     * One Timer is shared by all logo tasks; once it is cancelled, on logo completion or in
     * onDestroy, java.util.Timer rejects any further schedule call.
     */
    protected final Timer mTimer = new Timer();
    /**
     * Milliseconds spent in the current phase, advanced by TIMER_INTERVAL on each tick and only
     * touched on the UI thread.
     */
    private int mRecordTime;
    /**
     * Tick period in ms; ALPHA_TIME is the length of each fade and LOGO_TIME the minimum hold,
     * both in ms.
     */
    protected final int TIMER_INTERVAL = 50;
    protected final float ALPHA_TIME = 300;
    protected final float LOGO_TIME = 2500.0f;
    /**
     * Views are created only when their fields are null, so repeated calls re-add the same views.
     * addContentView stacks them in the content FrameLayout with the logo above the cover. Any
     * failure, such as a missing asset, is caught and printed, and whatever was already added
     * stays.
     */
    void showCoverSplash() {
        Log.e("GameSDK", "BaseGameActivity showCoverSplash");
        try
        {
            if (mCoverSplashView == null) {
                mCoverSplashView = new ImageView(this);
                mCoverSplashView.setBackgroundColor(Color.parseColor("#ffffff"));
                mCoverSplashView.setScaleType(ImageView.ScaleType.CENTER);
                // Twice the screen size, anchored top-left, keeps the cover over the frame even if
                // width and height swap; for example 1080x2340 becomes 2160x4680, which is larger
                // than a 2340x1080 landscape frame.
                int width = getResources().getDisplayMetrics().widthPixels * 2;
                int height = getResources().getDisplayMetrics().heightPixels * 2;
                FrameLayout.LayoutParams coverSplashLayout = new FrameLayout.LayoutParams(width, height);
                mCoverSplashView.setLayoutParams(coverSplashLayout);
            }
            addContentView(mCoverSplashView, mCoverSplashView.getLayoutParams());
            InputStream logoStream = getAssets().open("zenvorio_base_splash_icon.png");
            long s = System.currentTimeMillis();
            if (logoStream != null)
            {
                if (mLogoSplashView == null) {
                    Bitmap bm = BitmapFactory.decodeStream(logoStream);
                    // Scales the logo against a 1920x1080 reference, using the smaller ratio so it
                    // fits both ways. On 2400x1080 the ratios are 1.25 and 1.0, giving r=1.0; on
                    // 1280x720 both are about 0.667, so a 600x300 bitmap becomes 400x200.
                    float widthRate = 1.0f * getResources().getDisplayMetrics().widthPixels / 1920.0f;
                    float heightRate = 1.0f * getResources().getDisplayMetrics().heightPixels / 1080.0f;
                    float r = Math.min(widthRate, heightRate);

                    int w = (int)(bm.getWidth() * r);
                    int h = (int)(bm.getHeight() * r);
                    Bitmap scaledLogo = Bitmap.createScaledBitmap(bm, w, h, true);

                    mLogoSplashView = new ImageView(this);
                    mLogoSplashView.setImageBitmap(scaledLogo);
                    mLogoSplashView.setScaleType(ImageView.ScaleType.CENTER);
                    FrameLayout.LayoutParams coverSplashLayout = new FrameLayout.LayoutParams(w, h);
                    coverSplashLayout.gravity = Gravity.CENTER;
                    mLogoSplashView.setLayoutParams(coverSplashLayout);
                }
                logoStream.close();
                addContentView(mLogoSplashView, mLogoSplashView.getLayoutParams());
                // The logo starts fully transparent, and the animation raises its alpha from here.
                mLogoSplashView.setImageAlpha(0);

                startLogoAnim();

                long e = System.currentTimeMillis();
                Log.e("GameSDK", "BaseGameActivity showCoverSplash logo cost " + (e - s));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Shows e on a single clickable line near the bottom and records detail for the hidden log.
     * detail must be non-null, and an empty detail updates the line without adding to the log.
     */
    void showErrorAndDetail(String e, String detail) {
        if (detail.length() != 0) {
            if (mErrors.size() >= 10) {
                mErrors.remove(0);
            }
            mErrors.add(detail);
        }
        if(mDetailErrorTextView == null) {
            // The detail panel is the screen width less 100 px, 80% of the height, and 15% of the
            // height up from the bottom, so it sits above the error line (10%) and the progress
            // bar (5%).
            int width = getResources().getDisplayMetrics().widthPixels - 100;
            int height = (int)(getResources().getDisplayMetrics().heightPixels * 0.8f);
            mDetailErrorTextView = new TextView(this);
            mDetailErrorTextView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mDetailErrorTextView.setSingleLine(false);
            mDetailErrorTextView.setMaxLines(100);
            mDetailErrorTextView.setTextSize(11);
            mDetailErrorTextView.setGravity(Gravity.CENTER_HORIZONTAL  | Gravity.BOTTOM);
            FrameLayout.LayoutParams errorTextLayout = new FrameLayout.LayoutParams(width, height);
            errorTextLayout.gravity = Gravity.CENTER_HORIZONTAL  | Gravity.BOTTOM;
            errorTextLayout.bottomMargin = (int)(getResources().getDisplayMetrics().heightPixels * 0.15f);
            mDetailErrorTextView.setLayoutParams(errorTextLayout);
            mDetailErrorTextView.setVisibility(View.INVISIBLE);
            mDetailErrorTextView.setClickable(false);
            addContentView(mDetailErrorTextView, errorTextLayout);
        }
        if(mErrorTextView == null){
            int width = getResources().getDisplayMetrics().widthPixels - 100;
            mErrorTextView = new TextView(this);
            mErrorTextView.setSingleLine(true);
            mErrorTextView.setGravity(Gravity.CENTER);
            mErrorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail view only becomes available after 20 clicks, then toggles on each click
                    mErrorClickCount++;
                    if (mErrorClickCount < 20) {
                        return;
                    }
                    StringBuilder sbErrors = new StringBuilder();
                    for (String v: mErrors) {
                        sbErrors.append(v);
                        sbErrors.append("\n");
                    }
                    mDetailErrorTextView.setText(sbErrors.toString());
                    // Parity decides visibility: the 20th click shows the panel, the 21st hides it
                    // and the 22nd shows it again, and the text is rebuilt from mErrors on each of
                    // these clicks.
                    mDetailErrorTextView.setVisibility(mErrorClickCount % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });
            // Fixed at 60 px high and placed 10% of the screen height above the bottom.
            FrameLayout.LayoutParams errorDetailLayout = new FrameLayout.LayoutParams(width, 60);
            errorDetailLayout.gravity = Gravity.CENTER_HORIZONTAL  | Gravity.BOTTOM;
            errorDetailLayout.bottomMargin = (int)(getResources().getDisplayMetrics().heightPixels * 0.1f);
            mErrorTextView.setLayoutParams(errorDetailLayout);
            mErrorTextView.setClickable(true);
            addContentView(mErrorTextView, errorDetailLayout);
        }
        mErrorTextView.setText(e);
    }
    protected ProgressBar mProgressBar;
    /**
     * Created lazily on the first call; later calls only set the value, which ProgressBar clamps
     * to 0..max, 100 by default.
     */
    void showProgress(int p) {
        if(mProgressBar == null){
            int width = getResources().getDisplayMetrics().widthPixels - 100;
            mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setMinimumWidth(width);//进度条的最小长度
            mProgressBar.setMinimumHeight(40);
            // Doubles the drawn height of the thin horizontal bar without changing its layout
            // size.
            mProgressBar.setScaleY(2.0f);
            mProgressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL  | Gravity.BOTTOM;//进度条的显示位置
            params.bottomMargin = (int)(getResources().getDisplayMetrics().heightPixels * 0.05f);
            mProgressBar.setLayoutParams(params);
            addContentView(mProgressBar, params);
        }
        mProgressBar.setProgress(p);
    }

    private TimerTask mLogoTask;
    /**
     * Each tick is posted to the UI thread, so mRecordTime and the phase flags change only there.
     * Fade-in reaches rate 1 at 300 ms and switches to the hold on the 350 ms tick. The hold keeps
     * alpha at 255 until more than 2500 ms have passed and openCGShowNode was called, so it lasts
     * at least 2550 ms.
     */
    void startLogoAnim(){
        Log.e("GameSDK", "BaseGameActivity startLogoAnim");
        resetLogoAnim();
        setLogoState(true, false, false);
        // A second showCoverSplash restarts the animation instead of adding a second ticking task.
        if (mLogoTask != null) {
            mLogoTask.cancel();
        }
        mTimer.schedule(mLogoTask = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        float rate = 0;
                        boolean isLogoDone = false;
                        mRecordTime += TIMER_INTERVAL;
                        if (mIsStartLogo)
                        {
                            // Float division because ALPHA_TIME is a float; for example 100 ms
                            // gives 0.333 and alpha 85.
                            rate = mRecordTime / ALPHA_TIME;
                            if (rate > 1)
                            {
                                setLogoState(false, true, false);
                                mRecordTime = 0;
                                rate = 1;
                            }
                        }
                        else if (mIsLogoTime)
                        {
                            rate = 1;
                            if (mRecordTime > LOGO_TIME && mIsOpenCGShowNode)
                            {
                                setLogoState(false, false, true);
                                mRecordTime = 0;
                            }
                        }
                        else if (mIsEndLogo)
                        {
                            // Fade-out runs 1 - t/300, so 150 ms gives 0.5 and alpha 127; at 350
                            // ms the rate drops below 0, alpha is set to 0, Unity receives
                            // ActionShowNextLogoImg and the whole timer is cancelled.
                            rate = 1 - mRecordTime / ALPHA_TIME;
                            if (rate < 0)
                            {
                                setLogoState(false, false, false);
                                rate = 0;
                                isLogoDone = true;
                            }
                        }
                        if (mLogoSplashView != null) {
                            mLogoSplashView.setImageAlpha((int) (rate * 255));
                        }
                        if (isLogoDone) {
                            Log.e("GameSDK", "BaseGameActivity Action_ShowNextLogoImg");
                            Utils.unitySendMessage("ActionShowNextLogoImg", "1");
                            mTimer.cancel();
                        }
                    }
                });
            }
        }, 0, TIMER_INTERVAL);
    }
    /**
     * Only starts the activity; the caller decides whether to finish this one.
     */
    void startPermissionsRequestActivity() {
        Log.e("GameSDK", "BaseGameActivity startPermissionsRequestActivity");
        Intent newApp = new Intent(this, PermissionsRequestActivity.class);
        startActivity(newApp);
    }
}
