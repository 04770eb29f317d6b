/*
 * Drives the QR scanner, CaptureActivity, against PC login and pay sessions created through
 * CentreEndpoints, with ShadowCameraDevice showing whatever image bytes are set. setUp logs in a
 * tourist and grants CAMERA so the scanner can open, and tearDown clears the camera image so no
 * code stays in view. pcSession plays the PC page: it creates a session and, when asked, holds
 * that session's QR image up to the camera. For a login code, the session moves to CONFIRM on scan
 * and to SUCCESS once the player confirms. A pay code instead opens the pay page, whose finish
 * notice moves the session to PRE_ORDER.
 */
package com.torrevan.logic.google.zxing.activity;

import static com.torrevan.logic.GameSteps.fetch;
import static com.torrevan.logic.GameSteps.page;
import static com.torrevan.logic.GameSteps.pump;
import static com.torrevan.logic.GameSteps.shown;
import static com.torrevan.logic.GameSteps.started;
import static com.torrevan.logic.GameSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ly.sdk.platform.LYPlatform;
import com.torrevan.logic.GameSteps;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import standin.CentreEndpoints;
import standin.ShadowCameraDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureActivityTest {
    @Rule
    public final GameSteps steps = new GameSteps();
    private LoginResult me;

    @Before
    public void setUp() throws Exception {
        steps.init();
        me = steps.touristLogin();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        ShadowCameraDevice.show(null);
    }

    /** What the PC's page does: opens a session and shows its code. */
    private static CentreEndpoints.Session pcSession(JSONObject request, boolean holdUp) throws Exception {
        // fetch sends the request to the create route and returns the parsed body. Its data holds
        // the session uuid and qrImage.
        JsonObject data = fetch("/login/pc/scanCode/create", request, null).getAsJsonObject("data");
        String image = data.get("qrImage").getAsString();
        if (holdUp) {
            // Everything up to and including the first comma is cut before base64 decoding. An
            // image with no comma gives indexOf -1, so the +1 yields 0 and the whole string is
            // decoded.
            ShadowCameraDevice.show(Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1)));
        }
        // This is the session object the endpoint itself holds, so the test sees status changes as
        // the SDK talks to the server.
        return CentreEndpoints.SESSIONS.get(data.get("uuid").getAsString());
    }

    private CaptureActivity scan() {
        // scanQRCode on the SDK manager starts the scanner from the game Activity, and started
        // returns the CaptureActivity built from that launch.
        steps.sdk.scanQRCode(steps.game);
        return started(CaptureActivity.class);
    }

    @Test
    public void theLYScanCallOpensTheScannerWhichReportsTheScanThenThePlayersConfirmation() throws Exception {
        ByteArrayOutputStream blank = new ByteArrayOutputStream();
        // A blank 64x64 PNG gives the camera a frame with no code, so the scanner stays open until
        // the session's image is shown.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", blank);
        ShadowCameraDevice.show(blank.toByteArray());
        LYPlatform.getInstance().scanQRCode(steps.game);
        CaptureActivity scanner = started(CaptureActivity.class);
        assertFalse(scanner.isFinishing());

        // Type 1 with channelID pc is the PC login session. Holding it up makes the already open
        // scanner read it.
        CentreEndpoints.Session session = pcSession(new JSONObject().put("scanCodeType", 1).put("channelID", "pc"), true);
        // The scan report alone moves the session to CONFIRM and ties it to this player. The
        // dialog then waits for the player's answer.
        pump(() -> shown(AlertDialog.class) != null);
        assertEquals("CONFIRM", session.status);
        assertEquals(me.userId, session.user.userId);
        // The positive button sends the confirmation. The scanner then finishes, and the session's
        // login data names the player's id as a string under userGetTokenDTO.userID.
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(scanner::isFinishing);
        assertEquals("SUCCESS", session.status);
        assertEquals(String.valueOf(me.userId), session.loginData.getAsJsonObject("userGetTokenDTO").get("userID").getAsString());
        // The toast is posted to the main looper, so the looper is idled before the latest toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("电脑端已登录", ShadowToast.getTextOfLatestToast());

        // The camera still shows the used code, so a fresh scanner reports it again. The server
        // refuses, the scanner closes with a failure toast, and the session stays SUCCESS.
        CaptureActivity again = scan();
        pump(again::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("扫码上报失败", ShadowToast.getTextOfLatestToast());
        assertEquals("SUCCESS", session.status);
    }

    @Test
    public void aPayCodeOpensThePayPageWhichReportsTheOrder() throws Exception {
        // Type 2 carries an order id and money, which makes this a pay code rather than a login
        // code.
        CentreEndpoints.Session session = pcSession(new JSONObject().put("scanCodeType", 2).put("orderId", "PC-1").put("money", "6"), true);
        CaptureActivity scanner = scan();
        pump(scanner::isFinishing);
        // The scanner leaves the session uuid in Global.PC_QRCODE_STATE_PAY_UUID while the pay
        // page runs.
        assertEquals(session.uuid, Global.PC_QRCODE_STATE_PAY_UUID);
        WebManagerCenterActivity payPage = started(WebManagerCenterActivity.class);
        // The isPay extra marks the started WebManagerCenterActivity as the pay page, and the URL
        // it loads carries the uuid.
        assertTrue(payPage.getIntent().getBooleanExtra("isPay", false));
        WebView web = (WebView) view(payPage, "login_user_web_webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(session.uuid));
        // State 1 reports the order as done. The SDK passes this to the server, which moves the
        // session to PRE_ORDER, and the stored uuid is then emptied.
        page(web, "zfFinishNotify", new JSONObject().put("state", "1").put("orderId", "PC-1").put("money", "6"));
        pump(() -> "PRE_ORDER".equals(session.status));
        pump(() -> Global.PC_QRCODE_STATE_PAY_UUID.isEmpty());
    }
}
