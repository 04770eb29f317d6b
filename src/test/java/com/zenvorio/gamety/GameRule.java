/*
 * Keeps every ActivityController it starts, so that after() can pause, stop and destroy each one.
 * It then drops the PluginManager singleton so the next test builds fresh plugins.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game as the launcher does; startGame and useSdk put the given SDKBase in the place of
 * the platform SDK (com.zenvorio.gamety.SDK). Afterwards destroys the activities (their splash
 * timers) and the plugins.
 */
class GameRule extends ExternalResource {
    /**
     * Kept in start order, and tests index into it: 0 is the game started by startGame, and 1 is
     * the next activity started.
     */
    final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Override
    protected void before() {
        // UnityPlayer.messages is static and shared by all tests, so it is emptied before each
        // one.
        UnityPlayer.messages.clear();
    }

    void useSdk(SDKBase sdk) {
        PluginManager plugins = PluginManager.getInstance();
        // The swap happens only while the platform SDK is still installed, so when sdkNeeds runs
        // before startGame, startGame's own call leaves the first replacement in place.
        if (plugins.mSDK instanceof SDK) {
            // The old SDK is taken out of the plugin list before the new one is registered, so it
            // no longer sits in the list beside it.
            plugins.mPlugins.remove(plugins.mSDK);
            plugins.mSDK = sdk;
            plugins.RegisterPlugin(sdk);
        }
    }

    BaseGameActivity startGame() {
        useSdk(new SDKBase());
        return start(BaseGameActivity.class, launch());
    }

    Intent launch() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        // setup takes the activity through create, start and resume and makes it visible before
        // returning it.
        return controller.setup().get();
    }

    @Override
    protected void after() {
        for (ActivityController<? extends Activity> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // The next test's getInstance then starts from a new manager, not from the SDK this test
        // swapped in.
        PluginManager.mInstance = null;
    }
}
