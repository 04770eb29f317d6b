/*
 * Singleton that enforces anti-addiction rules for the current user. init parses the real-name
 * config into Constant flags and local limits, then calls checkLimit(0). checkLimit fetches
 * real-name info when the user changed, then reportTime sends the played seconds. The server's
 * currentTime, curDayDuration and totalDuration go to decide, which calls limit or pass. The init
 * callback stays registered until the first pass. While playing, mHeartTask reports time every
 * mHeartInterval seconds on the main looper; the background and resume methods pause and restart
 * it, and clear resets user state. Pay checks fetch real-name info afresh on every call.
 */
package com.torrevan.plugin.antiaddiction;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.EdfSLSUtils;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.http.HttpHelper;
import com.torrevan.plugin.antiaddiction.util.AntiAddictionDialogs;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;

/**
 * 防沉迷：按服务端实名配置校验游客体验时长、未成年人禁玩时段与当日时长，游戏中心跳上报时长，
 * 充值前校验未成年人月充值上限，实名查询与实名信息变化回调
 */
public class AntiAddictionManager {
    /** 校验结果：继续游戏 */
    public static final int STATE_CONTINUE = 0;
    /** 校验结果：未成年人受限 */
    public static final int STATE_CHILD_LIMIT = 1;
    /** 校验结果：游客体验时间已用完 */
    public static final int STATE_TOURIST_LIMIT = 2;
    /** 校验结果：实名或时长请求失败 */
    public static final int STATE_CHECK_FAILED = -1;
    /** ChildLimit：禁玩时段 */
    public static final int TIPS_PROHIBIT_TIME = 1;
    /** ChildLimit：当日时长已用完 */
    public static final int TIPS_DAY_DURATION = 2;
    /** NoticeView：实名提醒 */
    public static final int NOTICE_REAL_NAME = 1;
    /** NoticeView：充值限制 */
    public static final int NOTICE_PAY_LIMIT = 2;
    /** 充值被防沉迷拒绝 */
    public static final int PAY_LIMIT_CODE = 9010;

    /**
     * state is one of the STATE_ constants; the second argument is the limit reason or failure
     * message, and is empty on continue.
     */
    public interface InitCallBack {
        void state(int state, String triggerRadio);
    }

    /**
     * closeCode is STATE_CONTINUE to allow the payment or PAY_LIMIT_CODE to refuse it, with msg as
     * the text to show.
     */
    public interface AntiCallBack {
        void state(int closeCode, String msg);
    }

    public interface RealNameQueryResultCallBack {
        void result(InitBean bean);
    }

    public interface RealNameInfoChangeCallBack {
        void result(InitBean bean);
    }

    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();
    /**
     * Main-looper handler, so mHeartTask always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private InitCallBack mInitCallBack;
    private RealNameQueryResultCallBack mQueryCallBack;
    private RealNameInfoChangeCallBack mChangeCallBack;
    private InitBean mRealNameInfo;
    /**
     * User id the cached mRealNameInfo belongs to; checkLimit reuses the cache only while this
     * equals Constant.USERID.
     */
    private String mInfoUserId;
    /** 未成年人每日可玩时长、游客体验时长、心跳间隔（秒） */
    private long mDayDuration;
    private long mTouristDuration;
    private long mHeartInterval;
    /** [{belowAge, monthMoney}]：未满belowAge岁每月充值上限 */
    private JSONArray mPayLimits;
    /**
     * True while mHeartTask is scheduled; it keeps resumeHeartReport from posting a second copy.
     */
    private boolean mHeartRunning;
    /**
     * Set only by stopHeartReport, so stopTimeTrack restarts heartbeats only if they were running
     * before going to the background.
     */
    private boolean mHeartPaused;
    /**
     * elapsedRealtime in ms up to which play time has already been reported.
     */
    private long mLastHeartTime;
    /**
     * Zero means no background period is being tracked.
     */
    private long mBackgroundStart;
    /**
     * Sequence number of the latest heartbeat request; older answers are compared against it and
     * dropped.
     */
    private int mReportCount;
    /**
     * Refusal text from the most recent pay limit; empty until the first refusal.
     */
    private String mPayTips = "";

