/*
 * Checks the debug panel that is opened by tapping the login screen's SDK version. Without
 * openDebugPanel in the server's serverEnvironmentConfig nothing opens; with it, the panel starts,
 * prints the server address and device ids into its log, and flips the gray-version and debug-log
 * switches. tearDown resets those two static flags so they do not leak into later tests.
 */
package com.torrevan.logic.view;

import static com.torrevan.logic.GameSteps.started;
import static com.torrevan.logic.GameSteps.view;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.GameSteps;
import com.torrevan.logic.login.thirdparty.MSADeviceIdUtil;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.LoginEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugPanelActivityTest {
    @Rule
    public final GameSteps steps = new GameSteps();

    @After
    public void tearDown() {
        ConstantUtils.isGrayVersion = false;
        DebugHelper.getInstance().setLogOn(false);
    }

    /** Ten quick taps on the login screen's version. */
    private static void tapVersion(GameSteps steps) {
        // Each call logs in again and builds a new login screen from the intent that doLogin
        // queued, then clicks the version label in a row with no clock advance in between.
        steps.sdk.doLogin(steps.game, steps.login);
        LoginContainerActivity screen = started(LoginContainerActivity.class);
        for (int i = 0; i < 11; i++) {
            view(screen, "edf_login_sdk_version").performClick();
        }
    }

    @Test
    public void panelOpensOnlyWhenTheServerAllowsItAndShowsAndSwitches() throws Exception {
        steps.init();
        tapVersion(steps);
        // Without the flag, the taps start nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        JsonObject environment = new JsonObject();
        environment.addProperty("openDebugPanel", true);
        // The flag goes into the login config, and init runs again so the SDK reads the changed
        // config.
        LoginEndpoints.CONFIG.add("serverEnvironmentConfig", environment);
        steps.init();
        // Saved before the panel opens, so the panel can print OAID：oaid-7.
        MSADeviceIdUtil.getInstance().saveMSADeviceId("oaid-7", "", "");
        tapVersion(steps);
        DebugPanelActivity panel = started(DebugPanelActivity.class);
        ListView rows = (ListView) view(panel, "edf_panel_listview");
        // Lays out the list rows so that getChildAt returns real views.
        shadowOf(rows).populateItems();
        // Rows 4 and 5 write into the output log; together they print the local server address,
        // the OAID and the deviceId stored in the edfdeviceids preferences.
        for (int position : new int[]{4, 5}) {
            rows.performItemClick(rows.getChildAt(position), position, position);
        }
        String output = ((TextView) view(panel, "edf_panel_output_log")).getText().toString();
        assertTrue(output, output.contains("http://127.0.0.1:18666"));
        assertTrue(output, output.contains("OAID：oaid-7"));
        assertTrue(output, output.contains(SharedPreferencesUtils.getStringValueFormXML(panel, "edfdeviceids", "deviceId")));

        ((Switch) rows.getChildAt(2).findViewById(GetResUtils.getId(panel, "edf_panel_switch"))).setChecked(true);
        ((Switch) rows.getChildAt(3).findViewById(GetResUtils.getId(panel, "edf_panel_switch"))).setChecked(true);
        // Rows 2 and 3 hold the switches; checking them turns on the gray version, both as the
        // static flag and in edfdeviceids, and turns on the debug log.
        assertTrue(ConstantUtils.isGrayVersion);
        assertTrue(SharedPreferencesUtils.getBooleanValueFormXML(panel, "edfdeviceids", "grayversion"));
        assertTrue(DebugHelper.getInstance().isLogOn());
    }
}
