/*
 * Tests SdkApiManager's public calls end to end under Robolectric. The calls covered are init with
 * its privacy dialog; account, phone-code, touristLogin, history and auto login; phone, contact
 * and activation flows; authorisation codes; the user centre, logout and exit; and report uploads.
 * Each test finds views by their resource id names, clicks through dialogs, and uses pump to wait
 * until a Recorder is answered or a LoginEndpoints record changes. Shared state lives in statics
 * (the SdkApiManager singleton, Global, SDKInitManager, LoginEndpoints, the LOGIN recorder) and in
 * saved accounts, so setUp resets it before each test. init() must run before the login helpers.
 */
package com.torrevan.logic.manager;

import static com.torrevan.logic.GameSteps.pump;
import static com.torrevan.logic.GameSteps.shown;
import static com.torrevan.logic.GameSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.GameSteps.Recorder;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.dialog.AccountExitGameDialog;
import com.torrevan.logic.login.ui.dialog.AuthorizePhoneDialog;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.LoginAutoLoginDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.login.ui.dialog.TokenInvalidDialog;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.util.ActivationReportTool;
import com.torrevan.logic.util.ReportDeviceTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import standin.AccountServer;
import standin.LogEndpoints;
import standin.LoginEndpoints;
import standin.StandIns;