    /**
     * Reports time and re-posts itself; only limit, stopHeartReport and clear remove it.
     */
    private final Runnable mHeartTask = new Runnable() {
        @Override
        public void run() {
            reportPlayTime();
            mHandler.postDelayed(this, mHeartInterval * 1000);
        }
    };

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    /**
     * 读取实名配置、按版本更新提示文案并开始校验；配置无法解析时返回false且不回调
     */
    public boolean init(Activity activity, String realNameConfig, String tipsTextVersion, InitCallBack callBack) {
        // A null activity fails before any config is read or any callback is stored.
        if (activity == null) {
            return false;
        }
        try {
            // Only this constructor can throw, since the opt getters do not, so on a parse failure
            // no Constant field or limit has been changed.
            JSONObject config = new JSONObject(realNameConfig);
            Constant.NEEDLOGINAUTH = config.optBoolean("needLoginAuth");
            Constant.AUTHURL = config.optString("authUrl");
            Constant.NDAUrl = config.optString("ndaUrl");
            Constant.NONAGEPROHIBITTIME = config.optString("nonageProhibitTime");
            mDayDuration = config.optLong("dayDuration");
            mTouristDuration = config.optLong("touristDuration");
            // A missing heartbeatInterval defaults to 60 s. A missing dayDuration or
            // touristDuration becomes 0, which decide treats as already used up, because any
            // duration is >= 0.
            mHeartInterval = config.optLong("heartbeatInterval", 60);
            mPayLimits = config.optJSONArray("payLimits");
        } catch (JSONException e) {
            LogUtils.e(e, "EDF", "realNameConfig parse failed");
            return false;
        }
        mActivity = activity;
        mInitCallBack = callBack;
        Constant.CONTEXT = activity.getApplicationContext();
        Constant.APP_PACKAGE_NAME = activity.getPackageName();
        Constant.ISDEBUG = DebugHelper.getInstance().isDebugOn();
        // Rule text is fetched only when the version differs from the stored one; the fetch is
        // asynchronous and init does not wait for it.
        if (!TextUtils.equals(tipsTextVersion, ParseTextUtils.getRealnametext(activity, "version"))) {
            loadRuleText(tipsTextVersion);
        }
        checkLimit(0);
        return true;
    }

    private void loadRuleText(final String version) {
        HttpHelper.getRuleText(Constant.CONTEXT, version, new GsonCallback<ResultBean<RealNameTextBean>>() {
            @Override
            public void onFinish(ResultBean<RealNameTextBean> result) {
                ParseTextUtils.parseRealNameText(Constant.CONTEXT, version, result.getData());
            }

            @Override
            public void onFailure(ResultBean<RealNameTextBean> result) {
                LogUtils.e("EDF", "getRuleText failed");
            }
        });
    }

    /**
     * 上报duration秒游戏时长，并按服务器时间与时长校验当前用户；用户变化时先查询实名信息
     */
    private void checkLimit(final long duration) {
        // When login auth is not required, the check passes at once and no heartbeat request is
        // sent.
        if (!Constant.NEEDLOGINAUTH) {
            pass();
            return;
        }
        // The cached info is reused only for the same user; a new user id forces a fresh real-name
        // query first.
        if (mRealNameInfo != null && TextUtils.equals(mInfoUserId, Constant.USERID)) {
            reportTime(duration);
            return;
        }
        fetchRealNameInfo(new RealNameQueryResultCallBack() {
            @Override
            public void result(InitBean bean) {
                // A failed query ends the check with STATE_CHECK_FAILED, and no play time is
                // reported.
                if (bean == null) {
                    checkFailed("queryRealName");
                } else {
                    reportTime(duration);
                }
            }
        });
    }

