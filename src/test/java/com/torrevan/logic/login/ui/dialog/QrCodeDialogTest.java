/*
 * Runs the QR-code login from start to finish. Turning on h5ScanCodeSwitch in the LoginEndpoints
 * config before steps.init() makes doLogin open a LoginContainerActivity that holds a
 * QrCodeDialog, and that dialog's WebView loads the centre's QR page. The test then acts for the
 * page through page() bridge calls and for an already logged-in phone through fetch() calls, all
 * tied together by one session uuid. It checks that the login data handed back through the page
 * reaches the game's login callback as the phone's user, and that both the screen and the dialog
 * close.
 */
package com.torrevan.logic.login.ui.dialog;

import static com.torrevan.logic.GameSteps.fetch;
import static com.torrevan.logic.GameSteps.page;
import static com.torrevan.logic.GameSteps.pump;
import static com.torrevan.logic.GameSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.torrevan.logic.GameSteps;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CentreEndpoints;
import standin.LoginEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrCodeDialogTest {
    @Rule
    public final GameSteps steps = new GameSteps();

    @Test
    public void qrPageHandsThePhonesLoginToTheGame() throws Exception {
        // The switch is written into the shared config before init runs, so the login screen that
        // doLogin opens carries the QR dialog under the fragment tag looked up below.
        LoginEndpoints.CONFIG.getAsJsonObject("loginMethodConfig").addProperty("h5ScanCodeSwitch", "1");
        steps.init();
        steps.sdk.doLogin(steps.game, steps.login);
        LoginContainerActivity screen = started(LoginContainerActivity.class);
        QrCodeDialog dialog = (QrCodeDialog) screen.getFragmentManager().findFragmentByTag("QrCodeDialog");
        WebView web = (WebView) dialog.getView();
        // The dialog's root view is the WebView itself, so its last loaded URL must be the centre
        // host plus the QR page path.
        assertEquals(CentreEndpoints.HOST + "/h5/qrcode", shadowOf(web).getLastLoadedUrl());

        // the page opens a session with the device's info and shows its code; a logged-in phone scans and confirms it
        JSONObject device = page(web, "getQrCodeInfo", null).getJSONObject("content").put("scanCodeType", 1);
        // The device info comes from the page, with scanCodeType 1 added above, and must name the
        // game's package. Posting it creates the session, and the uuid it returns keys every later
        // scan-code call.
        assertEquals(screen.getPackageName(), device.getString("packageName"));
        String uuid = fetch("/login/pc/scanCode/create", device, null).getAsJsonObject("data").get("uuid").getAsString();
        // A second user and its token are registered with LoginEndpoints, so the scan-code login
        // calls below authenticate as user 20001 through "phone-token".
        LoginEndpoints.User phone = new LoginEndpoints.User();
        phone.userId = 20001;
        phone.account = "player20";
        LoginEndpoints.USERS.put("20001", phone);
        LoginEndpoints.TOKENS.put("phone-token", phone);
        // The phone moves the session through CONFIRM and then SUCCESS, in that order, and the
        // result call without a token then reports SUCCESS.
        for (String status : new String[]{"CONFIRM", "SUCCESS"}) {
            fetch("/login/pc/scanCode/login", new JSONObject().put("uuid", uuid).put("pcScanCodeLoginStatus", status), "phone-token");
        }
        JsonObject result = fetch("/login/pc/scanCode/result", new JSONObject().put("uuid", uuid), null).getAsJsonObject("data");
        assertEquals("SUCCESS", result.get("status").getAsString());
        // The result's loginData goes back to the page as a JSON string under "data". pump waits
        // until the game's login recorder holds a success.
        page(web, "qrCodeLoginData", new JSONObject().put("data", result.get("loginData").toString()));
        pump(() -> !steps.login.ok.isEmpty());

        // The handed result must name user 20001 and carry a token that LoginEndpoints maps back
        // to that same phone user.
        JSONObject handed = new JSONObject(steps.login.ok.get(0).getPcQrCodeResult()).getJSONObject("userGetTokenDTO");
        assertEquals("20001", handed.getString("userID"));
        assertEquals(phone, LoginEndpoints.TOKENS.get(handed.getString("token")));
        assertTrue(screen.isFinishing());
        // The dialog is still added until the main looper runs the pending work, which is why the
        // looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
