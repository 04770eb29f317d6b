/*
 * Shows a white full-screen cover with a centred logo while the SDK shows its forced privacy
 * prompt, then moves on to BaseGameActivity. onCreate adds the cover, creates the launch handler
 * and passes this activity and that handler to ShowForcePrivacy. When the handler later receives
 * the privacy message, it starts BaseGameActivity and finishes this activity.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvorio.thirdparty.ScreenAdaptation;

import java.io.InputStream;

public class ShowForcePrivacyActivity extends Activity {
    protected Activity mActivity;
    protected Handler mLaunchHandler;
    protected ImageView mCoverSplashView;
    protected ImageView mLogoSplashView;
    /**
     * Reacts only to the privacy message code and ignores every other message. It is protected, so
     * a subclass can override it to supply a different handler.
     */
    protected Handler createLaunchHandler(){
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The SDK has finished showing the privacy dialog
                if (msg.what == Defines.HANDLER_MSG_SDK_PRIVACY){
                    // runOnUiThread runs the block at once when already on the UI thread, and
                    // otherwise posts it there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Calling finish() after starting the game activity removes this
                            // screen from the back stack.
                            Intent intent = new Intent(mActivity, BaseGameActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // showCoverSplash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ScreenAdaptation.trySetFullScreen(this);
        Log.e("GameSDK","ShowForcePrivacyActivity onCreate");
        // Kept in a field because inside the anonymous Handler and Runnable, this refers to those
        // objects, not to the activity.
        this.mActivity = this;
        // The cover goes up before the SDK call, so it is already in place while the prompt shows.
        showCoverSplash();
        mLaunchHandler = createLaunchHandler();
        PluginManager.getInstance().getSDK().ShowForcePrivacy(this, mLaunchHandler);
    }

    void showCoverSplash(){
        Log.e("GameSDK","ShowForcePrivacyActivity showCoverSplash");
        try {
            if(mCoverSplashView == null){
                mCoverSplashView = new ImageView(this);

                mCoverSplashView.setBackgroundColor(Color.parseColor("#ffffff"));
                mCoverSplashView.setScaleType(ImageView.ScaleType.CENTER);
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                // Sized at twice the display, for example 2160x3840 on a 1080x1920 screen, which
                // more than covers the window.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width*2, height*2);
                mCoverSplashView.setLayoutParams(params);
            }

            // add splash view
            addContentView(mCoverSplashView, mCoverSplashView.getLayoutParams());

            AssetManager assetManager = getAssets();
            InputStream stream = assetManager.open("zenvorio_base_splash_icon.png");
            long cur = System.currentTimeMillis();
            if (stream != null) {
                if(mLogoSplashView == null){
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    // Scale factor against a 1920x1080 layout, using the tighter axis. On 1280x720
                    // the ratio is 0.667, so a 300x150 logo becomes 200x100.
                    float ratio = Math.min(getResources().getDisplayMetrics().widthPixels*1.0f/1920, getResources().getDisplayMetrics().heightPixels*1.0f/1080);
                    int width = (int)(bitmap.getWidth() * ratio);
                    int height = (int)(bitmap.getHeight() * ratio);
                    Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    mLogoSplashView = new ImageView(this);
                    mLogoSplashView.setImageBitmap(bitmapScaled);

                    mLogoSplashView.setScaleType(ImageView.ScaleType.CENTER);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.gravity = Gravity.CENTER;
                    mLogoSplashView.setLayoutParams(params);

                    stream.close();
                }

                // add splash view
                addContentView(mLogoSplashView, mLogoSplashView.getLayoutParams());
                long cost = System.currentTimeMillis() - cur;
                Log.e("GameSDK","ShowForcePrivacyActivity showCoverSplash logo cost " + cost);
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset, is only printed. onCreate still goes on to
            // call the SDK, possibly without the logo.
            e.printStackTrace();
        }
    }

}
