/*
 * Exercises AntiAddictionManager against AntiAddictionEndpoints, where the test sets the server
 * clock and each player's real-name record, daily seconds and total seconds. init() clears the
 * manager, opens a new activity and returns the first state the init callback reports. The tests
 * expect 0 when play is allowed, 1 when a minor is limited and 2 when a tourist's trial time is
 * used up. Limit dialogs are found by their fragment tag: child, tourist or notice. The tests
 * cover the init rules, heartbeat counting, the monthly pay limit and the real-name page.
 */
package com.torrevan.plugin.antiaddiction;

import static com.torrevan.logic.GameSteps.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.view.RealNameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import standin.AntiAddictionEndpoints;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AntiAddictionManagerTest {
    /**
     * Serialised once from the endpoints' real-name config and passed to every init.
     */
    private static final String CONFIG = new Gson().toJson(AntiAddictionEndpoints.realNameConfig());
    private final AntiAddictionManager manager = AntiAddictionManager.getInstance();
    private final List<Integer> states = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        StandIns.startAll();
        AntiAddictionEndpoints.reset();
        // The server clock defaults to 15:00 today, an hour at which the tests let minors play.
        AntiAddictionEndpoints.time = at(15);
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Epoch milliseconds of today at hour:00 in local time; at(22), for example, gives ten in the
     * evening.
     */
    private static long at(int hour) {
        return LocalDate.now().atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Gives the player a verified real name and a birthday age years and one day ago, which keeps
     * the age steady on any run date; the record is returned so tests can set its durations.
     */
    private static AntiAddictionEndpoints.Player realName(String user, int age) {
        AntiAddictionEndpoints.Player player = AntiAddictionEndpoints.player(user);
        player.realNameStatus = "NPPA_SUC";
        player.realNameId = "RN-" + user;
        player.birthday = String.valueOf(LocalDate.now().minusYears(age).minusDays(1)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        return player;
    }

    /** A fresh game screen and player, then init with the server's config; returns the first state. */
    private int init(String user) {
        // The previous init is cleared on its own activity, and a new activity replaces it so
        // dialog lookups see only this init's fragments.
        manager.clear(activity);
        // This static flag is reset along with the manager because it outlives each init.
        Constant.isShowChildLimit = false;
        activity = Robolectric.setupActivity(Activity.class);
        Constant.USERID = user;
        states.clear();
        // init must accept the config, and pump waits because the first state arrives only after
        // the server answers.
        assertTrue(manager.init(activity, CONFIG, "1", (state, reason) -> states.add(state)));
        pump(() -> !states.isEmpty());
        return states.get(0);
    }

    private DialogFragment dialog(String tag) {
        // Pending fragment transactions run first, so a dialog shown just now can be found by its
        // tag.
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static String text(DialogFragment dialog) {
        return ((TextView) dialog.getView().findViewById(GetResUtils.getId(dialog.getActivity(), "edf_anti_tips_msg"))).getText().toString();
    }

    @Test
    public void initLetsAdultsOnAndLimitsMinorsByHoursAndDayTimeAndTouristsByTrialTime() {
        realName("adult", 30);
        assertEquals(0, init("adult"));
        assertNull(dialog("child"));

        // 5399 seconds is one second under the 5400-second daily limit (ninety minutes), and at
        // 8:00 the minor plays with no time limit set.
        realName("minor", 15).dayDuration.put(AntiAddictionEndpoints.today(), 5399L);
        AntiAddictionEndpoints.time = at(8);
        assertEquals(0, init("minor"));
        assertFalse(Constant.GAMETIMELIMIT);

        // At 22:00 the same minor is barred by the time of day, getting TIPS_PROHIBIT_TIME, and
        // GAMETIMELIMIT is set.
        AntiAddictionEndpoints.time = at(22);
        assertEquals(1, init("minor"));
        assertEquals(AntiAddictionManager.TIPS_PROHIBIT_TIME, dialog("child").getArguments().getInt("TipsType"));
        assertTrue(Constant.GAMETIMELIMIT);

        // Back at 15:00, reaching exactly 5400 seconds gives the day-duration tip instead.
        AntiAddictionEndpoints.time = at(15);
        AntiAddictionEndpoints.player("minor").dayDuration.put(AntiAddictionEndpoints.today(), 5400L);
        assertEquals(1, init("minor"));
        assertEquals(AntiAddictionManager.TIPS_DAY_DURATION, dialog("child").getArguments().getInt("TipsType"));

        // A tourist has 3600 seconds of trial in total: at 3599 the tourist still plays, while
        // 3600 gives state 2 and the one-hour tip.
        AntiAddictionEndpoints.player("tourist").totalDuration = 3599;
        assertEquals(0, init("tourist"));
        AntiAddictionEndpoints.player("tourist").totalDuration = 3600;
        assertEquals(2, init("tourist"));
        assertEquals("游客体验时长为1小时，现已用完，完成实名认证后即可继续游戏。", text(dialog("tourist")));
        // Waits until the newest server log mentions tourist_duration.
        pump(() -> AntiAddictionEndpoints.LOGS.get(AntiAddictionEndpoints.LOGS.size() - 1).contains("tourist_duration"));
    }

    @Test
    public void heartbeatCountsForegroundTimeOnlyAndLimitsWhenTheDayIsUsedUp() {
        AntiAddictionEndpoints.Player minor = realName("minor", 15);
        // The minor starts 90 seconds under the daily limit.
        minor.dayDuration.put(AntiAddictionEndpoints.today(), 5400L - 90);
        assertEquals(0, init("minor"));
        ShadowLooper main = shadowOf(Looper.getMainLooper());

        // After 60 seconds the server holds 5400 - 30, so the heartbeat reported all 60 seconds
        // played.
        main.idleFor(Duration.ofSeconds(60));
        pump(() -> minor.dayDuration.get(AntiAddictionEndpoints.today()) == 5400 - 30);
        // After twenty more seconds, createTimeTrackStart and stopHeartReport run; the server then
        // reaches 5400 - 10, so stopping sent the 20 seconds not yet reported.
        main.idleFor(Duration.ofSeconds(20));
        manager.createTimeTrackStart();
        manager.stopHeartReport();
        pump(() -> minor.dayDuration.get(AntiAddictionEndpoints.today()) == 5400 - 10);
        // Ten minutes between createTimeTrackStart and stopTimeTrack add nothing and show no
        // dialog.
        main.idleFor(Duration.ofMinutes(10));
        assertEquals(5400 - 10, (long) minor.dayDuration.get(AntiAddictionEndpoints.today()));
        assertNull(dialog("child"));

        // After stopTimeTrack, the next 60 seconds are counted: 5390 + 60 = 5450 is past 5400, so
        // the day-duration dialog appears and GAMETIMELIMIT is set.
        manager.stopTimeTrack();
        main.idleFor(Duration.ofSeconds(60));
        pump(() -> dialog("child") != null);
        assertEquals(5400 + 50, (long) minor.dayDuration.get(AntiAddictionEndpoints.today()));
        assertEquals(AntiAddictionManager.TIPS_DAY_DURATION, dialog("child").getArguments().getInt("TipsType"));
        assertTrue(Constant.GAMETIMELIMIT);
    }

    /**
     * Asks the pay limit for user with monthMoney; the callback's code and message are stored in
     * answer, and pump waits until the code is set.
     */
    private Object[] pay(String user, int monthMoney) {
        Constant.USERID = user;
        Object[] answer = new Object[2];
        manager.timeLimitPayTips(activity, 5006, monthMoney, (code, msg) -> {
            answer[0] = code;
            answer[1] = msg;
        });
        pump(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void payLimitRefusesMinorsOverTheMonthsLimitAndTouristsButNotAdults() {
        realName("adult", 30);
        init("adult");
        // An adult may pay 5000 in the month.
        assertEquals(0, pay("adult", 5000)[0]);

        realName("minor", 15);
        // For a 15-year-old, 200 passes and 250 is refused with 9010; the message names the 200
        // limit and the 250 total, and the same text fills the notice dialog.
        assertEquals(0, pay("minor", 200)[0]);
        Object[] refused = pay("minor", 250);
        assertEquals(9010, refused[0]);
        assertEquals("根据国家防沉迷规定，您每月充值上限为200元，本月充值250元已超出上限，无法继续充值。", refused[1]);
        assertEquals(refused[1], text(dialog("notice")));

        // A 7-year-old is refused even 6, as is a tourist with no real-name record.
        realName("child", 7);
        assertEquals(9010, pay("child", 6)[0]);
        assertEquals(9010, pay("tourist", 6)[0]);
    }

    @Test
    public void realNamePageLiftsTheTouristLimitAndTellsTheQueryAndChangeCallbacks() {
        // The tourist's trial is used up, so init gives state 2 and shows the tourist dialog.
        AntiAddictionEndpoints.player("tourist").totalDuration = 3600;
        assertEquals(2, init("tourist"));
        List<InitBean> queried = new ArrayList<>();
        List<InitBean> changed = new ArrayList<>();
        manager.setRealNameQueryCallBack(queried::add);
        manager.setRealNameInfoChangeCallBack(changed::add);
        // Before verification, the query callback gets an empty realNameStatus.
        manager.queryRealNameInfo(activity);
        pump(() -> queried.size() == 1);
        assertEquals("", queried.get(0).getRealNameStatus());

        // The tourist dialog's right button starts RealNameActivity.
        dialog("tourist").getView().findViewById(GetResUtils.getId(activity, "edf_anti_tips_right")).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), intent.getComponent().getClassName());
        RealNameActivity page = Robolectric.buildActivity(RealNameActivity.class, intent).setup().get();
        EditText name = page.findViewById(GetResUtils.getId(page, "edf_realname_name"));
        EditText idCard = page.findViewById(GetResUtils.getId(page, "edf_realname_idcard"));
        name.setText("张三");
        idCard.setText("110105194912310021");
        // This ID number is rejected with the 身份证号码有误 toast, and the page stays open.
        page.findViewById(GetResUtils.getId(page, "edf_realname_submit")).performClick();
        pump(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // A number differing only in its last character is accepted. Init state 0 is reported
        // again, the page closes, the second query gives NPPA_SUC, the change callback fires once
        // with the same real-name id, and the tourist dialog is gone.
        idCard.setText("11010519491231002X");
        page.findViewById(GetResUtils.getId(page, "edf_realname_submit")).performClick();
        pump(() -> states.contains(0));
        assertTrue(page.isFinishing());
        assertEquals("NPPA_SUC", queried.get(1).getRealNameStatus());
        assertEquals(1, changed.size());
        assertEquals(queried.get(1).getRealNameId(), changed.get(0).getRealNameId());
        assertEquals("NPPA_SUC", Constant.REAL_NAME_STATE);
        assertNull(dialog("tourist"));

        // showNoticeView uses the notice tag with NOTICE_REAL_NAME and the edf_anti_noticeTips
        // text.
        manager.showNoticeView(activity);
        assertEquals(AntiAddictionManager.NOTICE_REAL_NAME, dialog("notice").getArguments().getInt("TipsType"));
        assertEquals(GetResUtils.getString(activity, "edf_anti_noticeTips"), text(dialog("notice")));
    }
}
