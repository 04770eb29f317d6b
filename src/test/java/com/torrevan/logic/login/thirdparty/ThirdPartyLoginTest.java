/*
 * Checks the game's third-party logins and binds end to end: QQ, WeChat, one-key phone login,
 * TapTap, the league link, OPPO devices and DouYin cloud. Logins go through ChannelTestBase's
 * screen and recorder. WeChat's reply is played by building WXEntryActivity from the intent the
 * SDK started, and the league's by handing its link back to the login screen. Binds are asked from
 * the user centre or ball web pages through their JavaScript bridge, exactly as a page script
 * would ask. The answer is then read back from the script the bridge evaluates.
 * ChannelEndpoints.RECORD lists the channel-side calls in order, and every test checks it against
 * what the game heard.
 */
package com.torrevan.logic.login.thirdparty;

import static com.torrevan.logic.GameSteps.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bytedance.gbsdk.GBSdk;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.peldevik.gathering.wxapi.WXEntryActivity;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.GameSteps.Recorder;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.floatview.BuoyWebActivity;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

import standin.CentreEndpoints;
import standin.ChannelEndpoints;
import standin.LoginEndpoints;
import standin.PayEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThirdPartyLoginTest extends ChannelTestBase {

    @After
    public void leaveCloud() {
        // GBSdk.runningCloud is static, so it is cleared after each test; only the DouYin cloud
        // test sets it.
        GBSdk.runningCloud = false;
    }

    private void installWeChat() {
        // Adding com.tencent.mm makes WeChat count as installed. Without it, the WeChat routes
        // fail with 9005.
        shadowOf(game.getPackageManager()).addPackage("com.tencent.mm");
    }

    private static String latestToastAfter(int toasts) {
        // Only toasts shown after the count taken before the action count, so an older toast is
        // never returned.
        pump(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    private static WebView web(android.app.Activity page) {
        return page.findViewById(com.torrevan.baselib.utils.GetResUtils.getId(page, "login_user_web_webview"));
    }

    /** The page asks for a bind as its script does (webCallNativeAsyn, answered later through its callback); the answer's content. */
    private static JSONObject bindFromPage(WebView web, String type, boolean weChatAnswers) throws Exception {
        // This is the last script before the call; the answer has arrived once the last script
        // changes.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        // The bridge is looked up under the name the page's object is registered as. setAccessible
        // lets the call go through even when the bridge's class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // content travels as a JSON string inside data, and _dscbstub names the callback that the
        // answer is evaluated through.
        String message = new JSONObject().put("method", "thirdPartyAuth").put("platform", "3")
                .put("content", new JSONObject().put("thirdPartyType", type).toString()).toString();
        call.invoke(bridge, "webCallNativeAsyn", new JSONObject().put("data", message).put("_dscbstub", "answer").toString());
        // For WeChat the SDK starts WXEntryActivity. Building it plays WeChat's reply so the bind
        // can finish.
        if (weChatAnswers) {
            Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup();
        }
        pump(() -> shadowOf(web).getLastEvaluatedJavascript() != null && !shadowOf(web).getLastEvaluatedJavascript().equals(before));
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The script has the form answer("..."). Cutting off the prefix and the closing
        // parenthesis leaves a JSON string literal, which JSONTokener unquotes into the answer's
        // JSON text.
        String answer = (String) new JSONTokener(script.substring("answer(".length(), script.length() - 1)).nextValue();
        return new JSONObject(answer).getJSONObject("content");
    }

    @Test
    public void userCentreAndBallPagesBindQqAndWeChatWhoseLoginsThenOpenTheAccount() throws Exception {
        installWeChat();
        init();
        tap(loginScreen(), "游客");
        LoginResult me = loggedIn();
        sdk.showGameUserCenter(game);
        WebView centre = web(Robolectric.buildActivity(WebManagerCenterActivity.class, nextStarted()).setup().get());
        // Status 1 means the bind was taken, and refusals come back as 0.
        assertEquals("1", bindFromPage(centre, "QQ", false).getString("status"));
        BuoyWebActivity.startActivity(game, CentreEndpoints.HOST + "/h5/buoy");
        WebView ball = web(Robolectric.buildActivity(BuoyWebActivity.class, nextStarted()).setup().get());
        assertEquals("1", bindFromPage(ball, "WECHAT", true).getString("status"));
        // WeChat accounts are keyed by the open id for the WeChat app id, and QQ accounts by the
        // player. Both binds must point at the tourist's user id, in this order.
        String wechat = "wechat:" + ChannelEndpoints.wechatOpenId(ChannelEndpoints.WECHAT_APP_ID);
        assertEquals(Arrays.asList("bind qq:" + ChannelEndpoints.PLAYER + " " + me.userId, "bind " + wechat + " " + me.userId),
                ChannelEndpoints.RECORD);

        // After each logout, the QQ and WeChat logins must land on the tourist account the binds
        // joined them to.
        logOut(me);
        tap(loginScreen(), "微信");
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup();
        assertEquals(me.userId, loggedIn().userId);
        logOut(me);
        tap(loginScreen(), "QQ");
        assertEquals(me.userId, loggedIn().userId);
    }

    @Test
    public void aBindOfAChannelAccountBoundElsewhereAnUnknownPartyOrNoWeChatIsRefusedToThePage() throws Exception {
        init();
        tap(loginScreen(), "QQ");
        LoginResult qq = loggedIn();
        logOut(qq);
        tap(loginScreen(), "游客");
        loggedIn();
        sdk.showGameUserCenter(game);
        WebView centre = web(Robolectric.buildActivity(WebManagerCenterActivity.class, nextStarted()).setup().get());
        JSONObject refused = bindFromPage(centre, "QQ", false);
        // The refusal is checked as status:code:msg in one string, and the QQ account still
        // belongs to the first user.
        assertEquals("0:2005:该第三方账号已绑定其他账号", refused.getString("status") + ":" + refused.getInt("code") + ":" + refused.getString("msg"));
        assertEquals(qq.userId, ChannelEndpoints.ACCOUNTS.get("qq:" + ChannelEndpoints.PLAYER).userId);
        // An unknown party gives -1, and WeChat with no app installed gives 9005. Neither bind
        // reaches the channel's record.
        assertEquals(-1, bindFromPage(centre, "WEIBO", false).getInt("code"));
        assertEquals(9005, bindFromPage(centre, "WECHAT", false).getInt("code"));
        assertTrue(ChannelEndpoints.RECORD.isEmpty());
    }

    @Test
    public void weChatButtonLogsInWithWeChatsCodeAndOpensMiniPrograms() throws Exception {
        installWeChat();
        init();
        LoginContainerActivity screen = loginScreen();
        tap(screen, "微信");
        // The WeChat button leads to WXEntryActivity, which carries WeChat's answer with the login
        // code.
        Intent reply = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        LoginResult result = loggedIn();
        assertEquals("wechat", result.getLoginType());
        // The login's token matches Global.USER_TOKEN, and the saved account takes the WeChat
        // nickname.
        assertEquals(Global.USER_TOKEN, result.token);
        assertEquals(ChannelEndpoints.NICKNAME, AccountHelper.getDbAccountsList(game).get(0).userName);
        assertTrue(screen.isFinishing());

        // WeChat's reply again: its state was used up, so it is refused without a login
        int toasts = ShadowToast.shownToastCount();
        // The toast count was taken first, so the check reads the refusal's toast rather than an
        // earlier one.
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        assertTrue(latestToastAfter(toasts).contains("微信登录失败(9005)"));
        assertTrue(login.ok.isEmpty());

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.QUERY_ALL_PACKAGES);
        // An anonymous subclass with an empty bottomButtonCall is enough to call launchMiniProgram
        // with the page's JSON. The record then holds the original id, the path and the type.
        new JSBridgeBase(game, "", "", "", "", "", "", "", "", false, "", false) {
            @Override
            public void bottomButtonCall(String content) {
            }
        }.launchMiniProgram("{\"wxAppId\":\"wx-mini\",\"originalId\":\"gh_shop\",\"path\":\"pages/shop\",\"type\":1}");
        assertEquals("wechat mini program gh_shop pages/shop 1", ChannelEndpoints.RECORD.get(ChannelEndpoints.RECORD.size() - 1));
    }

    @Test
    public void weChatMissingOrRefusingTheCodeExchangeFailsTheLogin() {
        // The wrong appSecret is set before init so that the config carries it, and the code
        // exchange for the WeChat reply is refused.
        LoginEndpoints.CONFIG.getAsJsonObject("loginMethodConfig").getAsJsonObject("wechatConfig").addProperty("appSecret", "wrong");
        init();
        LoginContainerActivity screen = loginScreen();
        int toasts = ShadowToast.shownToastCount();
        tap(screen, "微信");
        // WeChat is not installed yet, so the first tap fails at once with 9005.
        assertEquals("第三方SDK异常：未安装微信客户端(9005)", latestToastAfter(toasts));

        installWeChat();
        tap(screen, "微信");
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup();
        pump(login::answered);
        // The refused exchange reaches the game as one failure with code -1.
        assertEquals(Arrays.asList("-1:登录异常"), login.failed);
    }

    @Test
    public void qqOneKeyTapTapAndXjLeagueLogInFromTheirButtonsAndLink() {
        TelephonyManager phone = (TelephonyManager) game.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM with a line number, together with READ_PHONE_STATE, lets one-key login read
        // 13900000009.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setLine1Number("13900000009");
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        init();
        LoginContainerActivity screen = loginScreen();
        tap(screen, "QQ");
        LoginResult qq = loggedIn();
        assertEquals("QQ", qq.getLoginType());

        logOut(qq);
        screen = loginScreen();
        tap(screen, "一键登录");
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, nextStarted()).setup().get();
        ((LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        LoginResult oneKey = loggedIn();
        assertEquals("onestep", oneKey.getLoginType());
        assertEquals("13900000009", oneKey.mobile);
        assertTrue(page.isFinishing());

        logOut(oneKey);
        screen = loginScreen();
        tap(screen, "TapTap");
        LoginResult tapTap = loggedIn();
        assertEquals("taptap", tapTap.getLoginType());

        logOut(tapTap);
        screen = loginScreen();
        tap(screen, "联盟");
        Intent link = nextStarted();
        // The league button starts a link that resolves to LoginContainerActivity through
        // targetActivity. Handing the link to the open screen as a new intent completes the league
        // login.
        assertEquals(LoginContainerActivity.class.getName(), game.getPackageManager().resolveActivity(link, 0).activityInfo.targetActivity);
        screen.onNewIntent(link);
        LoginResult league = loggedIn();
        assertEquals("xjleague", league.getLoginType());
        assertEquals(ChannelEndpoints.ACCOUNTS.get("xjleague:" + ChannelEndpoints.PLAYER).userId, league.userId);
    }

    @Test
    public void oneKeyWithoutANumberOrAFailedLeagueLinkKeepsTheLoginScreen() {
        init();
        LoginContainerActivity screen = loginScreen();
        int toasts = ShadowToast.shownToastCount();
        tap(screen, "一键登录");
        // With no SIM or phone permission, one-key login gets no number. It shows a toast and
        // leaves the phone input on the screen.
        assertEquals("无法取得本机号码", latestToastAfter(toasts));
        assertNotNull(screen.findViewById(com.torrevan.baselib.utils.GetResUtils.getId(screen, "edf_phone_input")));

        // The param is URL-safe base64 of JSON whose result is itself a JSON string with code 401
        // and a message. The screen toasts that message.
        String failed = "{\"result\":\"{\\\"code\\\":\\\"401\\\",\\\"msg\\\":\\\"联盟授权已过期\\\"}\"}";
        toasts = ShadowToast.shownToastCount();
        screen.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("xjleague://com.peldevik.gathering/login?param="
                + Base64.encodeToString(failed.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP))));
        assertEquals("联盟授权已过期", latestToastAfter(toasts));
        // A failed link gives the game no login answer and leaves the screen open.
        assertTrue(!login.answered() && !screen.isFinishing());
    }

    @Test
    public void oppoDeviceLogsInPaysReportsRolesAndExitsThroughOppo() {
        // The brand is set before init so the SDK takes the OPPO route, and doLogin then logs in
        // without the login screen.
        ShadowBuild.setBrand("OPPO");
        init();
        sdk.doLogin(game, login);
        LoginResult result = loggedIn();
        assertEquals("OPPO", result.getLoginType());
        assertEquals("ssoid_" + ChannelEndpoints.PLAYER, Global.OPPO_SSOID);

        HashMap<String, Object> role = new HashMap<>();
        // Every role field is its key plus -1, except role_level, which is given as the string 12.
        // The record must show it sent as the number 12.
        for (String key : new String[]{"role_id", "role_name", "server_name", "server_id", "power"}) {
            role.put(key, key + "-1");
        }
        role.put("role_level", "12");
        sdk.commitRoleInfo(game, "levelUp", role);
        pump(() -> !ChannelEndpoints.RECORD.isEmpty());
        assertTrue(ChannelEndpoints.RECORD.get(0).matches("oppo role .*\"roleLevel\":12.*"));

        assertEquals(1002, pay(600));
        PayEndpoints.preOrderWithoutData = true;
        assertEquals(1002, pay(600));
        PayEndpoints.preOrderWithoutData = false;
        ChannelEndpoints.playerPays = true;
        assertEquals(1004, pay(600));
        assertTrue(ChannelEndpoints.RECORD.get(ChannelEndpoints.RECORD.size() - 1).startsWith("oppo pay "));
        for (PayEndpoints.Order order : PayEndpoints.ORDERS.values()) { // the pre-order sends the common query once
            // The query must be exactly three pairs whose keys are each p, r or v, such as
            // p=1&r=2&v=3. A second send would add pairs and fail the match.
            assertTrue(order.query, order.query.matches("[prv]=[^&]+(&[prv]=[^&]+){2}"));
        }

        Recorder<String> exit = new Recorder<>();
        // Exiting through OPPO answers once, with the success text.
        sdk.doExitGame(game, exit);
        pump(exit::answered);
        assertEquals(Arrays.asList("退出成功"), exit.ok);
    }

    @Test
    public void douYinCloudLogsInAndPaysThroughDouYin() {
        // Setting the flag before init selects the DouYin cloud route. Its login saves no account
        // on the device but records the DouYin login with the user id.
        GBSdk.runningCloud = true;
        init();
        sdk.doLogin(game, login);
        LoginResult result = loggedIn();
        assertEquals("douyin", result.getLoginType());
        assertEquals("dy_" + ChannelEndpoints.PLAYER, Global.DOUYIN_SDKOPENID);
        assertTrue(AccountHelper.getDbAccountsList(game).isEmpty());
        assertTrue(ChannelEndpoints.RECORD.contains("douyin login " + result.userId));

        // A pre-order without data ends in 1002. Once the player pays, the pay ends in 1004, with
        // a DouYin pay as the last record.
        PayEndpoints.preOrderWithoutData = true;
        assertEquals(1002, pay(300));
        PayEndpoints.preOrderWithoutData = false;
        ChannelEndpoints.playerPays = true;
        assertEquals(1004, pay(300));
        assertTrue(ChannelEndpoints.RECORD.get(ChannelEndpoints.RECORD.size() - 1).startsWith("douyin pay "));
    }
}
