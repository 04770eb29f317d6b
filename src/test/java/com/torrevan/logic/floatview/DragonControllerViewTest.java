/*
 * Exercises the floating ball, DragonControllerView, under Robolectric. The ball is a process-wide
 * singleton: it appears once login yields a buoy URL, snaps to the screen edge after a drag, opens
 * BuoyWebActivity on a tap, and offers to hide when dragged to the bottom of the screen. Before
 * and after each test, the private static instance is cleared by reflection so no ball carries
 * over to the next test. Touches go straight to the view, and the main looper is idled after each
 * one so that posted work runs in order.
 */
package com.torrevan.logic.floatview;

import static com.torrevan.logic.GameSteps.page;
import static com.torrevan.logic.GameSteps.pump;
import static com.torrevan.logic.GameSteps.started;
import static com.torrevan.logic.GameSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.GameSteps;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.LoginResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import standin.CentreEndpoints;
import standin.LoginEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragonControllerViewTest {
    @Rule
    public final GameSteps steps = new GameSteps();

    /** The ball is one per process. */
    private static void newBall() throws Exception {
        // Reflection writes null into the private static instance field, so the next getInstance
        // builds a new ball. The name must match DragonControllerView's field, or getDeclaredField
        // throws NoSuchFieldException.
        Field instance = DragonControllerView.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        newBall();
    }

    @After
    public void tearDown() throws Exception {
        // The current ball is hidden first, which takes it off the window before the reference to
        // it is dropped.
        DragonControllerView.getInstance(steps.game).hideDragon();
        newBall();
    }

    @Test
    public void aBallFirstMadeWithTheApplicationContextTakesTheGameLater() {
        // The first getInstance receives the application context rather than an Activity. The
        // later call with the game Activity must still return the same object.
        DragonControllerView ball = DragonControllerView.getInstance(RuntimeEnvironment.getApplication());
        assertSame(ball, DragonControllerView.getInstance(steps.game));
    }

    private static void touch(View ball, int action, int x, int y) {
        // The down time and the event time are both now, with no meta state. Idling the main
        // looper runs whatever the view posted for this event before the next event is sent.
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View ball, int fromX, int fromY, int toX, int toY) {
        touch(ball, MotionEvent.ACTION_DOWN, fromX, fromY);
        // A move to the midpoint gives the view two moves, not one. For example, a drag from
        // (10,110) to (w-60,200) first moves to ((w-50)/2, 155).
        touch(ball, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(ball, MotionEvent.ACTION_MOVE, toX, toY);
        touch(ball, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void ballFollowsLoginSnapsOpensItsPageAndHidesInTheTriggerArea() throws Exception {
        // This is set before init so that the UI config the SDK fetches carries buoySwitch true.
        LoginEndpoints.ui().addProperty("buoySwitch", true);
        steps.init();
        LoginResult me = steps.touristLogin();
        // The buoy URL is filled in after login, off the test thread, so the test waits for it
        // before asking for the ball.
        pump(() -> Global.buoyMainUrl != null);
        DragonControllerView ball = DragonControllerView.getInstance(steps.game);
        pump(ball::isAttachedToWindow);
        assertEquals(CentreEndpoints.HOST + "/h5/buoy", Global.buoyMainUrl);
        assertEquals(View.VISIBLE, ball.findViewById(GetResUtils.getId(steps.game, "abc_dragon_red_point_img")).getVisibility());

        int width = ball.getWindowWidth();
        // Ending 60px from the right edge makes the ball snap right, with x equal to the window
        // width minus 50dp. For example, a 480px width at density 1.5 gives 480 - 75 = 405.
        drag(ball, 10, 110, width - 60, 200);
        assertEquals(width - DimensionUtil.dip2px(steps.game, 50), ball.getWMParams().x);

        // A down and an up at the same point, 10px inside the ball, count as a tap rather than a
        // drag. The tap takes the ball off the window and starts the buoy page.
        int x = ball.getWMParams().x + 10;
        touch(ball, MotionEvent.ACTION_DOWN, x, 200);
        touch(ball, MotionEvent.ACTION_UP, x, 200);
        assertFalse(ball.isAttachedToWindow());
        BuoyWebActivity buoyPage = started(BuoyWebActivity.class);
        WebView web = (WebView) view(buoyPage, "login_user_web_webview");
        assertEquals(Global.buoyMainUrl, shadowOf(web).getLastLoadedUrl());
        // page() calls the named bridge method as the page's script would and returns its answer.
        // The second menu entry arrives with hotTip true.
        JSONArray menu = page(web, "getFloatMenu", null).getJSONObject("content").getJSONArray("floatMenuList");
        assertTrue(menu.getJSONObject(1).getBoolean("hotTip"));
        menu.getJSONObject(1).put("hotTip", false);
        // Clicking sends back the menu with that entry's hotTip cleared. The server's record for
        // this user and Global.mBuoyList then both drop the tip.
        page(web, "clickFloatMenu", new JSONObject().put("type", 2).put("floatMenuList", menu).put("hotPointId", 501));
        pump(() -> !CentreEndpoints.BUOYS.get(me.userId).get(1).hotTip);
        assertFalse(Global.mBuoyList.get(1).getHotTip());
        // closeWebView finishes the page, and the ball goes back onto the window.
        page(web, "closeWebView", null);
        assertTrue(buoyPage.isFinishing());
        pump(ball::isAttachedToWindow);

        // heightPixels is the screen's bottom edge. The drag ends 10px above it at half the width,
        // which brings up the hide tip dialog.
        int bottom = ball.getRootView().getResources().getDisplayMetrics().heightPixels;
        drag(ball, ball.getWMParams().x + 10, 210, width / 2, bottom - 10);
        AlertDialog tip = GameSteps.shown(AlertDialog.class);
        assertNotNull(tip);
        ((CheckBox) tip.findViewById(GetResUtils.getId(steps.game, "hide_float_tip_checkbox"))).setChecked(true);
        // Closing the tip with its checkbox ticked hides the ball and saves show_hide_float_tip as
        // true in the edfdeviceids preferences.
        tip.findViewById(GetResUtils.getId(steps.game, "hide_float_tip_close")).performClick();
        pump(() -> !ball.isAttachedToWindow());
        assertTrue(SharedPreferencesUtils.getBooleanValueFormXML(steps.game, "edfdeviceids", "show_hide_float_tip"));
    }
}
