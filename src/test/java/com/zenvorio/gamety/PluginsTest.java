/*
 * Drives the game's plugins the way the game calls them: through CommonSDK.onEvent and the plugin
 * getters on BaseGameActivity and PluginManager. Each test checks what comes back: the strings
 * UnityPlayer.messages collects for the game, activities and notifications caught by Robolectric
 * shadows, and log lines under each plugin's tag. GameRule starts the game activity before a test
 * touches any plugin. Calls that answer on the main looper are followed by idle(), so their
 * answers are in place before the asserts read them.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.zenvorio.gamety.thirdparty.JiGuangPushMessageReceiver;

import cn.jpush.android.api.NotificationMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The push, share, ThinkingData, crash report and TerSafe plugins, driven as the game drives them. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Starts the game for each test. startGame returns the BaseGameActivity it built, and
     * controllers holds the activity controllers, which the TerSafe test pauses and resumes to
     * drive the app lifecycle.
     */
    @Rule
    public GameRule game = new GameRule();

    /**
     * Runs every task now queued on the main looper; answers the plugins post there only reach
     * UnityPlayer.messages once this has run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns only the message text of each Log call under tag, in logging order, so a test can
     * compare a whole sequence or pick the last entry.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void pushRegistersAndAnswersTopicCalls() {
        game.startGame();
        CommonSDK common = BaseGameActivity.getCommonSDK();
        // The init event answers with an empty string, and from then on the registration id is
        // exactly 19 lowercase hex digits.
        assertEquals("", common.onEvent("PushSDKInitEvent", ""));
        assertTrue(common.getRegId().matches("[0-9a-f]{19}"));

        // Worked sequence: subscribing news and events answers OnSubTopicResult 0, and
        // unsubscribing news answers OnClearTopicResult 0. getAllTopic then lists only "events;",
        // with a separator after every topic. Subscribing both again brings back "news;events;". A
        // topic with a space in it answers 6005 instead of 0, and every answer arrives only after
        // idle().
        common.subscribe("news;events", null);
        idle();
        common.unsubscribe("news", "");
        idle();
        common.getAllTopic();
        idle();
        common.subscribe("news;events", null);
        idle();
        common.getAllTopic();
        idle();
        common.subscribe("bad topic", null);
        idle();
        assertEquals(Arrays.asList("OnSubTopicResult 0", "OnClearTopicResult 0", "OnAllPushTopicResult events;",
                "OnSubTopicResult 0", "OnAllPushTopicResult news;events;", "OnSubTopicResult 6005"),
                UnityPlayer.messages);
    }

    @Test
    public void onlyATappedPushNotificationOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        JiGuangPushMessageReceiver receiver = new JiGuangPushMessageReceiver();
        // Arrival, dismissal and a notification that was not shown leave the application's start
        // queue empty.
        receiver.onNotifyMessageArrived(app, new NotificationMessage());
        receiver.onNotifyMessageDismiss(app, new NotificationMessage());
        receiver.onNotifyMessageUnShow(app, new NotificationMessage());
        // The first null check proves none of the three callbacks above started anything; only
        // onNotifyMessageOpened starts BaseGameActivity, matched here by its component class name.
        assertNull(shadowOf(app).getNextStartedActivity());
        receiver.onNotifyMessageOpened(app, new NotificationMessage());
        assertEquals(BaseGameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void localNotificationIsPosted() {
        BaseGameActivity activity = game.startGame();
        // The push plugin builds and posts the notification itself, from the title and text alone.
        PluginManager.getInstance().getPushSDK().sendLocalNotification("Energy", "Your energy is full");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The plugin posts under notification id 1, so the shadow NotificationManager finds it by
        // that id.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Energy", shadowOf(notification).getContentTitle().toString());
        assertEquals("channelid1", notification.getChannelId());
        assertTrue(shadowOf(notification.contentIntent).isImmutable()); // Android 12 refuses one with no mutability flag
    }

    @Test
    public void shareAnswersTheGameOnceConfigured() throws Exception {
        BaseGameActivity activity = game.startGame();
        // Registers a package under that name in the shadow package manager, so the share plugin
        // finds it installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        ShareBase share = BaseGameActivity.getMobShareSDK();
        // Before ShareSDKInitEvent the share plugin sends the game nothing for a share, not even a
        // failure.
        share.shareText(22, "unconfigured");
        idle();
        assertTrue(UnityPlayer.messages.isEmpty());

        // The init string holds two leading values, then one part per platform, each named before
        // '#' with comma-separated Name=Value fields.
        BaseGameActivity.getCommonSDK().onEvent("ShareSDKInitEvent",
                "mobkey;mobsecret;Wechat#AppId=wx5c1,AppSecret=s1;WechatMoments#AppId=wx5c1,AppSecret=s1");
        // Once configured, each share answers ActionMobShare with one word. The three expected
        // messages come, in order, from shareText 23, the existing photo, and shareText 24.
        share.shareText(23, "Join me");
        idle();
        // A real file under the app's files dir, so the first sharePhoto finds it; the ".gone"
        // path after it does not exist and adds no message at all.
        File photo = new File(activity.getFilesDir(), "shot.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        share.sharePhoto(22, photo.getPath());
        idle();
        share.sharePhoto(22, photo.getPath() + ".gone");
        idle();
        share.shareText(24, "no QQ here");
        idle();
        assertEquals(Arrays.asList("ActionMobShare success", "ActionMobShare success", "ActionMobShare client"),
                UnityPlayer.messages);
    }

    @Test
    public void thinkingDataTracksOnBothInstances() throws Exception {
        game.startGame();
        ThinkingBase td = BaseGameActivity.getThinkingDataSDK();
        // FuncKey_Login takes the account id before ';' (u123 here); later events carry it until
        // FuncKey_Logout. The FuncKey_ calls themselves are never uploaded as events.
        td.onThinkingEvent("", "FuncKey_Login", "u123;s2");
        // Channel "" or null goes to the td-client-gathering instance and "Operation" to
        // td-operation-gathering. Within Content, the '=' and ';' stay inside the value, as the
        // expected JSON shows.
        td.onThinkingEvent("Client", "MarkKey_Level", "Level=3;Content=a=b;c");
        // The pay event's properties come out as {"Amount":"6"}: the trailing part without '=' is
        // not kept.
        td.onThinkingEvent("Operation", "MarkKey_Pay", "Amount=6;Empty");
        td.onThinkingEvent("", "FuncKey_Flush", "");
        td.onThinkingEvent("", "FuncKey_Logout", "");
        // Sent after logout, so this event carries no #account_id.
        td.onThinkingEvent(null, "MarkKey_Quit", "At=menu");
        td.onThinkingEvent("", "FuncKey_Flush", "");

        // Three uploads in all. The first flush sends one batch per instance (Level to client, Pay
        // to operation), and the second flush sends the Quit batch.
        List<String> sent = logs("ThinkingData");
        assertEquals(3, sent.size());
        JSONObject level = batch(sent.get(0), "td-client-gathering").getJSONObject(0);
        assertEquals("MarkKey_Level", level.getString("#event_name"));
        assertEquals("u123", level.getString("#account_id"));
        assertEquals("{\"Level\":\"3\",\"Content\":\"a=b;c\"}", level.getJSONObject("properties").toString());
        JSONObject pay = batch(sent.get(1), "td-operation-gathering").getJSONObject(0);
        assertEquals("u123", pay.getString("#account_id"));
        assertEquals("{\"Amount\":\"6\"}", pay.getJSONObject("properties").toString());
        JSONObject quit = batch(sent.get(2), "td-client-gathering").getJSONObject(0);
        assertEquals("MarkKey_Quit", quit.getString("#event_name"));
        assertFalse(quit.has("#account_id"));
    }

    /**
     * Checks that one logged upload is a POST to the local sync endpoint for appId. It then parses
     * everything after " data=" (six characters, hence the +6) as that instance's JSON array of
     * events.
     */
    static JSONArray batch(String sent, String appId) throws Exception {
        assertTrue(sent, sent.startsWith("POST http://127.0.0.1:18666/td/sync appid=" + appId + " data="));
        return new JSONArray(sent.substring(sent.indexOf(" data=") + 6));
    }

    @Test
    public void crashReportCarriesRoleAndSubmittedData() throws Exception {
        game.startGame();
        CommonSDK common = BaseGameActivity.getCommonSDK();
        // The value is set under the crash key after '&'; it shows up as the report's extra field.
        common.onEvent("EventSetNativePlayerPrefs", Defines.PlayerPrefsKey_Crash_CharGenerate + "&warrior-7");
        common.onEvent("EventUnityLoadFinish", "");
        common.onEvent("EventSynGameRoleID", "90001");
        // Only well-formed pairs survive: the empty part, "bad:x:y" with two colons and "none:"
        // with no value are dropped. That leaves lv=10 and vip=2 next to the GameRoleID=90001 set
        // by the previous event.
        common.onEvent("EventKeySubmitData", "lv:10;;vip:2;bad:x:y;none:");
        idle();

        // An uncaught exception on a plain named thread reaches the crash handler the plugin set,
        // which logs a report under the Bugly tag; join waits for that before the logs are read.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "render");
        thread.start();
        thread.join();
        // Takes the last report, since earlier Bugly log lines may come from setup.
        List<String> reports = logs("Bugly");
        String report = reports.get(reports.size() - 1);
        assertTrue(report, report.startsWith("crash report"));
        assertTrue(report, report.contains(" app=bugly-gathering version=1.0(0) channel=1 "));
        assertTrue(report, report.contains(" userData={GameRoleID=90001, lv=10, vip=2} extra=warrior-7\n"));
        assertTrue(report, report.contains("IllegalStateException: boom"));
    }

    @Test
    public void terSafeFollowsCreateLoginPauseAndResume() {
        game.startGame();
        CommonSDK common = BaseGameActivity.getCommonSDK();
        // Only the third login, with a numeric id and both tokens, reaches onUserLogin. "abc" as
        // the id, and a call without tokens, log nothing.
        common.onEvent("EventKeyTerSafeLogin", "2;abc;tokA;tokB");
        common.onEvent("EventKeyTerSafeLogin", "2;1001");
        common.onEvent("EventKeyTerSafeLogin", "2;1001;tokA;tokB");
        // The startup resume logged before any login shows "user null"; this pause and resume log
        // the logged-in user as entry:openid, 2:1001.
        game.controllers.get(0).pause().resume();
        assertEquals(Arrays.asList("initEx app 20471", "ioctl AllowAPKCollect", "onAppResume user null",
                "onUserLogin entry 2 open id 1001", "onAppPause user 2:1001", "onAppResume user 2:1001"),
                logs("TP2Sdk"));
    }
}