/**
 * The plain Application keeps any app-level setup out of the tests, so each test sets up only the
 * SDK state it uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkApiManagerTest {
    /** The game's login callback. */
    private static final Recorder<LoginResult> LOGIN = new Recorder<>();
    /**
     * A fresh plain Activity is built in each setUp and passed to every SDK call as the game's
     * activity.
     */
    private Activity game;
    /**
     * One singleton serves every test, so the state around it is reset in setUp instead of
     * building a new manager.
     */
    private final SdkApiManager sdk = SdkApiManager.getInstance();

    @Before
    public void setUp() {
        // The StandIns servers start first and LoginEndpoints is reset; clickAgreement is added to
        // its ui config only after the reset, and both LOGIN lists are emptied so earlier results
        // cannot satisfy a later assertion.
        StandIns.startAll();
        LoginEndpoints.reset();
        LoginEndpoints.ui().addProperty("clickAgreement", true);
        LOGIN.ok.clear();
        LOGIN.failed.clear();
        game = Robolectric.setupActivity(Activity.class);
        // Every saved account is deleted from the game's database, so history and auto login start
        // empty in each test.
        for (DBHelper.SdkAccount account : AccountHelper.getDbAccountsList(game)) {
            AccountHelper.deleteAccountMsg(game, String.valueOf(account.userId));
        }
        Global.resetMsg();
    }

    @After
    public void tearDown() {
        // Faults injected with AccountServer.fail would otherwise carry over into the next test's
        // server calls.
        AccountServer.clearFaults();
    }

    /**
     * Moves the main looper's clock forward, which runs posts delayed by up to that many seconds,
     * such as the auto-login dialog's wait.
     */
    private static void later(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /** The text view showing this text inside the group. */
    private static View text(ViewGroup group, String text) {
        // Only direct children are searched, and the text must match exactly. If no child matches,
        // the test fails with the missing text in the message.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The next screen the SDK started, created as Android would. */
    private LoginContainerActivity loginScreen() {
        // Robolectric only records started intents. Each call takes the next intent in order,
        // checks that it targets LoginContainerActivity, and builds the activity from it through
        // setup.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(LoginContainerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginContainerActivity.class, intent).setup().get();
    }

    /** Init as the game does, agreeing to the privacy dialog it shows. */
    private void init() {
        Recorder<String> init = new Recorder<>();
        // Init asks for the privacy agreement first, so the agree button is clicked once the
        // dialog shows. The callback must then get exactly one success message.
        sdk.initSdk(game, false, init);
        pump(() -> shown(PrivacyDialog.class) != null);
        view(shown(PrivacyDialog.class), "edf_privacy_agree_btn").performClick();
        pump(init::answered);
        assertEquals(Arrays.asList("SDK INIT SUCCESS"), init.ok);
    }

    /** Waits for the game's login result, agreeing first when a new account is asked for the agreement. */
    private LoginResult loggedIn() {
        // The wait stops either on an answer or on a PrivacyDialog shown to a new account, and
        // only in the second case is the agreement given before waiting again. The count check
        // prints LOGIN.failed as its message, and removing the result leaves LOGIN empty for the
        // next login in the same test.
        pump(() -> LOGIN.answered() || shown(PrivacyDialog.class) != null);
        if (shown(PrivacyDialog.class) != null) {
            view(shown(PrivacyDialog.class), "edf_privacy_agree_btn").performClick();
            pump(LOGIN::answered);
        }
        assertEquals(LOGIN.failed.toString(), 1, LOGIN.ok.size());
        return LOGIN.ok.remove(0);
    }

    /**
     * Clicks the tab with that label in edf_login_tail_type and expects the login screen to be
     * finishing once the result arrives.
     */
    private LoginResult touristLogin() {
        sdk.doLogin(game, LOGIN);
        LoginContainerActivity screen = loginScreen();
        text((ViewGroup) view(screen, "edf_login_tail_type"), "游客").performClick();
        LoginResult result = loggedIn();
        assertTrue(screen.isFinishing());
        return result;
    }

    /**
     * The code input only exists after the get-code request, hence the pump. The code typed is the
     * one LoginEndpoints stored in CODES for that mobile.
     */
    private LoginResult phoneLogin(String mobile) {
        sdk.doLogin(game, LOGIN);
        LoginContainerActivity screen = loginScreen();
        type(screen, "edf_phone_input", mobile);
        view(screen, "edf_phone_get_code").performClick();
        pump(() -> view(screen, "edf_code_input") != null);
        type(screen, "edf_code_input", LoginEndpoints.CODES.get(mobile));
        view(screen, "edf_code_submit").performClick();
        return loggedIn();
    }

    @Test
    public void initPutsServerConfigInGlobalAndSucceedsOnceThePrivacyIsAgreed() {
        // After the agreement, the server config lands in SDKInitManager and Global: login type 1,
        // the three login methods in server order, the token secret key and the user centre URL. A
        // "dev-" device id and the agreement flag are stored in preferences.
        init();
        assertTrue(SDKInitManager.isSdkInit);
        assertEquals(1, SDKInitManager.sLoginType);
        assertEquals(Arrays.asList("MOBILE", "CUSTOMER", "VISITOR"), Arrays.asList(SDKInitManager.sLoginArrays));
        assertEquals(LoginEndpoints.SECRET_KEY, Global.sEbuTokenSecretKey);
        assertTrue(Global.userCenterUrl.endsWith("/h5/user"));
        assertTrue(SharedPreferencesUtils.getStringValueFormXML(game, "edfdeviceids", "deviceId").startsWith("dev-"));
        assertTrue(SharedPreferencesUtils.getBooleanValueFormXML(game, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE"));
    }

    @Test
    public void initFailsOnMissingConfigAndShowsTipsOnServerErrorOrOffline() {
        // Without uiConfig, init answers "-1:SDK INIT FAILURE" and stays uninitialised. The config
        // is then put back with an empty tipsTextVersion, which fails the same way, before being
        // set to "1" for the remaining cases.
        JsonObject ui = LoginEndpoints.CONFIG.remove("uiConfig").getAsJsonObject();
        Recorder<String> init = new Recorder<>();
        sdk.initSdk(game, false, init);
        pump(init::answered);
        assertEquals(Arrays.asList("-1:SDK INIT FAILURE"), init.failed);
        assertFalse(SDKInitManager.isSdkInit);

        LoginEndpoints.CONFIG.add("uiConfig", ui);
        ui.addProperty("tipsTextVersion", "");
        Recorder<String> noTipsVersion = new Recorder<>();
        sdk.initSdk(game, false, noTipsVersion);
        pump(noTipsVersion::answered);
        assertEquals(Arrays.asList("-1:SDK INIT FAILURE"), noTipsVersion.failed);
        assertFalse(SDKInitManager.isSdkInit);
        ui.addProperty("tipsTextVersion", "1");

        // A 500 from the init endpoint leaves the callback unanswered. The wait ends once at least
        // two more dialogs have been shown than before.
        AccountServer.fail("/login/user/init", 500);
        int dialogs = ShadowDialog.getShownDialogs().size();
        Recorder<String> failing = new Recorder<>();
        sdk.initSdk(game, false, failing);
        pump(() -> ShadowDialog.getShownDialogs().size() > dialogs + 1);
        assertFalse(failing.answered());
        assertFalse(SDKInitManager.isSdkInit);

        AccountServer.clearFaults();
        // With no active network, a single idle is enough for exactly one new dialog, and the
        // callback stays unanswered.
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int before = ShadowDialog.getShownDialogs().size();
        Recorder<String> offline = new Recorder<>();
        sdk.initSdk(game, false, offline);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(offline.answered());

        // After the failed inits, doLogin starts no screen and only toasts sdk_init_fail_tips.
        sdk.doLogin(game, LOGIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(GetResUtils.getString(game, "sdk_init_fail_tips"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyRefusalOpensTheExitDialogAndAgreementIsRemembered() {
        // Refusing opens ExitDialog, and cancelling it returns to the privacy dialog, which is
        // still shown and still unanswered. Agreeing answers once and stores the flag, so the
        // second showPrivacyDialog answers after one idle without any click.
        Recorder<String> privacy = new Recorder<>();
        sdk.showPrivacyDialog(game, privacy);
        pump(() -> shown(PrivacyDialog.class) != null);
        assertEquals("用户协议与隐私政策", ((TextView) view(shown(PrivacyDialog.class), "edf_privacy_tv_content")).getText().toString().trim());
        view(shown(PrivacyDialog.class), "edf_privacy_refuse_btn").performClick();
        assertNotNull(shown(ExitDialog.class));
        view(shown(ExitDialog.class), "edf_exit_cancel_btn").performClick();
        assertFalse(privacy.answered());

        view(shown(PrivacyDialog.class), "edf_privacy_agree_btn").performClick();
        assertEquals(Arrays.asList("已同意隐私协议"), privacy.ok);
        assertTrue(SharedPreferencesUtils.getBooleanValueFormXML(game, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE"));

        Recorder<String> again = new Recorder<>();
        sdk.showPrivacyDialog(game, again);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("已同意隐私协议"), again.ok);
    }

    @Test
    public void registerThenLogInWithAccountAndPassword() {
        // An account registered through the form reaches the game after the state button is
        // clicked. Its token must equal Global.USER_TOKEN and the saved name must be player01, and
        // the pump waits until the server records the user's agreement.
        init();
        sdk.doLogin(game, LOGIN);
        LoginContainerActivity screen = loginScreen();
        text((ViewGroup) view(screen, "edf_login_tail_type"), "账号").performClick();
        view(screen, "edf_account_register").performClick();
        type(screen, "edf_register_account", "player01");
        type(screen, "edf_register_password", "secret123");
        type(screen, "edf_register_confirm", "secret123");
        view(screen, "edf_register_btn").performClick();
        pump(() -> view(screen, "edf_state_btn") != null);
        view(screen, "edf_state_btn").performClick();
        LoginResult result = loggedIn();
        assertEquals("account", result.getLoginType());
        assertEquals(LoginEndpoints.USERS.get(String.valueOf(result.userId)).account, "player01");
        assertEquals(Global.USER_TOKEN, result.token);
        assertEquals("player01", AccountHelper.getDbAccountsList(game).get(0).userName);
        pump(() -> LoginEndpoints.USERS.get(String.valueOf(result.userId)).agreed);

        // The logout and the deleted saved account make the next doLogin show the login tabs
        // instead of the history list.
        sdk.doLogout(game);
        AccountHelper.deleteAccountMsg(game, String.valueOf(result.userId));
        sdk.doLogin(game, LOGIN);
        LoginContainerActivity again = loginScreen();
        text((ViewGroup) view(again, "edf_login_tail_type"), "账号").performClick();
        type(again, "edf_account_input", "player01");
        type(again, "edf_password_input", "wrong123");
        // The toast count is read before the click so the wait ends on the new toast. A wrong
        // password shows 2002 and produces no login result.
        int toasts = ShadowToast.shownToastCount();
        view(again, "edf_account_login").performClick();
        pump(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2002"));
        assertTrue(LOGIN.ok.isEmpty());
        type(again, "edf_password_input", "secret123");
        view(again, "edf_account_login").performClick();
        // The right password logs the same user in again.
        assertEquals(result.userId, loggedIn().userId);
    }

    @Test
    public void phoneCodeLoginAndTouristLoginReachTheGameAndTheHistory() {
        // A code is consumed by a successful phone login, so CODES ends empty.
        init();
        LoginResult phone = phoneLogin("13800000001");
        assertEquals("phone", phone.getLoginType());
        assertEquals("13800000001", phone.mobile);
        assertTrue(LoginEndpoints.CODES.isEmpty());

        sdk.doLogout(game);
        AccountHelper.deleteAccountMsg(game, String.valueOf(phone.userId));
        // The touristLogin result is saved as the first account, with loginType 8 and its token.
        LoginResult tourist = touristLogin();
        assertEquals("guest", tourist.getLoginType());
        assertTrue(Global.isTouristLogin);
        DBHelper.SdkAccount saved = AccountHelper.getDbAccountsList(game).get(0);
        assertEquals(tourist.userId, saved.userId);
        assertEquals(8, saved.loginType);
        assertEquals(tourist.token, saved.userToken);
    }

    @Test
    public void aLoginAnswersTheCallbackOfTheLatestDoLogin() {
        // The first screen is taken from the intent queue but left alone. The second doLogin's
        // screen performs the login, and only its callback is answered.
        init();
        Recorder<LoginResult> first = new Recorder<>();
        Recorder<LoginResult> latest = new Recorder<>();
        sdk.doLogin(game, first);
        loginScreen();
        sdk.doLogin(game, latest);
        text((ViewGroup) view(loginScreen(), "edf_login_tail_type"), "游客").performClick();
        pump(() -> shown(PrivacyDialog.class) != null);
        view(shown(PrivacyDialog.class), "edf_privacy_agree_btn").performClick();
        pump(latest::answered);
        assertEquals(1, latest.ok.size());
        assertFalse(first.answered());
    }

    @Test
    public void wrongCodeKeepsTheCodeScreen() {
        // "000000x" is not the code the server issued. The toast carries 2201, the screen stays
        // open and the game gets nothing.
        init();
        sdk.doLogin(game, LOGIN);
        LoginContainerActivity screen = loginScreen();
        type(screen, "edf_phone_input", "13800000002");
        view(screen, "edf_phone_get_code").performClick();
        pump(() -> view(screen, "edf_code_input") != null);
        type(screen, "edf_code_input", "000000x");
        int toasts = ShadowToast.shownToastCount();
        view(screen, "edf_code_submit").performClick();
        pump(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2201"));
        assertFalse(screen.isFinishing());
        assertTrue(LOGIN.ok.isEmpty());
    }

    @Test
    public void autoLoginUsesTheSavedTokenAndAnExpiredOneOpensTheHistory() {
        // A touristLogin stores autoLogin as 1, so the next doLogin shows LoginAutoLoginDialog.
        // later(2) lets its delay pass before the same user logs in with tokenLoginState 1.
        init();
        LoginResult first = touristLogin();
        assertEquals(1, SharedPreferencesUtils.getIntValueFormXML(game, "edfdeviceids", "autoLogin"));

        sdk.doLogin(game, LOGIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown(LoginAutoLoginDialog.class));
        later(2);
        LoginResult auto = loggedIn();
        assertEquals(first.userId, auto.userId);
        assertEquals(1, Global.tokenLoginState);

        // Once the saved token is expired on the server, auto login gives up and starts a screen
        // with loginType 4, without answering the game. peekNextStartedActivity waits without
        // taking the intent, so loginScreen can still take it.
        LoginEndpoints.expireToken(AccountHelper.getDbAccountsList(game).get(0).userToken);
        sdk.doLogin(game, LOGIN);
        later(2);
        pump(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        LoginContainerActivity history = loginScreen();
        assertEquals(4, history.getIntent().getIntExtra("loginType", 0));
        assertTrue(LOGIN.ok.isEmpty());
    }

    @Test
    public void historyScreenLogsInWithTheChosenAccount() {
        // doLogout stores autoLogin as 0, so doLogin opens the history list instead of logging in.
        // Its first row's text starts with the label, the user id and a space, and clicking it
        // logs that user in with isHistoryTokenLogin 1.
        init();
        LoginResult first = touristLogin();
        sdk.doLogout(game);
        assertEquals(0, SharedPreferencesUtils.getIntValueFormXML(game, "edfdeviceids", "autoLogin"));
        sdk.doLogin(game, LOGIN);
        LoginContainerActivity history = loginScreen();
        assertTrue(((TextView) ((ViewGroup) view(history, "edf_history_list")).getChildAt(0)).getText().toString().startsWith("游客" + first.userId + " "));
        ((ViewGroup) view(history, "edf_history_list")).getChildAt(0).performClick();
        assertEquals(first.userId, loggedIn().userId);
        assertEquals(1, Global.isHistoryTokenLogin);
    }

    @Test
    public void anExpiredTokenAfterLoginShowsTheTokenInvalidDialog() {
        // The token is expired only on the server. userMobile is set because an empty mobile fails
        // with -2 before any request. Confirming the authorisation then gets a token error that
        // shows TokenInvalidDialog, and confirming that dialog tells the logout listener and
        // empties USER_TOKEN.
        init();
        touristLogin();
        Recorder<String> logout = new Recorder<>();
        sdk.setUserLogoutStateListener(game, logout);
        LoginEndpoints.expireToken(Global.USER_TOKEN);
        Recorder<String> code = new Recorder<>();
        Global.userMobile = "13800000003";
        sdk.getAuthorizePhoneCode(game, "title", "agreement", code);
        view(shown(AuthorizePhoneDialog.class), "edf_authorize_confirm").performClick();
        pump(() -> shown(TokenInvalidDialog.class) != null);
        view(shown(TokenInvalidDialog.class), "edf_token_invalid_confirm").performClick();
        assertEquals(1, logout.ok.size());
        assertEquals("", Global.USER_TOKEN);
    }

    @Test
    public void bindPhoneTurnsTheTouristIntoAPhoneAccount() throws Exception {
        // Before init and login, bindPhone fails at once with -1 and the empty-token message.
        Recorder<BindPhoneResult> notLoggedIn = new Recorder<>();
        Global.isShowBindMobile = true;
        sdk.bindPhone(game, notLoggedIn);
        assertEquals(Arrays.asList("-1:用户Token为空"), notLoggedIn.failed);

        // After a touristLogin, bindPhone opens a screen whose bindPhone extra has type 14. The
        // code step binds the number in Global, on the server and in the saved account, which then
        // has loginType 1 and the number as its name.
        init();
        LoginResult tourist = touristLogin();
        Recorder<BindPhoneResult> bind = new Recorder<>();
        sdk.bindPhone(game, bind);
        LoginContainerActivity screen = loginScreen();
        assertEquals(14, new JSONObject(screen.getIntent().getStringExtra("bindPhone")).getInt("type"));
        type(screen, "edf_phone_input", "13800000004");
        view(screen, "edf_phone_get_code").performClick();
        pump(() -> view(screen, "edf_code_input") != null);
        type(screen, "edf_code_input", LoginEndpoints.CODES.get("13800000004"));
        view(screen, "edf_code_submit").performClick();
        pump(bind::answered);
        assertTrue(bind.ok.get(0).isBindPhone());
        assertEquals("13800000004", bind.ok.get(0).getBindPhoneNumber());
        assertEquals("13800000004", Global.userMobile);
        assertEquals("13800000004", LoginEndpoints.USERS.get(String.valueOf(tourist.userId)).mobile);
        DBHelper.SdkAccount saved = AccountHelper.getDbAccountsList(game).get(0);
        assertEquals(1, saved.loginType);
        assertEquals("13800000004", saved.userName);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void contactBindingFollowsTheLoginWhenTheServerAsksForIt() {
        // With showContactBindMobile in the ui config, a second screen opens after the login. Its
        // code comes from CONTACT_CODES, and the mobile is stored on the server under the device
        // id and in the contactBindMobile preference.
        LoginEndpoints.ui().addProperty("showContactBindMobile", true);
        init();
        touristLogin();
        LoginContainerActivity contact = loginScreen();
        type(contact, "edf_phone_input", "13800000005");
        view(contact, "edf_phone_get_code").performClick();
        pump(() -> view(contact, "edf_code_input") != null);
        type(contact, "edf_code_input", LoginEndpoints.CONTACT_CODES.get("13800000005"));
        view(contact, "edf_code_submit").performClick();
        pump(contact::isFinishing);
        String deviceId = SharedPreferencesUtils.getStringValueFormXML(game, "edfdeviceids", "deviceId");
        assertEquals("13800000005", LoginEndpoints.CONTACTS.get(deviceId));
        assertFalse(SharedPreferencesUtils.getStringValueFormXML(game, "edfdeviceids", "contactBindMobile").isEmpty());
    }

    @Test
    public void anInactiveAccountReachesTheGameOnlyAfterItsActivationCode() {
        // With requireActivation on, the new account's login stops at a screen with loginType 15.
        // An unknown code gives only a toast, while ACT-1 completes the login and is consumed from
        // ACTIVE_CODES.
        LoginEndpoints.requireActivation = true;
        LoginEndpoints.ACTIVE_CODES.add("ACT-1");
        LoginEndpoints.ui().addProperty("showContactBindMobile", true);
        init();
        sdk.doLogin(game, LOGIN);
        text((ViewGroup) view(loginScreen(), "edf_login_tail_type"), "游客").performClick();
        pump(() -> shown(PrivacyDialog.class) != null);
        view(shown(PrivacyDialog.class), "edf_privacy_agree_btn").performClick();
        LoginContainerActivity activation = loginScreen();
        assertEquals(15, activation.getIntent().getIntExtra("loginType", 0));
        type(activation, "edf_activation_input", "ACT-2");
        int toasts = ShadowToast.shownToastCount();
        view(activation, "edf_activation_submit").performClick();
        pump(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(LOGIN.ok.isEmpty());
        type(activation, "edf_activation_input", "ACT-1");
        view(activation, "edf_activation_submit").performClick();
        loggedIn();
        assertTrue(LoginEndpoints.ACTIVE_CODES.isEmpty());
        // the contact binding the server asks for opens once the activation screen closes
        assertTrue(activation.isFinishing());
        assertEquals("{\"type\":\"contact\"}", loginScreen().getIntent().getStringExtra("bindPhone"));
    }

    @Test
    public void authorizePhoneCodeNeedsTheSwitchAndAMobile() {
        // The authorisation code returned to the game maps in AUTH_CODES to the logged-in phone
        // user.
        init();
        LoginResult phone = phoneLogin("13800000006");
        Recorder<String> code = new Recorder<>();
        sdk.getAuthorizePhoneCode(game, "授权", "协议", code);
        view(shown(AuthorizePhoneDialog.class), "edf_authorize_confirm").performClick();
        pump(code::answered);
        assertEquals(phone.userId, LoginEndpoints.AUTH_CODES.get(code.ok.get(0)).userId);

        // With the switch still on, an empty mobile fails with -2. Only then is the switch turned
        // off, which fails with -1. Failures read as code, colon, message.
        Global.userMobile = "";
        Recorder<String> noMobile = new Recorder<>();
        sdk.getAuthorizePhoneCode(game, "授权", "协议", noMobile);
        assertEquals(-2, Integer.parseInt(noMobile.failed.get(0).split(":")[0]));
        Global.isCanAuthorizationMobile = false;
        Recorder<String> off = new Recorder<>();
        sdk.getAuthorizePhoneCode(game, "授权", "协议", off);
        assertEquals(-1, Integer.parseInt(off.failed.get(0).split(":")[0]));
    }

    @Test
    public void logoutAndExitGameTellTheGame() throws Exception {
        // The user centre opens with Global.userCenterUrl as loadUrl and is built so the activity
        // is live during doLogout. The logout then reports state 2 and empties the token.
        init();
        touristLogin();
        sdk.showGameUserCenter(game);
        Intent center = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Global.userCenterUrl, center.getStringExtra("loadUrl"));
        Robolectric.buildActivity(WebManagerCenterActivity.class, center).setup();
        Recorder<String> logout = new Recorder<>();
        sdk.setUserLogoutStateListener(game, logout);
        sdk.doLogout(game);
        assertEquals(2, new JSONObject(logout.ok.get(0)).getInt("state"));
        assertEquals("", Global.USER_TOKEN);

        // One recorder serves all three exit dialogs, so its lists build up. Back-to-game fails,
        // switch-account reports logout state 1, and exit succeeds and dismisses the dialog.
        Recorder<String> exit = new Recorder<>();
        sdk.doExitGame(game, exit);
        view(shown(AccountExitGameDialog.class), "edf_exit_back_to_game").performClick();
        assertEquals(Arrays.asList("-1:玩家返回游戏。"), exit.failed);
        sdk.doExitGame(game, exit);
        view(shown(AccountExitGameDialog.class), "edf_exit_switch_account").performClick();
        assertEquals(1, new JSONObject(logout.ok.get(1)).getInt("state"));
        sdk.doExitGame(game, exit);
        view(shown(AccountExitGameDialog.class), "edf_exit_game").performClick();
        assertEquals(Arrays.asList("退出游戏成功"), exit.ok);
        assertNull(shown(AccountExitGameDialog.class));
    }

    @Test
    public void theEleventhFailedLoginOfTheDayShowsTheHelpDialog() {
        // nobody01 has no server account, so every click fails and raises loginFailCount in
        // edf_gp_fail_cache by one. The loop waits for count i+1 before clicking again, and count
        // is copied so the lambda can capture it.
        init();
        sdk.doLogin(game, LOGIN);
        LoginContainerActivity screen = loginScreen();
        text((ViewGroup) view(screen, "edf_login_tail_type"), "账号").performClick();
        type(screen, "edf_account_input", "nobody01");
        type(screen, "edf_password_input", "secret123");
        for (int i = 0; i < 11; i++) {
            int count = i;
            view(screen, "edf_account_login").performClick();
            pump(() -> SharedPreferencesUtils.getIntValueFormXML(game, "edf_gp_fail_cache", "loginFailCount") == count + 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After eleven failures, one shown dialog holds limiting_dialog_content_tv, and its text
        // starts with the 2002 code.
        TextView content = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && view(dialog, "limiting_dialog_content_tv") != null) {
                content = (TextView) view(dialog, "limiting_dialog_content_tv");
            }
        }
        assertNotNull(content);
        assertTrue(content.getText().toString().startsWith("2002:"));
    }

    /** The report tools run once per process: start them as a new process would. */
    @Test
    public void activationAndDeviceReportsFollowInitWithTheOaid() throws Exception {
        // INSTANCE, count and isRunning are cleared by reflection. The OAID is written to the
        // dudeviceid preferences before init, so both reports carry it.
        for (Class<?> tool : new Class<?>[]{ActivationReportTool.class, ReportDeviceTool.class}) {
            Field instance = tool.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ActivationReportTool.count = 0;
        ActivationReportTool.isRunning = false;
        game.getSharedPreferences("dudeviceid", Context.MODE_PRIVATE).edit().putString("OAID", "oaid-1").commit();
        init();
        // The certificate for the game's package is fetched and stored trimmed. At least two
        // reports are collected, and each report is picked by the end of its path.
        pump(() -> !SharedPreferencesUtils.getStringValueFormXML(game, "edfcertpemids", "CERT_FILE_VALUES").isEmpty());
        assertEquals(LogEndpoints.CERTS.get(game.getPackageName()).trim(), SharedPreferencesUtils.getStringValueFormXML(game, "edfcertpemids", "CERT_FILE_VALUES"));
        pump(() -> LoginEndpoints.REPORTS.size() >= 2);
        JsonObject activation = null;
        JsonObject device = null;
        for (JsonObject report : LoginEndpoints.REPORTS) {
            if (report.get("path").getAsString().endsWith("/activation/report")) {
                activation = report;
            } else if (report.get("path").getAsString().endsWith("/android/report")) {
                device = report;
            }
        }
        assertNotNull(activation);
        assertNotNull(device);
        assertEquals("oaid-1", activation.get("oaid").getAsString());
        assertEquals("oaid-1", device.get("oaid").getAsString());
    }
}
