/*
 * Checks app start-up: the application class and its plugins, and BaseGameActivity placing
 * UnityPlayer under the cover and logo splash views. It also covers a second launcher instance
 * finishing at once, the logo animation after a trip to the background, the order in which plugins
 * are asked on exit, and failed native loads returning false. GameRule starts the game activity
 * and keeps its ActivityControllers for the tests.
 */
package com.zenvorio.gamety;

import static com.torrevan.logic.GameSteps.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import standin.LaunchEndpoints;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public GameRule game = new GameRule();

    @Test
    public void applicationLoadsPluginsAndGameHostsPlayerUnderSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CMGEApplication);
        PluginManager plugins = PluginManager.getInstance();
        // The CLS plugin must be exactly TencentCloudCLSBase, not a subclass of it.
        assertEquals(TencentCloudCLSBase.class, plugins.getTencentCloudCLSSDK().getClass());

        StandIns.startAll();
        // The command line served for Android reaches the game activity as its unity extra.
        LaunchEndpoints.CMD_LINES.put("Android", "-force-gles30");
        BaseGameActivity activity = game.startGame();
        assertEquals("-force-gles30", activity.getIntent().getStringExtra("unity"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // UnityPlayer sits first in the content view, and both splash views are added to the same
        // parent above it.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(content, activity.mCoverSplashView.getParent());
        assertSame(content, activity.mLogoSplashView.getParent());
        assertTrue(BaseGameActivity.IsInitUnityPlayer());
        assertSame(activity, BaseGameActivity.getNativePlatform().mActivity);

        // Hiding the cover removes its view once posted work runs and nulls the field, leaving
        // only the player.
        activity.hideCoverSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        assertNull(activity.mCoverSplashView);

        // UnityPlayer.messages keeps each message as object name and argument joined by a space.
        Utils.unitySendMessage("ActionTest", "1");
        assertEquals("ActionTest 1", UnityPlayer.messages.get(0));
    }

    @Test
    public void secondLauncherInstanceFinishes() {
        game.useSdk(new SDKBase());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<BaseGameActivity> controller = Robolectric.buildActivity(BaseGameActivity.class, launch);
        // Set before create, because the task-root check runs during onCreate and finishes the
        // instance without making a player.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        assertNull(controller.get().mUnityPlayer);
        controller.destroy();
        try { // a cancelled timer takes no task: the splash timer does not tick for the finished instance
            controller.get().mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the splash timer still runs");
        } catch (IllegalStateException cancelled) {
            // stopped with the instance
        }
    }

    @Test
    public void logoAnimationEndsAfterTheAppWasInTheBackground() {
        BaseGameActivity activity = game.startGame();
        // The first controller goes to the background and back before openCGShowNode; the logo
        // must still finish, sending ActionShowNextLogoImg 1 and ending at alpha 0.
        game.controllers.get(0).pause().stop().restart().resume();
        activity.openCGShowNode();
        pump(() -> UnityPlayer.messages.contains("ActionShowNextLogoImg 1"));
        assertEquals(0, activity.mLogoSplashView.getImageAlpha());
    }

    @Test
    public void gameExitPressedAsksPluginsInOrderUntilOneHandlesIt() {
        BaseGameActivity activity = game.startGame();
        List<String> asked = new ArrayList<>();
        PluginManager plugins = PluginManager.getInstance();
        // With no plugin registered, nothing handles the exit press.
        assertFalse(activity.onGameExitPressed());
        plugins.RegisterPlugin(new PluginBase() {
            @Override
            public boolean onGameExitPressed() {
                asked.add("first");
                return true;
            }
        });
        plugins.RegisterPlugin(new PluginBase() {
            @Override
            public boolean onGameExitPressed() {
                asked.add("second");
                return true;
            }
        });
        // Plugins are asked in registration order and the first true stops the chain, so the
        // second plugin is never asked.
        assertTrue(activity.onGameExitPressed());
        assertEquals(List.of("first"), asked);
    }

    @Test
    public void missingNativeLibraryIsReportedNotThrown() {
        // Each loader reports a missing library by returning false instead of throwing.
        assertFalse(Utils.loadLibrary("nosuchlib"));
        assertFalse(Utils.load("/nonexistent/libnosuchlib.so"));
        assertFalse(com.zenvorio.gamety.NativeHandler.Utils.loadLibrary("nosuchlib"));
    }
}
