/*
 * Runs the game's SDK jobs end to end against the endpoint classes StandIns starts, which record
 * the requests they get. setUp starts them and clears their records. startGame writes the files a
 * player who agreed earlier leaves behind, so BaseGameActivity goes straight to SDK init. The
 * helpers then tap the login, privacy, exit and payment screens, and pump until an answer shows up
 * in UnityPlayer.messages, the GameSDK log or an endpoint's records. newProcess clears the LY and
 * login singletons before and after every test, so each test builds them anew.
 */
package com.zenvorio.gamety;

import static com.torrevan.logic.GameSteps.page;
import static com.torrevan.logic.GameSteps.pump;
import static com.torrevan.logic.GameSteps.shown;
import static com.torrevan.logic.GameSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ly.sdk.LYSDK;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.protocol.LYProtocolActivity;
import com.ly.sdk.platform.LYInitListener;
import com.ly.sdk.platform.LYPlatform;
import com.ly.sdk.verify.LRealNameInfo;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.AccountExitGameDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.login.ui.dialog.QrCodeDialog;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.dialog.PaymentTipsDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;

import standin.AntiAddictionEndpoints;
import standin.LYEndpoints;
import standin.LogEndpoints;
import standin.LoginEndpoints;
import standin.PayEndpoints;
import standin.StandIns;

import wendu.dsbridge.DWebView;

/** The game's SDK calls through com.zenvorio.gamety.SDK, the LY core and the channel adapter. */
@RunWith(RobolectricTestRunner.class)
public class SDKJobsTest {
    /**
     * Builds game activities from intents and drives their lifecycle; start returns the started
     * activity, and launch gives the app's launch intent.
     */
    @Rule
    public GameRule game = new GameRule();
    /**
     * The Robolectric application whose start queue next() reads and into whose files dir
     * startGame writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Starts the endpoint servers before any state is reset, so the resets below act on live
        // endpoints.
        StandIns.startAll();
        LoginEndpoints.reset();
        // Set after reset, which restores the login endpoint's default UI config.
        LoginEndpoints.ui().addProperty("clickAgreement", true);
        LYEndpoints.NOTICES.clear();
        LYEndpoints.QUERIES.clear();
        AntiAddictionEndpoints.reset();
        PayEndpoints.reset();
        // Runs before the game starts, so the game's first getInstance calls build fresh LY and
        // login objects.
        newProcess();
    }

    /** Lets the requests a test started (such as the anti-addiction checks after login) answer in that test. */
    @After
    public void tearDown() throws Exception {
        // For one wall-clock second, idles every 10 ms: answers arriving on other threads post
        // work to the main looper, and each idle runs it.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Clears the singletons after the test too, so nothing a late answer touched leaks into
        // the next one.
        newProcess();
    }