    private void reportTime(long duration) {
        // Only the answer to the latest report decides: an earlier one that arrives later is stale.
        final int report = ++mReportCount;
        HttpHelper.heartBeat(Constant.CONTEXT, duration, new GsonCallback<String>() {
            @Override
            public void onFinish(String data) {
                // For example, with mReportCount at 4, an answer for report 3 is ignored, even
                // when it is the last to arrive.
                if (report != mReportCount) {
                    return;
                }
                try {
                    JSONObject time = new JSONObject(data);
                    // Missing fields become 0, so a missing curDayDuration lets a minor pass the
                    // day-duration check unless dayDuration is also 0.
                    decide(time.optLong("currentTime"), time.optLong("curDayDuration"), time.optLong("totalDuration"));
                } catch (JSONException e) {
                    checkFailed("heartBeat " + data);
                }
            }

            @Override
            public void onFailure(String result) {
                if (report != mReportCount) {
                    return;
                }
                checkFailed("heartBeat " + result);
            }
        });
    }

    private void checkFailed(String msg) {
        LogUtils.e("EDF", "anti-addiction check failed: " + msg);
        // A failure does not clear mInitCallBack, so a later pass can still complete init.
        if (mInitCallBack != null) {
            mInitCallBack.state(STATE_CHECK_FAILED, msg);
        }
    }

    /**
     * 游客累计时长达到体验时长受限；未成年人在禁玩时段或当日时长用完受限；成年人不受限
     */
    private void decide(long currentTime, long curDayDuration, long totalDuration) {
        // Snapshot of the cached info; after clear it is null and the late answer is ignored.
        InitBean info = mRealNameInfo;
        if (info == null) {
            return;
        }
        if (!isRealName(info)) {
            // For example, with touristDuration 3600, a totalDuration of 3600 limits the tourist
            // while 3599 passes.
            if (totalDuration >= mTouristDuration) {
                limit(STATE_TOURIST_LIMIT, 0, "tourist_duration");
                return;
            }
        } else if (isMinor(info)) {
            // The prohibited period is judged by server time and checked before the day total. For
            // example, with dayDuration 5400, a curDayDuration of 5400 gives TIPS_DAY_DURATION.
            // Adults skip both checks and pass.
            if (CommonUtils.isInLimitTime(currentTime)) {
                EdfSLSUtils.minor_play_in_limit_time(Constant.CONTEXT, new HashMap<String, Object>());
                limit(STATE_CHILD_LIMIT, TIPS_PROHIBIT_TIME, "prohibit_time");
                return;
            }
            if (curDayDuration >= mDayDuration) {
                limit(STATE_CHILD_LIMIT, TIPS_DAY_DURATION, "day_duration");
                return;
            }
        }
        pass();
    }

    private void limit(int state, int tipsType, String reason) {
        LogUtils.i("EDF", "anti-addiction limit: " + reason);
        // Marks that a limit is showing; pass and onRealNameAuthed read it to know whether a
        // re-check or a dismissal is needed.
        Constant.GAMETIMELIMIT = true;
        // Heartbeats stop while limited; mHeartPaused is left as it is, so a return from the
        // background does not restart them.
        mHandler.removeCallbacks(mHeartTask);
        mHeartRunning = false;
        if (state == STATE_CHILD_LIMIT) {
            AntiAddictionDialogs.showChildLimit(mActivity, tipsType);
        } else if (mActivity.getFragmentManager().findFragmentByTag("tourist") == null) {
            AntiAddictionDialogs.showTouristLimit(mActivity);
        }
        HttpHelper.reportLimitLog(Constant.CONTEXT, state == STATE_CHILD_LIMIT ? "child_limit" : "tourist_limit", reason);
        // The init callback stays registered: a later pass (after real name) still lets init go on.
        if (mInitCallBack != null) {
            mInitCallBack.state(state, reason);
        }
    }

