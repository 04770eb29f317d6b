/*
 * Runs channel routes that need the optional plugin classes. One is the DouYin mini game, chosen
 * through the plugin's static runningCloud flag; the other is a tourist login whose pays go
 * through tianqiong. Each test follows the ChannelTestBase steps of init, login and pay, then
 * checks the channel's RECORD. Because the flag is static, leaveMiniGame resets it after every
 * test, including one that fails midway.
 */
package com.torrevan.logic.login.thirdparty;

import static com.torrevan.logic.GameSteps.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrevan.logic.GameSteps.Recorder;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.plugin.dyminigame.DouYinMiniGamePlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.ChannelEndpoints;
import standin.PayEndpoints;

/** Channel builds: the optional plugins are on the class path (surefire execution channel-plugins, see pom.xml). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelRoutesWithPluginsTest extends ChannelTestBase {

    @After
    public void leaveMiniGame() {
        DouYinMiniGamePlugin.runningCloud = false;
    }

    @Test
    public void douYinMiniGameLogsInWithItsCodeAndPaysThroughDouYin() {
        // The flag is set before init so the SDK takes the mini game route from the start. doLogin
        // then logs in without the login screen.
        DouYinMiniGamePlugin.runningCloud = true;
        init();
        sdk.doLogin(game, login);
        LoginResult result = loggedIn();
        assertEquals("douyin_mini_game", result.getLoginType());
        assertEquals(result.userId, ChannelEndpoints.ACCOUNTS.get("douyinmini:" + ChannelEndpoints.PLAYER).userId);
        // The login uses up its code, so the channel holds no codes afterwards.
        assertTrue(ChannelEndpoints.CODES.isEmpty());

        // A pay the player does not finish and a pre-order answer without data both end in 1002.
        // Only once playerPays is true does the pay reach 1004, with a DouYin mini pay as the last
        // record.
        assertEquals(1002, pay(600));
        PayEndpoints.preOrderWithoutData = true;
        assertEquals(1002, pay(600));
        PayEndpoints.preOrderWithoutData = false;
        ChannelEndpoints.playerPays = true;
        assertEquals(1004, pay(600));
        assertTrue(ChannelEndpoints.RECORD.get(ChannelEndpoints.RECORD.size() - 1).startsWith("douyinmini pay "));

        Recorder<Object> shortcut = new Recorder<>();
        // Functions 12 and 10 each answer once with false. Function 10 is asked after runningCloud
        // is cleared, so it runs outside the mini game.
        sdk.channelCustomFunction(game, 12, shortcut);
        pump(shortcut::answered);
        assertEquals(Arrays.asList(false), shortcut.ok);
        DouYinMiniGamePlugin.runningCloud = false;
        Recorder<Object> scene = new Recorder<>();
        sdk.channelCustomFunction(game, 10, scene);
        pump(scene::answered);
        assertEquals(Arrays.asList(false), scene.ok);
    }

    @Test
    public void tianQiongPaysWhenOnlyItsPluginIsThere() {
        init();
        tap(loginScreen(), "游客");
        loggedIn();
        // The codes follow the same pattern as the mini game: 1002 until the player pays, then
        // 1004. The last record must then name the cp order id and the amount 1200.
        assertEquals(1002, pay(1200));
        ChannelEndpoints.playerPays = true;
        assertEquals(1004, pay(1200));
        assertTrue(ChannelEndpoints.RECORD.get(ChannelEndpoints.RECORD.size() - 1).matches("tianqiong pay cp-\\d+ 1200"));
    }
}
