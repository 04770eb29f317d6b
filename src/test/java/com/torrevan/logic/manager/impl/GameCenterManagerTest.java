/*
 * Tests the WebManagerCenterActivity screens that the SDK opens for the user centre, plain web
 * pages and customer service, with init and touristLogin done through the GameSteps rule. page()
 * acts for the web page through its bridge, fetch() acts for server calls, and started() builds
 * the next activity the SDK asked for. Both tests check what reaches the game when the page binds,
 * switches, cancels or closes, and that the screen finishes.
 */
package com.torrevan.logic.manager.impl;

import static com.torrevan.logic.GameSteps.fetch;
import static com.torrevan.logic.GameSteps.page;
import static com.torrevan.logic.GameSteps.started;
import static com.torrevan.logic.GameSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.GameSteps;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.LoginEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCenterManagerTest {
    @Rule
    public final GameSteps steps = new GameSteps();

    /**
     * The page's WebView is found by its resource id name in the activity's views.
     */
    private static WebView web(WebManagerCenterActivity page) {
        return (WebView) view(page, "login_user_web_webview");
    }

    @Test
    public void userCentrePageBindsSwitchesAndCancelsTheAccount() throws Exception {
        // Before init and login, the user centre only shows the logged-out toast and starts no
        // activity.
        steps.sdk.showGameUserCenter(steps.game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GetResUtils.getString(steps.game, "login_user_logout_state"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        steps.init();
        steps.touristLogin();
        GameSteps.Recorder<String> logout = new GameSteps.Recorder<>();
        steps.sdk.setUserLogoutStateListener(steps.game, logout);
        steps.sdk.showGameUserCenter(steps.game);
        WebManagerCenterActivity centre = started(WebManagerCenterActivity.class);
        assertEquals(Global.userCenterUrl, shadowOf(web(centre)).getLastLoadedUrl());
        // The page's bindPhone opens the same type-14 screen as sdk.bindPhone. switchAccount
        // reports logout state 1 with no failure and closes the centre.
        page(web(centre), "bindPhone", null);
        LoginContainerActivity bind = started(LoginContainerActivity.class);
        assertEquals(14, new JSONObject(bind.getIntent().getStringExtra("bindPhone")).getInt("type"));
        page(web(centre), "switchAccount", null);
        assertEquals(1, new JSONObject(logout.ok.get(0)).getInt("state"));
        assertEquals(Arrays.asList(), logout.failed);
        assertTrue(centre.isFinishing());

        LoginResult me = steps.touristLogin();
        steps.sdk.showGameUserCenter(steps.game);
        WebManagerCenterActivity again = started(WebManagerCenterActivity.class);
        // The token comes from the page's getSDKInfo, and the account is cancelled on the server
        // with it. The page's cancelAccountSuccess then clears saved accounts, reports state 2,
        // empties the token and closes the centre.
        String token = page(web(again), "getSDKInfo", null).getJSONObject("content").getString("token");
        JsonObject cancelled = fetch("/login/user/cancel", "{}", token);
        page(web(again), "cancelAccountSuccess", new JSONObject().put("userId", cancelled.getAsJsonObject("data").get("userId").getAsString()));
        assertFalse(LoginEndpoints.USERS.containsKey(String.valueOf(me.userId)));
        assertTrue(AccountHelper.getDbAccountsList(steps.game).isEmpty());
        assertEquals(2, new JSONObject(logout.ok.get(1)).getInt("state"));
        assertEquals("", Global.USER_TOKEN);
        assertTrue(again.isFinishing());
    }

    @Test
    public void webPageAndCustomerServiceTellTheGameWhenTheyClose() throws Exception {
        steps.init();
        steps.touristLogin();
        GameSteps.Recorder<String> closed = new GameSteps.Recorder<>();
        // The page's closeWebView finishes the screen and answers the opener's callback.
        steps.sdk.showWebViewWithUrl(steps.game, Global.serviceUrl, closed);
        WebManagerCenterActivity byPage = started(WebManagerCenterActivity.class);
        page(web(byPage), "closeWebView", null);
        assertTrue(byPage.isFinishing());
        assertEquals(Arrays.asList("WebView close success"), closed.ok);

        steps.sdk.showWebViewWithUrl(steps.game, Global.serviceUrl, closed);
        WebManagerCenterActivity byButton = started(WebManagerCenterActivity.class);
        // The history entries and the shouldOverrideUrlLoading call act out a link to /next. Back
        // and then refresh end with serviceUrl as the last load, and back-to-game adds the second
        // answer to the same recorder.
        String next = Global.serviceUrl + "/next";
        shadowOf(web(byButton)).pushEntryToHistory(Global.serviceUrl);
        web(byButton).getWebViewClient().shouldOverrideUrlLoading(web(byButton), next);
        shadowOf(web(byButton)).pushEntryToHistory(next);
        view(byButton, "login_user_web_back").performClick();
        view(byButton, "login_user_web_refresh").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Global.serviceUrl, shadowOf(web(byButton)).getLastLoadedUrl());
        view(byButton, "login_user_web_back_game").performClick();
        assertTrue(byButton.isFinishing());
        assertEquals(2, closed.ok.size());

        // Customer service loads Global.serviceUrl, and its getSDKInfo content includes
        // customerServiceUrl.
        steps.sdk.showCustomerService(steps.game);
        WebManagerCenterActivity service = started(WebManagerCenterActivity.class);
        assertEquals(Global.serviceUrl, shadowOf(web(service)).getLastLoadedUrl());
        assertTrue(page(web(service), "getSDKInfo", null).getJSONObject("content").has("customerServiceUrl"));
    }
}
