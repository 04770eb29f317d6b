/*
 * Gives every channel test a fresh game and the steps needed to reach the game's view of login and
 * pay: init with the privacy agreement, the login screen, tapping a method, logging out and
 * paying. setUp starts the endpoints, resets login and channel state, clears the game callback
 * LoginManager keeps, builds a new game Activity and deletes every saved account, so doLogin never
 * finds an account to log in with silently. Login results pile up in one shared Recorder, and
 * loggedIn takes them out one at a time. Because of this, a test that logs in several times sees
 * each result exactly once.
 */
package com.torrevan.logic.login.thirdparty;

import static com.torrevan.logic.GameSteps.pump;
import static com.torrevan.logic.GameSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.GameSteps.Recorder;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.pay.PayParams;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;
import standin.AntiAddictionEndpoints;
import standin.ChannelEndpoints;
import standin.LoginEndpoints;
import standin.PayEndpoints;
import standin.StandIns;

/** The game's side of the channel tests: init, login screen, the login and pay results it hears. */
abstract class ChannelTestBase {
    /**
     * Every doLogin in a test shares this recorder, and answers stay in ok or failed until
     * loggedIn removes them.
     */
    final Recorder<LoginResult> login = new Recorder<>();
    final SdkApiManager sdk = SdkApiManager.getInstance();
    /**
     * A plain Activity plays the game; it is rebuilt in every setUp.
     */
    Activity game;

    @Before
    public void setUp() throws Exception {
        StandIns.startAll();
        LoginEndpoints.reset();
        ChannelEndpoints.register(); // its state afresh, and its routes again (HttpManagerTest routes a WeChat path to its own echo)
        // This is set after reset, so the freshly reset UI config carries clickAgreement.
        LoginEndpoints.ui().addProperty("clickAgreement", true);
        // The callback is cleared before the new Activity exists, so a callback kept from an
        // earlier test in this process cannot hear this test's login.
        forgetGameLoginCallback();
        game = Robolectric.setupActivity(Activity.class);
        // A saved account would let doLogin log in without opening the login screen, so every
        // account the game's database lists is deleted.
        for (DBHelper.SdkAccount account : AccountHelper.getDbAccountsList(game)) {
            AccountHelper.deleteAccountMsg(game, String.valueOf(account.userId));
        }
        Global.resetMsg();
    }

    @After
    public void tearDown() throws Exception {
        // AccountServer's faults and the pre-order flag are static, so they are cleared for the
        // next test.
        AccountServer.clearFaults();
        PayEndpoints.preOrderWithoutData = false;
        forgetGameLoginCallback();
    }

    /** LoginManager keeps the latest game callback for the process's life; each test is a new game start. */
    private static void forgetGameLoginCallback() throws Exception {
        // The name must match LoginManager's private field, or getDeclaredField throws
        // NoSuchFieldException.
        Field field = LoginManager.class.getDeclaredField("mGameCallBack");
        field.setAccessible(true);
        field.set(LoginManager.getInstance(), null);
    }

    static void agree() {
        // This works only while the privacy dialog is up. If shown finds no dialog, the
        // findViewById call fails on null.
        PrivacyDialog dialog = shown(PrivacyDialog.class);
        dialog.findViewById(GetResUtils.getId(dialog.getContext(), "edf_privacy_agree_btn")).performClick();
    }

    void init() {
        Recorder<String> init = new Recorder<>();
        // Init shows the privacy dialog before it answers. The steps therefore run in order: wait
        // for the dialog, agree, then wait for the init answer.
        sdk.initSdk(game, false, init);
        pump(() -> shown(PrivacyDialog.class) != null);
        agree();
        pump(init::answered);
        assertEquals("SDK INIT SUCCESS", init.ok.get(0));
    }

    /** The game's login result, agreeing first when a new account is asked for the agreement. */
    LoginResult loggedIn() {
        // This waits for whichever comes first, an answer or the agreement asked of a new account.
        // After agreeing, the login answer follows.
        pump(() -> login.answered() || shown(PrivacyDialog.class) != null);
        if (shown(PrivacyDialog.class) != null) {
            agree();
            pump(login::answered);
        }
        // Exactly one success must be waiting, and any failures become the assertion message.
        // Removing the result makes the next loggedIn in the same test wait for a new one.
        assertEquals(login.failed.toString(), 1, login.ok.size());
        return login.ok.remove(0);
    }

    static Intent nextStarted() {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next launch
        // exactly once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    LoginContainerActivity loginScreen() {
        sdk.doLogin(game, login);
        // doLogin only records the launch. The screen is built from that intent and taken through
        // its lifecycle by setup.
        return Robolectric.buildActivity(LoginContainerActivity.class, nextStarted()).setup().get();
    }

    /** Taps the login method with this text in the screen's method bar. */
    static void tap(LoginContainerActivity screen, String text) {
        // Each child of the bar is cast to TextView and matched on its exact text, such as "QQ". A
        // child of another type throws ClassCastException.
        ViewGroup bar = screen.findViewById(GetResUtils.getId(screen, "edf_login_tail_type"));
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
        }
        // If no child matches, the test fails with the missing text in the message.
        throw new AssertionError("no " + text);
    }

    /** Logs out and forgets the saved account, so the next doLogin opens the login screen again. */
    void logOut(LoginResult result) {
        sdk.doLogout(game);
        AccountHelper.deleteAccountMsg(game, String.valueOf(result.userId));
    }

    /** The pay result code the game hears for an order of this amount. */
    int pay(int money) {
        PayParams.PreOrderParamBean order = new PayParams.PreOrderParamBean();
        // nanoTime gives each order its own cp id, so repeated pays in one test never share an
        // order id.
        order.setCpOrderId("cp-" + System.nanoTime());
        order.setGoodId("gem60");
        order.setGoodName("60 gems");
        order.setMoney(money);
        order.setRoleId("role1");
        order.setServerId("s1");
        // Real-name data is set for Global.USER_ID before every pay, so that field must already
        // hold the logged-in user.
        AntiAddictionEndpoints.player(String.valueOf(Global.USER_ID)).realNameId = "110101199001011234";
        List<Integer> codes = new ArrayList<>();
        sdk.doPay(game, order, (status, msg) -> codes.add(status));
        // The status may arrive on a later looper turn. Only the first status is returned, and
        // later ones are ignored.
        pump(() -> !codes.isEmpty());
        return codes.get(0);
    }
}