    private void pass() {
        // Limit dialogs are dismissed only when leaving a limited state.
        boolean wasLimited = Constant.GAMETIMELIMIT;
        Constant.GAMETIMELIMIT = false;
        if (wasLimited) {
            dismissLimit("child");
            dismissLimit("tourist");
        }
        // The first pass consumes the init callback. It is nulled before the call so it fires
        // once, and the heartbeat starts before the game is told to continue. Later passes after a
        // limit only restart the heartbeat.
        if (mInitCallBack != null) {
            InitCallBack callBack = mInitCallBack;
            mInitCallBack = null;
            resumeHeartReport();
            callBack.state(STATE_CONTINUE, "");
        } else if (wasLimited) {
            resumeHeartReport();
        }
    }

    private void dismissLimit(String tag) {
        Fragment dialog = mActivity.getFragmentManager().findFragmentByTag(tag);
        // dismissAllowingStateLoss avoids the exception a normal dismiss throws after the activity
        // state is saved.
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    private static boolean isRealName(InitBean info) {
        // With no status, the presence of a real-name id decides. Otherwise only NPPA_SUC or
        // THIRD_SUC count as real-named.
        String status = info.getRealNameStatus();
        if (TextUtils.isEmpty(status)) {
            return !TextUtils.isEmpty(info.getRealNameId());
        }
        return "NPPA_SUC".equals(status) || "THIRD_SUC".equals(status);
    }

    private static boolean isMinor(InitBean info) {
        // An empty birthday never counts as a minor; otherwise CommonUtils.age decides.
        return !TextUtils.isEmpty(info.getBirthday()) && CommonUtils.age(info.getBirthday());
    }

    private void fetchRealNameInfo(final RealNameQueryResultCallBack callBack) {
        // Captured at request time, so the answer is stored against the user who asked, even if
        // Constant.USERID changes before it arrives.
        final String userId = Constant.USERID;
        HttpHelper.queryRealName(Constant.CONTEXT, new GsonCallback<ResultBean<InitBean>>() {
            @Override
            public void onFinish(ResultBean<InitBean> result) {
                // Null data does not overwrite the cache, but it is still passed on, and callers
                // treat it as a failed query.
                if (result.getData() != null) {
                    updateRealNameInfo(result.getData(), userId);
                }
                callBack.result(result.getData());
            }

            @Override
            public void onFailure(ResultBean<InitBean> result) {
                callBack.result(null);
            }
        });
    }

    /**
     * 同一用户的实名状态或实名id变化时回调变化监听
     */
    private void updateRealNameInfo(InitBean bean, String userId) {
        InitBean old = mRealNameInfo;
        // The change listener fires only for the same user with earlier info and a changed status
        // or id; the first info for a user never triggers it.
        boolean sameUser = TextUtils.equals(userId, mInfoUserId);
        mRealNameInfo = bean;
        mInfoUserId = userId;
        // A null status is stored as an empty string.
        Constant.REAL_NAME_STATE = bean.getRealNameStatus() == null ? "" : bean.getRealNameStatus();
        if (old != null && sameUser && mChangeCallBack != null
                && (!TextUtils.equals(old.getRealNameStatus(), bean.getRealNameStatus())
                || !TextUtils.equals(old.getRealNameId(), bean.getRealNameId()))) {
            mChangeCallBack.result(bean);
        }
    }

    /**
     * 实名认证页提交成功：更新实名信息、回调查询结果，受限或初始化未完成时重新校验
     */
    public void onRealNameAuthed(InitBean bean) {
        updateRealNameInfo(bean, Constant.USERID);
        if (mQueryCallBack != null) {
            mQueryCallBack.result(bean);
        }
        // Re-checks only when a limit is showing or init has not passed yet, so an authed adult
        // lifts the limit at once.
        if (Constant.GAMETIMELIMIT || mInitCallBack != null) {
            checkLimit(0);
        }
    }

    public void queryRealNameInfo(Activity activity) {
        // The result goes only to the registered query callback; with none set it is dropped after
        // the cache update.
        fetchRealNameInfo(new RealNameQueryResultCallBack() {
            @Override
            public void result(InitBean bean) {
                if (mQueryCallBack != null) {
                    mQueryCallBack.result(bean);
                }
            }
        });
    }

    public void setRealNameQueryCallBack(RealNameQueryResultCallBack callBack) {
        mQueryCallBack = callBack;
    }

    public void setRealNameQueryCallBackNull() {
        mQueryCallBack = null;
    }

    public void setRealNameInfoChangeCallBack(RealNameInfoChangeCallBack callBack) {
        mChangeCallBack = callBack;
    }

    /**
     * 充值前校验：游客不能充值；未成年人本月充值monthMoney超过其年龄段上限时拒绝（9010），否则回调0
     */
    public void timeLimitPayTips(final Activity activity, int code, final int monthMoney, final AntiCallBack callBack) {
        LogUtils.i("EDF", "timeLimitPayTips code==" + code + ",monthMoney==" + monthMoney);
        if (!Constant.NEEDLOGINAUTH) {
            callBack.state(STATE_CONTINUE, "");
            return;
        }
        fetchRealNameInfo(new RealNameQueryResultCallBack() {
            @Override
            public void result(InitBean bean) {
                if (bean == null) {
                    // A failed real-name query refuses the payment.
                    callBack.state(PAY_LIMIT_CODE, GetResUtils.getString(activity, "edf_anti_check_failed"));
                    return;
                }
                if (!isRealName(bean)) {
                    AntiAddictionDialogs.showNotice(activity, NOTICE_REAL_NAME);
                    callBack.state(PAY_LIMIT_CODE, getTips(activity, "noticeTips"));
                    return;
                }
                // The birthday is parsed as epoch milliseconds. Non-minors get -1, meaning no
                // limit. For example, age 15 with payLimits [{belowAge 16, monthMoney 200},
                // {belowAge 18, monthMoney 400}] gives 200.
                int limit = isMinor(bean) ? monthLimit(CommonUtils.getAgeByBirth(new Date(Long.parseLong(bean.getBirthday())))) : -1;
                // An amount equal to the limit passes. With limit 200, monthMoney 250 is refused
                // and 200 is allowed.
                if (limit >= 0 && monthMoney > limit) {
                    // The tip text is built from the limit and monthMoney and kept for
                    // getTips("payTips").
                    mPayTips = activity.getString(GetResUtils.getStringId(activity, "edf_anti_pay_limit_tips"), limit, monthMoney);
                    HashMap<String, Object> eventData = new HashMap<>();
                    eventData.put("month_money", monthMoney);
                    eventData.put("source", Constant.ANTIADDICT_SOURCE_Pay);
                    EdfSLSUtils.minor_limit_fail_exceed(Constant.CONTEXT, eventData);
                    AntiAddictionDialogs.showNotice(activity, NOTICE_PAY_LIMIT);
                    callBack.state(PAY_LIMIT_CODE, mPayTips);
                } else {
                    callBack.state(STATE_CONTINUE, "");
                }
            }
        });
    }

    /**
     * 该年龄的每月充值上限，不受限时为-1
     */
    private int monthLimit(int age) {
        // The first rule whose belowAge exceeds the age wins, so rules must be listed by ascending
        // belowAge. A null payLimits means no limit.
        for (int i = 0; mPayLimits != null && i < mPayLimits.length(); i++) {
            JSONObject rule = mPayLimits.optJSONObject(i);
            if (rule != null && age < rule.optInt("belowAge")) {
                return rule.optInt("monthMoney");
            }
        }
        return -1;
    }

    public void showNoticeView(Activity activity) {
        AntiAddictionDialogs.showNotice(activity, NOTICE_REAL_NAME);
    }

    /**
     * 提示文案：充值限制为本次校验的文案，其余为服务端文案，没有时用本地文案edf_anti_key
     */
    public String getTips(Context context, String key) {
        // Returns only the last refusal's text, or an empty string before any refusal.
        if ("payTips".equals(key)) {
            return mPayTips;
        }
        String text = ParseTextUtils.getRealnametext(context, key);
        // Falls back to a local string resource named from the key, for example "noticeTips" gives
        // edf_anti_noticeTips.
        return TextUtils.isEmpty(text) ? GetResUtils.getString(context, "edf_anti_" + key) : text;
    }

    /**
     * 受限时退出游戏
     */
    public void exitGame(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
        // Kills the process even when the activity is null.
        Process.killProcess(Process.myPid());
    }

    /**
     * 回到前台开始心跳，每mHeartInterval秒上报一次游戏时长并校验
     */
    public void resumeHeartReport() {
        // Skipped when already running, when auth is not needed, or before init has stored an
        // activity.
        if (mHeartRunning || !Constant.NEEDLOGINAUTH || mActivity == null) {
            return;
        }
        mHeartRunning = true;
        // Resets the baseline so time spent stopped is not counted as play time.
        mLastHeartTime = SystemClock.elapsedRealtime();
        mHandler.postDelayed(mHeartTask, mHeartInterval * 1000);
    }

    /**
     * 退到后台停止心跳，并上报最后一段游戏时长
     */
    public void stopHeartReport() {
        if (!mHeartRunning) {
            return;
        }
        mHandler.removeCallbacks(mHeartTask);
        mHeartRunning = false;
        // Lets stopTimeTrack know that heartbeats were running before the background.
        mHeartPaused = true;
        reportPlayTime();
    }

    private void reportPlayTime() {
        // For example, 125 400 ms since the baseline reports 125 s and moves the baseline by 125
        // 000 ms, so the extra 400 ms counts in the next report.
        long duration = (SystemClock.elapsedRealtime() - mLastHeartTime) / 1000;
        mLastHeartTime += duration * 1000;
        checkLimit(duration);
    }

    /**
     * 退到后台时开始记录后台时间
     */
    public void createTimeTrackStart() {
        mBackgroundStart = SystemClock.elapsedRealtime();
    }

    /**
     * 回到前台结束后台计时；退后台前在心跳的用户恢复心跳并立即按服务器时间校验（期间可能进入禁玩时段或新的一天）
     */
    public void stopTimeTrack() {
        // Zero means createTimeTrackStart was not called or this return was already handled.
        if (mBackgroundStart == 0) {
            return;
        }
        LogUtils.i("EDF", "back to game after " + (SystemClock.elapsedRealtime() - mBackgroundStart) / 1000 + "s");
        mBackgroundStart = 0;
        if (mHeartPaused) {
            mHeartPaused = false;
            resumeHeartReport();
            // Reports 0 s, because stopHeartReport already sent the time before the background;
            // the check re-reads server time and day totals.
            checkLimit(0);
        }
    }

    /**
     * 退出登录、切换账号或退出游戏：停止心跳与计时，清除当前用户的实名状态
     */
    public void clear(Context context) {
        // Config, pay limits and the query and change listeners are kept; mReportCount is not
        // reset, and a heartbeat answer still in flight finds mRealNameInfo null and is ignored.
        mHandler.removeCallbacks(mHeartTask);
        mHeartRunning = false;
        mHeartPaused = false;
        mBackgroundStart = 0;
        mInitCallBack = null;
        mRealNameInfo = null;
        mInfoUserId = null;
        Constant.USERID = "";
        Constant.REAL_NAME_STATE = "";
        Constant.GAMETIMELIMIT = false;
    }
}