    /**
     * As in a new process, the LY core creates its channel plugins again and the account SDK takes
     * the login callback it is given first (each keeps its first for the whole process).
     */
    static void newProcess() throws Exception {
        // Clears each class's private static field named instance, so the next getInstance builds
        // a new object; getDeclaredField throws if a class has no such field.
        for (Class<?> type : new Class<?>[] {LYSDK.class, LYPlatform.class, LoginManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // null as the target because the field is static.
            instance.set(null, null);
        }
        // Resets the static flags Global keeps across games, so a privacy prompt or status from
        // one test doesn't carry into the next.
        Global.isShowPrivacyAgain = false;
        Global.activeStatus = -1;
    }

    /**
     * Taps the agree button of the privacy dialog now showing; shown returns null when there is
     * none, so calling this too early throws.
     */
    static void agree() {
        PrivacyDialog dialog = shown(PrivacyDialog.class);
        dialog.findViewById(GetResUtils.getId(dialog.getContext(), "edf_privacy_agree_btn")).performClick();
    }

    /**
     * The cast fails if PluginManager holds any SDK other than this package's SDK class.
     */
    SDK sdk() {
        return (SDK) PluginManager.getInstance().getSDK();
    }

    /**
     * Takes the next started activity intent off the application's queue; each call consumes one,
     * unlike peekNextStartedActivity.
     */
    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The game of a player who agreed at an earlier start; waits for the SDK init. */
    BaseGameActivity startGame() {
        // The force-privacy file and the saved agreement state are what agreeing leaves behind
        // (the first test checks the file appears); with both present, BaseGameActivity skips the
        // privacy gate.
        Utils.writeTxtToFile("IsForcePrivacy=1", app.getFilesDir().getAbsolutePath(), "/forcePrivacy1.txt");
        SharedPreferencesUtils.saveValueToXML(app, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE", true);
        BaseGameActivity activity = game.start(BaseGameActivity.class, game.launch());
        // isInitFinish turns true whether init succeeded or failed, so tests check isInitSuccess
        // on their own.
        pump(() -> sdk().isInitFinish());
        return activity;
    }

    /** A tourist login on the login screen the SDK opens; the new account agrees to the terms. */
    void touristLogin() {
        // The SDK starts the login screen from another thread's answer, so wait for it before
        // starting it through GameRule.
        pump(() -> shadowOf(app).peekNextStartedActivity() != null);
        LoginContainerActivity screen = game.start(LoginContainerActivity.class, next());
        ViewGroup types = (ViewGroup) view(screen, "edf_login_tail_type");
        // Clicks every login type whose label is that text; there is normally one.
        for (int i = 0; i < types.getChildCount(); i++) {
            if ("游客".equals(((TextView) types.getChildAt(i)).getText().toString())) {
                types.getChildAt(i).performClick();
            }
        }
        // A new tourist account gets the privacy dialog before the login completes.
        pump(() -> shown(PrivacyDialog.class) != null);
        agree();
    }

    /**
     * Waits until the game got at least one message for method, then returns the argument of the
     * last one, the text after "method ". So after a second login it returns the newer answer; for
     * example "ActionLogoutFinish True" gives "True".
     */
    String lastMessage(String method) {
        pump(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith(method + " ")));
        String found = null;
        for (String message : UnityPlayer.messages) {
            if (message.startsWith(method + " ")) {
                // A message "X" with nothing after it would not match, because the prefix needs
                // the space; "ActionAccountChanged " matches with an empty argument.
                found = message.substring(method.length() + 1);
            }
        }
        return found;
    }

    @Test
    public void forcedPrivacyAgreedThenTheGameStartsAndTheSdkInits() {
        // With no force-privacy file, the game activity finishes at once and starts the privacy
        // gate instead.
        BaseGameActivity first = game.start(BaseGameActivity.class, game.launch());
        assertTrue(first.isFinishing());
        Intent privacy = next();
        assertEquals(ShowForcePrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        ShowForcePrivacyActivity gate = game.start(ShowForcePrivacyActivity.class, privacy);
        // The gate shows its dialog from a posted task, so wait before agreeing.
        pump(() -> shown(PrivacyDialog.class) != null);
        agree();
        pump(gate::isFinishing);
        // Agreeing writes the file that lets the next game start skip the gate.
        assertTrue(new File(app.getFilesDir(), "forcePrivacy1.txt").exists());

        // The gate's next intent is the game activity again, which now goes on to SDK init.
        game.start(BaseGameActivity.class, next());
        pump(() -> sdk().isInitFinish());
        assertTrue(sdk().isInitSuccess());
    }

    @Test
    public void initFailsWhenTheServerGivesNoConfig() {
        // Removes uiConfig from the config the login endpoint serves; init still finishes, but
        // isInitSuccess is false.
        LoginEndpoints.CONFIG.remove("uiConfig");
        startGame();
        assertFalse(sdk().isInitSuccess());
    }

    @Test
    public void loginReachesTheGameThenLogoutAndSwitchAccount() throws Exception {
        startGame();
        sdk().login();
        touristLogin();
        JSONObject login = new JSONObject(lastMessage("ActionLoginFinish"));
        assertEquals("True", login.getString("Result"));
        assertTrue(LoginEndpoints.USERS.containsKey(login.getString("UserId")));
        // Asking for account_id after login gives the same UserId the login message carried.
        assertEquals(login.getString("UserId"), sdk().onEvent("EventKeySDKCustomValue", "account_id"));
        sdk().onEvent("EventKeyOpenUserCenter", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The user center opens a web activity with the userCenterUrl from the endpoint's UI
        // config as its loadUrl.
        assertEquals(LoginEndpoints.ui().get("userCenterUrl").getAsString(), next().getStringExtra("loadUrl"));

        sdk().logout();
        assertEquals("True", lastMessage("ActionLogoutFinish"));

        sdk().login();
        pump(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The second login shows the history list; tapping its first row logs the same tourist in
        // again without the privacy dialog, so the wait is for a second ActionLoginFinish.
        LoginContainerActivity history = game.start(LoginContainerActivity.class, next());
        ((ViewGroup) view(history, "edf_history_list")).getChildAt(0).performClick();
        pump(() -> UnityPlayer.messages.stream().filter(m -> m.startsWith("ActionLoginFinish")).count() == 2);
        // true means the SDK shows its own exit dialog instead of the game's; its switch-account
        // button ends in ActionAccountChanged with an empty argument.
        assertTrue(sdk().onGameExitPressed());
        click(shown(AccountExitGameDialog.class), "edf_exit_switch_account");
        pump(() -> UnityPlayer.messages.contains("ActionAccountChanged "));
    }

    @Test
    public void aQrCodeLoginWithoutAUserIdFailsTheGamesLogin() throws Exception {
        // The "1" switch in the login method config makes the login screen show the QR code dialog
        // as a fragment tagged QrCodeDialog.
        LoginEndpoints.CONFIG.getAsJsonObject("loginMethodConfig").addProperty("h5ScanCodeSwitch", "1");
        startGame();
        sdk().login();
        pump(() -> shadowOf(app).peekNextStartedActivity() != null);
        LoginContainerActivity screen = game.start(LoginContainerActivity.class, next());
        QrCodeDialog dialog = (QrCodeDialog) screen.getFragmentManager().findFragmentByTag("QrCodeDialog");
        // The page sends a login result whose data holds a token but no user id; the game's login
        // then ends with Result False.
        page((WebView) dialog.getView(), "qrCodeLoginData", new JSONObject().put("data", "{\"userGetTokenDTO\":{\"token\":\"t\"}}"));
        assertEquals("False", new JSONObject(lastMessage("ActionLoginFinish")).getString("Result"));
    }

    /**
     * Taps the view with that id name in the dialog, then idles so the work the click posted has
     * run before the test checks it.
     */
    static void click(Dialog dialog, String id) {
        dialog.findViewById(GetResUtils.getId(dialog.getContext(), id)).performClick();
        // Without this idle, the onFail and onSuccess log lines checked next would not be written
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An exact match on the whole message of a GameSDK log line.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogsForTag("GameSDK").stream().anyMatch(log -> log.msg.equals(text));
    }

    /** The game's pay as SDK.pay reads it; the player is a real-named adult. */
    WebManagerCenterActivity pay(String orderId) {
        // The game's order JSON; Price 600 is what the pay endpoint records as the order's money.
        // The call opens the cashier web activity, which is then started and returned.
        sdk().pay("{\"OrderId\":\"" + orderId + "\",\"ProductName\":\"Gems\",\"ProductId\":\"p1\",\"ServerId\":3,"
                + "\"RoleId\":7,\"Price\":600,\"ServerName\":\"S3\",\"RoleName\":\"Ann\",\"RoleLv\":5,\"BalanceNum\":0,"
                + "\"VipLv\":1,\"CombatPower\":90,\"PayNotifyUrl\":\"\"}");
        pump(() -> shadowOf(app).peekNextStartedActivity() != null);
        return game.start(WebManagerCenterActivity.class, next());
    }

    /** What the cashier page does: window._dsbridge.call("webCallNativeSyn", {data: {method, platform, content}}). */
    @Test
    public void payOpensTheCashierForTheGamesOrderAndItsResultsComeBack() throws Exception {
        startGame();
        sdk().login();
        touristLogin();
        // The user id comes from the last login message; the anti-addiction endpoint keys its
        // player records by it.
        AntiAddictionEndpoints.Player player = AntiAddictionEndpoints.player(new JSONObject(lastMessage("ActionLoginFinish")).getString("UserId"));
        player.realNameStatus = "NPPA_SUC";
        player.realNameId = "RN-1";
        // A birthday 30 years of 366 days back: 30*366*24*3600*1000 = 948672000000 ms. The leading
        // 30L keeps the product in long, since in int it would overflow past 2^31.
        player.birthday = String.valueOf(AntiAddictionEndpoints.now() - 30L * 366 * 24 * 3600 * 1000);

        WebManagerCenterActivity cashier = pay("g-1");
        // Leaving the cashier asks first through PaymentTipsDialog; cancelling there ends the pay
        // with onFail.
        view(cashier, "login_user_web_back_game").performClick();
        click(shown(PaymentTipsDialog.class), "edf_payment_tips_dialog_cancel_btn");
        assertTrue(logged("#LYSDK onPayResult onFail"));

        cashier = pay("g-2");
        // The pay endpoint keeps its own order id; the game's OrderId is held as cpOrderId.
        PayEndpoints.Order order = PayEndpoints.ORDERS.values().stream().filter(o -> "g-2".equals(o.cpOrderId)).findFirst().get();
        assertEquals(600, order.money);
        // The server marks the order paid before the page says so, so the SDK's check of the order
        // finds it paid.
        PayEndpoints.markPaid(order.orderId);
        // What the cashier page sends when paying ends: state 2 with the server's order id and the
        // money, which leads to onSuccess.
        page((DWebView) view(cashier, "login_user_web_webview"), "zfFinishNotify", new JSONObject().put("state", "2").put("orderId", order.orderId).put("money", "600"));
        assertTrue(logged("#LYSDK onPayResult onSuccess"));
    }

    @Test
    public void gameEventsAnswerFromTheSdkAndReachAnalytics() throws Exception {
        BaseGameActivity activity = startGame();
        SharedPreferencesUtils.saveValueToXML(activity, "edfadeviceids", "MSA_OAID", "oaid-1");
        assertEquals("oaid-1", sdk().onEvent("EventKeyGetDeviceMSA_OAID", ""));
        // Before any login: an empty advertisement id and account_id, sub-channel 0, data id 1001
        // and real-name state 2, while uuid is already set.
        assertEquals("", sdk().onEvent("EventKeyGetAdvertisementID", ""));
        assertEquals("0", sdk().onEvent("EventKeyGetSubChannelID", ""));
        assertEquals("1001", sdk().onEvent("EventKeyGetSubChannelDataID", ""));
        assertEquals("2", sdk().onEvent("EventKeyGetRealNameState", ""));
        assertEquals("", sdk().onEvent("EventKeySDKCustomValue", "account_id"));
        assertFalse(sdk().onEvent("EventKeySDKCustomValue", "uuid").isEmpty());
        assertEquals("True", sdk().onEvent("EventKeyHasUserCenter", ""));
        assertEquals("True", sdk().onEvent("EventKeyHasCustomerService", ""));

        sdk().onEvent("EventKeyShowUserProtocol", "");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog protocol = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the privacy link in the protocol dialog opens LYProtocolActivity with a url
        // carrying the channel id and the package name.
        protocol.findViewById(GetResUtils.getId(activity, "ly_protocol_privacy")).performClick();
        Intent page = next();
        assertEquals(LYProtocolActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://lysdk.vendor.example/protocol/privacy.html?channelId=1&packageName=com.peldevik.gathering",
                page.getStringExtra("url"));

        sdk().onEvent("EventKeyEnterCustomerService", "{\"RoleID\":\"7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginEndpoints.ui().get("serviceUrl").getAsString(), next().getStringExtra("loadUrl"));

        // Customize=manual becomes the select_server_way property of a select_server event at the
        // log endpoint; uploads are asynchronous, so pump waits for it.
        sdk().onEvent("EventKeySelectServer", "Customize=manual");
        pump(() -> LogEndpoints.EVENTS.stream().anyMatch(e -> "select_server".equals(e.get("event_name").getAsString())));
        JsonObject event = LogEndpoints.EVENTS.stream().filter(e -> "select_server".equals(e.get("event_name").getAsString())).findFirst().get();
        assertEquals("manual", event.getAsJsonObject("properties").get("select_server_way").getAsString());

        // Only the arrival of an enter_fail event is checked here; its properties are not.
        sdk().onEvent("EventKeyEnterFail", "Customize=timeout");
        pump(() -> LogEndpoints.EVENTS.stream().anyMatch(e -> "enter_fail".equals(e.get("event_name").getAsString())));
    }

    /** The platform tells the game's listener (which LYPlatform.init handed to the LY core's listener) of a real-name change. */
    @Test
    public void realNameChangeReachesTheGame() throws Exception {
        startGame();
        // Reads the LY core's private listener, then calls the field in it typed LYInitListener,
        // as the platform would on a real-name change.
        Field core = LYSDK.class.getDeclaredField("listener");
        core.setAccessible(true);
        Object listener = core.get(LYSDK.getInstance());
        // Every field of that type is called, so more than one would notify the game more than
        // once.
        for (Field field : listener.getClass().getDeclaredFields()) {
            if (field.getType() == LYInitListener.class) {
                field.setAccessible(true);
                ((LYInitListener) field.get(listener)).onRealNameResult(
                        LRealNameInfo.parseFromJson("{\"realname\":true,\"age\":30,\"realNameAgeType\":5}"));
            }
        }
        // An adult real-name result gives the game EventKeyGetRealNameState with argument 2.
        assertEquals("2", lastMessage("EventKeyGetRealNameState"));
    }

    @Test
    public void exitDialogGoesBackToTheGameOrEndsIt() {
        BaseGameActivity activity = startGame();
        assertTrue(sdk().onGameExitPressed());
        click(shown(AccountExitGameDialog.class), "edf_exit_back_to_game");
        // Going back to the game from the SDK exit dialog reports onGameExited as onFail.
        assertTrue(logged("#LYSDK onGameExited onFail"));

        // Shows the exit dialog again, for the exit path.
        sdk().onGameExited();
        SecurityManager system = System.getSecurityManager();
        // A SecurityManager that allows everything except System.exit, which it turns into a
        // SecurityException carrying the status. That way the test run survives the game's exit,
        // and the test can check the status was 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Thrown inside the click, so it travels out of click() to the catch below.
                throw new SecurityException("exit " + status);
            }
        });
        AccountExitGameDialog dialog = shown(AccountExitGameDialog.class);
        try {
            click(dialog, "edf_exit_game");
            fail("the game did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later code can exit normally whatever happened; the dialog
            // is dismissed so it doesn't stay shown.
            System.setSecurityManager(system);
            dialog.dismiss();
        }
        // Before exiting, the game finished its activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticesBeforeAndAfterLoginAndTheRoleInTheNextQuery() throws Exception {
        startGame();
        // Two notices on the LY endpoint: one shows as an alert before the login screen, and the
        // other after login, before the game hears of it.
        LYEndpoints.NOTICES.put("1", notice("维护公告"));
        LYEndpoints.NOTICES.put("2", notice("活动公告"));
        sdk().login();
        // The login screen waits behind the first notice, so no activity has been started yet.
        pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        touristLogin();
        // The second notice's title; while it shows, ActionLoginFinish is held back until the
        // player closes it.
        pump(() -> "活动公告".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertFalse(UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("ActionLoginFinish")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String userId = new JSONObject(lastMessage("ActionLoginFinish")).getString("UserId");
        // The second notice query, made after login, carries the new account id.
        assertEquals(userId, LYEndpoints.QUERIES.get(1).get("sdkAccountId").getAsString());

        UserExtraData role = new UserExtraData();
        // Data type 3 with a role id; the next notice query carries roleId r-7, and an enter_game
        // event with role_id r-7 reaches the log endpoint.
        role.setDataType(3);
        role.setRoleID("r-7");
        LYPlatform.getInstance().submitExtraData(role);
        // The third query overall, counting the two above.
        LYPlatform.getInstance().showNotice("3", null);
        pump(() -> LYEndpoints.QUERIES.size() == 3);
        assertEquals("r-7", LYEndpoints.QUERIES.get(2).get("roleId").getAsString());
        pump(() -> LogEndpoints.EVENTS.stream().anyMatch(e -> "enter_game".equals(e.get("event_name").getAsString())
                && "r-7".equals(e.getAsJsonObject("properties").get("role_id").getAsString())));
    }

    /**
     * A NOTICE entry as the LY endpoint serves it; its content is the title with a fixed suffix.
     */
    static JsonObject notice(String title) {
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "NOTICE");
        notice.addProperty("title", title);
        notice.addProperty("content", title + "内容");
        return notice;
    }
}
