/*
 * Robolectric tests for LYPlatform.showNotice. They seed notices in LYEndpoints, record the query
 * the client sends, and follow the listener events through the dialog. A notice with a detail URL
 * shows an AlertDialog whose neutral button opens LYProtocolActivity with that URL and then
 * dismisses with code 1. No notice, or a failing notice endpoint, ends in a single dismiss with
 * code 7 or 8. awaitEvents polls the main looper because the server's answer arrives
 * asynchronously.
 */
package com.ly.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ly.sdk.LYSDK;
import com.ly.sdk.notice.AnnouncementType;
import com.ly.sdk.notice.IAnnouncementListener;
import com.ly.sdk.platform.LYPlatform;
import com.ly.sdk.protocol.LYProtocolActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.AccountServer;
import standin.LYEndpoints;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LYNoticeTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final IAnnouncementListener listener = new IAnnouncementListener() {
        @Override
        public void onAnnouncementShow(AnnouncementType type, HashMap<String, Object> extra) {
            events.add("show " + type);
        }

        @Override
        public void onAnnouncementClick(AnnouncementType type, HashMap<String, Object> extra) {
            events.add("click " + extra.get("url"));
        }

        @Override
        public void onAnnouncementDismiss(int code, String msg) {
            events.add("dismiss " + code);
        }

        @Override
        public void onAnnouncementDataTrack(JSONObject jsonObject) {
        }
    };

    @Before
    public void setUp() {
        StandIns.startAll();
        // Both maps are static, so clearing them keeps one test's notices and queries out of the
        // next.
        LYEndpoints.NOTICES.clear();
        LYEndpoints.QUERIES.clear();
        // setup() creates, starts and resumes the activity, which then serves as the SDK context
        // for dialogs and page launches.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LYSDK.getInstance().setContext(activity);
    }

    @After
    public void tearDown() {
        // Faults set with AccountServer.fail would otherwise carry over into later tests.
        AccountServer.clearFaults();
    }

    /**
     * Polls up to 250 × 20 ms, about five seconds, and returns quietly on timeout, so the
     * assertions that follow report what was missing.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 250 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void serverNoticeShowsAndItsDetailOpensThePageThenDismisses() throws Exception {
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "NOTICE");
        notice.addProperty("title", "停服维护");
        notice.addProperty("content", "今晚22点停服维护两小时");
        notice.addProperty("url", "https://notice.example/detail");
        // Keyed by scene id, which the request below must send as sceneId.
        LYEndpoints.NOTICES.put("5", notice);

        LYPlatform.getInstance().showNotice("5", listener);
        awaitEvents(1);

        // The first recorded query carries the scene id and platform "2".
        assertEquals("5", LYEndpoints.QUERIES.get(0).get("sceneId").getAsString());
        assertEquals("2", LYEndpoints.QUERIES.get(0).get("platform").getAsString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("今晚22点停服维护两小时", shadowOf(dialog).getMessage().toString());
        // The neutral button is the detail action; idling the looper afterwards runs anything the
        // click queued.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(LYProtocolActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://notice.example/detail", page.getStringExtra("url"));
        // Show, click and dismiss arrive in that order, and the click carries the notice URL.
        assertEquals(List.of("show NOTICE", "click https://notice.example/detail", "dismiss 1"), events);
    }

    @Test
    public void noNoticeOrNoServerStillEndsInDismiss() throws Exception {
        // No notice was seeded for scene 5, so the client shows a toast and dismisses with code 7.
        LYPlatform.getInstance().showNotice("5", listener);
        awaitEvents(1);
        assertEquals(List.of("dismiss 7"), events);
        assertEquals("暂无公告。", ShadowToast.getTextOfLatestToast());

        // A 500 from the notice endpoint gives a different dismiss code, 8.
        AccountServer.fail("/ly/notice", 500);
        LYPlatform.getInstance().showNotice("5", listener);
        awaitEvents(2);
        assertEquals(List.of("dismiss 7", "dismiss 8"), events);
    }
}
