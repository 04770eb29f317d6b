/*
 * Runs the SDK's payment flow under Robolectric from the game's side. setUp initialises the SDK,
 * accepts the privacy dialog, logs a new tourist in through the login screen and records that
 * player as an 18-year-old with a verified real name. pay() places an order through
 * SdkApiManager.doPay, and payPage() builds the WebManagerCenterActivity that the SDK asked to
 * start. The tests then act as the H5 page by sending bridge calls to its DWebView with
 * GameSteps.page. They check the codes the game's listener got, along with the orders, log events
 * and media reports kept by PayEndpoints and LogEndpoints.
 */
package com.torrevan.logic.pay;

import static com.torrevan.logic.GameSteps.page;
import static com.torrevan.logic.GameSteps.pump;
import static com.torrevan.logic.GameSteps.shown;
import static com.torrevan.logic.GameSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.dialog.PaymentTipsDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.PayManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AccountServer;
import standin.AntiAddictionEndpoints;
import standin.LogEndpoints;
import standin.LoginEndpoints;
import standin.PayEndpoints;
import standin.StandIns;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayTest {
    /**
     * One SdkApiManager instance serves every test in the run, so setUp resets Global and each
     * endpoint store, and tearDown logs out before the next test reuses it.
     */
    private final SdkApiManager sdk = SdkApiManager.getInstance();
    /** Codes the game's PayCallBackListener got. */
    private final List<Integer> results = new ArrayList<>();
    private Activity game;
    /**
     * User id of the tourist logged in by setUp; realName() finds the player's record on
     * AntiAddictionEndpoints by it.
     */
    private String player;

    @Before
    public void setUp() {
        // The servers start before any reset, and each store is emptied so orders, events and
        // player records from an earlier test cannot satisfy this test's asserts.
        StandIns.startAll();
        LoginEndpoints.reset();
        // Set before doLogin opens the login screen; the tourist login below is then followed by a
        // PrivacyDialog that has to be accepted.
        LoginEndpoints.ui().addProperty("clickAgreement", true);
        AntiAddictionEndpoints.reset();
        PayEndpoints.reset();
        LogEndpoints.EVENTS.clear();
        game = Robolectric.setupActivity(Activity.class);
        // Accounts saved by earlier tests are deleted before this test logs in, so every test
        // starts from the same empty account list.
        for (DBHelper.SdkAccount account : AccountHelper.getDbAccountsList(game)) {
            AccountHelper.deleteAccountMsg(game, String.valueOf(account.userId));
        }
        // Cleared before initSdk so that Global.userId, read once login finishes, belongs to this
        // test's tourist.
        Global.resetMsg();
        sdk.initSdk(game, false, new Ignored<>());
        // initSdk does not show the PrivacyDialog at once, so pump waits for it before its agree
        // button is clicked.
        pump(() -> shown(PrivacyDialog.class) != null);
        view(shown(PrivacyDialog.class), "edf_privacy_agree_btn").performClick();
        sdk.doLogin(game, new Ignored<>());
        // The intent is peeked, not taken, so it is still queued when next() removes it to build
        // the login screen.
        pump(() -> started() != null);
        LoginContainerActivity screen = Robolectric.buildActivity(LoginContainerActivity.class, next()).setup().get();
        // Among the entries in edf_login_tail_type, the TextView titled 游客 starts the tourist
        // login.
        ViewGroup types = (ViewGroup) screen.findViewById(GetResUtils.getId(screen, "edf_login_tail_type"));
        for (int i = 0; i < types.getChildCount(); i++) {
            if (types.getChildAt(i) instanceof TextView && "游客".equals(((TextView) types.getChildAt(i)).getText().toString())) {
                types.getChildAt(i).performClick();
            }
        }
        // the new tourist is logged in and asked for the agreement
        pump(() -> shown(PrivacyDialog.class) != null);
        view(shown(PrivacyDialog.class), "edf_privacy_agree_btn").performClick();
        player = Global.userId;
        // An adult record lets pay() reach the order step; the last test overrides it with
        // realName(15) for the minor case.
        realName(18);
    }

    /** Logs out, and lets the next doLogin's callback be kept as in a new process. */
    @After
    public void tearDown() throws Exception {
        // A payInit delay set in one test is removed so it does not carry into the next.
        AccountServer.clearFaults();
        sdk.doLogout(game);
        // mGameCallBack is private, so it is reached by reflection; getDeclaredField throws if
        // LoginManager has no field by that name.
        Field callBack = LoginManager.class.getDeclaredField("mGameCallBack");
        callBack.setAccessible(true);
        callBack.set(LoginManager.getInstance(), null);
    }

    /**
     * No-op callback for initSdk and doLogin; the tests read their outcome from the dialogs, the
     * login screen and Global instead.
     */
    private static final class Ignored<T> implements IGameCallBack<T> {
        @Override
        public void onSuccess(T data) {
        }

        @Override
        public void onFailure(int code, String msg) {
        }
    }

    /**
     * Gives the player a verified real name and a birthday stored as an epoch-millisecond string,
     * taken at local midnight of the day that is age years and one day before today. With the
     * extra day, realName(18) gives someone who turned 18 yesterday, so age checks see 18 on any
     * run date.
     */
    private void realName(int age) {
        AntiAddictionEndpoints.Player record = AntiAddictionEndpoints.player(player);
        record.realNameStatus = "NPPA_SUC";
        record.realNameId = "RN-" + player;
        record.birthday = String.valueOf(LocalDate.now().minusYears(age).minusDays(1)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The game pays through SdkApiManager; its listener records the codes. */
    private void pay(int money) {
        // The amount also names the order: pay(6) sends order id cp-6 and good id gem6, and the
        // tests later find these on the PayEndpoints order.
        PayParams.PreOrderParamBean order = new PayParams.PreOrderParamBean();
        order.setCpOrderId("cp-" + money);
        order.setGoodId("gem" + money);
        order.setGoodName(money + "钻石");
        order.setMoney(money);
        order.setRoleId("r1");
        order.setServerId("s1");
        // Each call registers its own listener, and every code it reports is appended to results
        // in arrival order, so one test can collect codes from several payments.
        sdk.doPay(game, order, (code, msg) -> results.add(code));
    }

    /** The pay page that the SDK opened, and its order on the billing stand-in. */
    private WebManagerCenterActivity payPage() {
        pump(() -> started() != null);
        Intent intent = next();
        // The intent must carry isPay=true for the page to be taken as the pay page.
        assertTrue(intent.getBooleanExtra("isPay", false));
        WebManagerCenterActivity page = Robolectric.buildActivity(WebManagerCenterActivity.class, intent).setup().get();
        // Idling runs the page load posted during setup, so the last loaded URL can be compared
        // with the intent's loadUrl.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(intent.getStringExtra("loadUrl"), shadowOf(webView(page)).getLastLoadedUrl());
        return page;
    }

    private static DWebView webView(Activity page) {
        return (DWebView) view(page, "login_user_web_webview");
    }

    private static PayEndpoints.Order order() {
        // Exactly one order must exist, which confirms that this test's payment created a single
        // order before it is returned.
        assertEquals(1, PayEndpoints.ORDERS.size());
        return PayEndpoints.ORDERS.values().iterator().next();
    }

    /** What the H5 page does through DSBridge: window._dsbridge.call("webCallNativeSyn", {data: {method, platform, content}}). */
    @Test
    public void payOpensTheOrdersPageAndThePageHandsTheResultToTheGame() throws Exception {
        pay(6);
        WebManagerCenterActivity page = payPage();
        PayEndpoints.Order order = order();
        // The page URL holds the server's order id, which shows that doPay created the order
        // before opening the page.
        assertEquals(PayEndpoints.HOST + "/h5/pay?orderId=" + order.orderId, page.getIntent().getStringExtra("loadUrl"));
        assertEquals(6, order.money);
        assertEquals("cp-6", order.cpOrderId);
        // The regex accepts exactly three pairs named p, r or v, such as p=a&r=b&v=c; a query
        // added twice would give six pairs and fail.
        assertTrue(order.query, order.query.matches("[prv]=[^&]+(&[prv]=[^&]+){2}")); // the common query once

        // When the page reports an expired token (statusCode 1101), the token-expired layout is
        // shown, and choosing to log in again reports 206 to the pay listener.
        page(webView(page), "tokenInvalid", new JSONObject().put("statusCode", "1101"));
        assertEquals(View.VISIBLE, view(page, "addiction_tokenExpired").getVisibility());
        view(page, "addiction_reLogin").performClick();
        assertEquals(Arrays.asList(206), results);

        // The order is marked paid on the server before the page sends its finish notice; state 2
        // then gives 1004 and closes the page.
        PayEndpoints.markPaid(order.orderId);
        page(webView(page), "zfFinishNotify", new JSONObject().put("state", "2").put("orderId", order.orderId).put("money", "6"));
        assertEquals(Arrays.asList(206, 1004), results);
        assertTrue(page.isFinishing());

        // The states map one to one, in call order: -1 gives 1001, 0 gives 1002, 1 gives 1003, 3
        // gives 1005 and 5 gives 1006.
        results.clear();
        for (int state : new int[]{-1, 0, 1, 3, 5}) {
            PayManager.getInstance().payCallbackHandler(game, state);
        }
        assertEquals(Arrays.asList(1001, 1002, 1003, 1005, 1006), results);
    }

    @Test
    public void pollingAsksUntilThePlayerPaidThenReportsTheChargeOnce() throws Exception {
        pay(30);
        WebManagerCenterActivity page = payPage();
        PayEndpoints.Order order = order();
        page(webView(page), "payPolling", new JSONObject().put("zfMn", 30).put("amountType", "CNY").put("gameZfId", "cp-30")
                .put("zfId", String.valueOf(order.orderId)).put("buyProductId", "gem30").put("method", "wxpay")
                .put("pay_order_id", String.valueOf(order.orderId)));
        // The first query goes out at once; each later one needs three seconds of main-looper
        // time, so the second appears only after idleFor(3s).
        pump(() -> order.queries.get() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pump(() -> order.queries.get() == 2);
        assertTrue(LogEndpoints.EVENTS.stream().noneMatch(e -> e.get("event_name").getAsString().equals("sdk_initiated_success")));

        // Once the order is paid, the next three-second query sees it and logs
        // sdk_initiated_success with the game order id and media_recharge with the amount, and one
        // recharge media report is sent.
        PayEndpoints.markPaid(order.orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pump(() -> event("sdk_initiated_success") != null && event("media_recharge") != null);
        assertEquals("cp-30", event("sdk_initiated_success").get("game_order_id").getAsString());
        assertEquals(30, event("media_recharge").get("zfMn").getAsInt());
        assertEquals(1, PayEndpoints.MEDIA_REPORTS.size());
        assertEquals("recharge", PayEndpoints.MEDIA_REPORTS.get(0).get("actionType").getAsString());

        // Nine more seconds would allow three more queries at the same pace, yet the count stays
        // at three, so polling stops at the paid answer; polling reports no code to the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(3, order.queries.get());
        assertTrue(results.isEmpty());
    }

    /**
     * Returns the properties of the first logged event with that name, or null while none is
     * logged, so pump can wait on it.
     */
    private static JsonObject event(String name) {
        for (JsonObject event : LogEndpoints.EVENTS) {
            if (name.equals(event.get("event_name").getAsString())) {
                return event.getAsJsonObject("properties");
            }
        }
        return null;
    }

    @Test
    public void leavingThePayPageAsksFirstUnlessAChannelWasChosen() throws Exception {
        pay(6);
        WebManagerCenterActivity page = payPage();
        String end = PayEndpoints.HOST + "/pay/end.html";
        // The web view client is handed the end page URL as if the H5 page had navigated there,
        // and idling lets that load run.
        webView(page).getWebViewClient().shouldOverrideUrlLoading(webView(page), end);
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving without a chosen channel shows PaymentTipsDialog; its confirm button dismisses
        // the dialog, keeps the page open on the end URL and reports no code.
        view(page, "login_user_web_back_game").performClick();
        view(shown(PaymentTipsDialog.class), "edf_payment_tips_dialog_confirm_btn").performClick();
        assertNull(shown(PaymentTipsDialog.class));
        assertFalse(page.isFinishing());
        assertEquals(end, shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(results.isEmpty());

        view(page, "login_user_web_back_game").performClick();
        // The cancel button instead closes the page and reports 1002.
        view(shown(PaymentTipsDialog.class), "edf_payment_tips_dialog_cancel_btn").performClick();
        assertNull(shown(PaymentTipsDialog.class));
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList(1002), results);

        // results is not cleared, so the single 1002 at the end shows that the second page closed
        // without reporting anything.
        pay(12);
        WebManagerCenterActivity chosen = payPage();
        // After the page reports isPayChannelSelected, the back button closes the page with no
        // dialog.
        page(webView(chosen), "isPayChannelSelected", new JSONObject());
        view(chosen, "login_user_web_back_game").performClick();
        assertNull(shown(PaymentTipsDialog.class));
        assertTrue(chosen.isFinishing());
        assertEquals(Arrays.asList(1002), results);
    }

    @Test
    public void pollingEndsWhenTheUnpaidOrdersPageCloses() throws Exception {
        pay(6);
        WebManagerCenterActivity page = payPage();
        PayEndpoints.Order order = order();
        // Polling is started with only zfId, which is enough for the query count to rise.
        page(webView(page), "payPolling", new JSONObject().put("zfId", String.valueOf(order.orderId)));
        pump(() -> order.queries.get() == 1);
        view(page, "login_user_web_back_game").performClick();
        view(shown(PaymentTipsDialog.class), "edf_payment_tips_dialog_cancel_btn").performClick();
        // Six seconds would allow two more queries at the three-second pace; the real sleep also
        // gives any request sent from another thread time to reach PayEndpoints before the count
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(500);
        assertEquals(1, order.queries.get());
    }

    @Test
    public void payRefusedByTheMinorsLimitOrAServerErrorFailsWith1002() {
        // A 15-year-old's payment of 300 is refused before any order exists: the listener gets
        // 1002, no page starts and PayEndpoints holds no order.
        realName(15);
        pay(300);
        pump(() -> !results.isEmpty());
        assertEquals(Arrays.asList(1002), results);
        assertNull(started());
        assertTrue(PayEndpoints.ORDERS.isEmpty());

        // An adult is used so that only the server error decides each case: an amount of 0 gets
        // 3002, a 9000 ms delay on payInit gets 9007, and an expired token gets 1101.
        realName(30);
        for (int code : new int[]{3002, 9007, 1101}) {
            results.clear();
            if (code == 9007) {
                AccountServer.delay("/charge/pay/payInit", 9000);
            } else if (code == 1101) {
                // The payInit delay is cleared so the 1101 case is not held up by the delay set in
                // the previous round.
                AccountServer.clearFaults();
                LoginEndpoints.expireToken(Global.USER_TOKEN);
            }
            // The toast count is taken before each payment, so the check sees a new toast carrying
            // the server code in parentheses, such as (3002), while the listener gets only 1002.
            int toasts = ShadowToast.shownToastCount();
            pay(code == 3002 ? 0 : 6);
            pump(() -> !results.isEmpty());
            assertEquals(Arrays.asList(1002), results);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.shownToastCount() > toasts
                    && ShadowToast.getTextOfLatestToast().contains("(" + code + ")"));
        }
        // None of the failed payments opened a pay page.
        assertNull(started());
    }
}
