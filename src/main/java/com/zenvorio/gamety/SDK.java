/*
 * Adapts the game's SDKBase calls to the LYPlatform and LYSDK services. onCreate shows the
 * protocol dialog, and only after the user agrees does it run InitLYPlatform, whose listener
 * handles init, login, logout, payment, exit and real-name callbacks and reports them back through
 * inherited hooks and unitySendMessage. String requests from the game arrive at onEvent, which
 * answers queries directly and passes everything else to onCustomizeEvent, where "key=value;"
 * parameters become an analytics map. Every analytics upload goes through sendCustomizeEvent,
 * which merges the map over getBaseCustomize's device and account fields. getSDKPublicData caches
 * the platform's public data until an init, login, switch or logout clears it, and two marker
 * files under the app's files directory record the accepted privacy prompt and the sent
 * first-install event.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.base.IShowSdkUiCallBack;
import com.ly.sdk.platform.LYInitListener;
import com.ly.sdk.platform.LYPlatform;
import com.ly.sdk.protocol.IProtocolListener;
import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.UToken;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-run state (cached platform data, real-name results, logout flags and start times for
 * paired analytics events), shared between the game-facing methods and the LYPlatform callbacks
 * registered in InitLYPlatform.
 */
public class SDK extends SDKBase {

    // 自定义事件参数分隔符
    private static final String LY_SDK_CUSTOMIZE_EVENT_SEPARATOR = ",";

    /**
     * Scratch map for the analytics event being built; each sender replaces it with a fresh map
     * before filling it, so no entries carry over from one event to the next.
     */
    private HashMap<String, Object> mGameEventParamMap;
    /**
     * Last real-name info from the platform; null until the first onRealNameResult, which lets
     * CheckAntiAddictionCondition skip the change notice on the first report.
     */
    private LRealNameInfo m_LRealNameInfo;
    /**
     * Marker file names appended to mAbsolutePath; the privacy one holds "IsForcePrivacy=1" once
     * the forced prompt is accepted, and the install one is written after the first-install event
     * is sent.
     */
    final String mPrivacyFile = "/forcePrivacy1.txt";
    final String mFirstInstallFile = "/FirstInstall.txt";
    /**
     * App files directory, set in onCreate, isShowForcePrivacy and InitLYPlatform; both marker
     * paths are built from it, so it must be set before any marker check.
     */
    private String mAbsolutePath = "";
    /**
     * Handler passed to ShowForcePrivacy and used later by its agreement callback to post the
     * privacy message.
     */
    private Handler mHandler;
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    /**
     * Real-name flag and age type from the last real-name report, used to pick the state value
     * sent to the game.
     */
    private boolean mRealName = false;
    private int mAgeType = 0;
    /**
     * Self marks a logout the game started through logout(); other marks one the platform reported
     * on its own. InitLoginState clears both.
     */
    private boolean m_IsSelfLogout = false;
    private boolean m_IsOtherLogout = false;
    /**
     * Lazily filled cache of the platform's public data, set to null on init success, login,
     * account switch and logout so the next lookup fetches it again.
     */
    private HashMap<String, String> mSDKPublicDataMap;

    /**
     * Pattern used by InitFinishData to format the install and last-update times; one instance is
     * shared by this object.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Start times in milliseconds for paired events; getEventCostTime turns each into elapsed
     * seconds when the matching finish event arrives.
     */
    private long mSplashStartTime;
    private String mPackageName = "";
    private long mUpdateCheckStartTime;

    /**
     * Strings filled once in onCreate and added to every upload by getBaseCustomize.
     */
    private String mAppVersion = "";
    private long mUpdateDownloadStartTime;
    private String mOSVersionName = "";
    private long mUpdateStartInstallTime;
    private String mOperatorName = "";
    private long mLoadingStartTime;

    private StringBuilder mSB = new StringBuilder();

    /**
     * Answers game requests keyed by event name. Query branches return at once ("True"/"False",
     * channel ids, device ids, public data). The action branches for the account center, protocol
     * pages and customer service do not return, so they, like every unmatched event, fall through
     * to onCustomizeEvent, which also uploads an analytics event and returns "".
     */
    @Override
    public String onEvent(String event, String param) {
        log("#LYSDK onEvent " + event + " " + param);
        if (event.equals("EventKeyOpenUserCenter")) {
            if (LYPlatform.getInstance().isCanShowAccountCenter()) {
                log("#LYSDK onEvent EventKey_OpenUserCenter OpenSuccess");
                LYPlatform.getInstance().showAccountCenter();
            } else {
                log("#LYSDK onEvent EventKey_OpenUserCenter OpenFail");
            }
        } else if (event.equals("EventKeyHasUserCenter")) {
            log("#LYSDK onEvent HasUserCenter");
            if (LYPlatform.getInstance().isCanShowAccountCenter()) {
                return "True";
            }
            return "False";
        } else if (event.equals("EventKeyGetSubChannelID")) {
            log("#LYSDK onEvent EventKey_GetSubChannelID");
            // Concatenating with "" turns the channel value into its string form.
            return "" + LYSDK.getInstance().getCurrChannel();
        } else if (event.equals("EventKeyGetSubChannelDataID")) {
            log("#LYSDK onEvent EventKey_GetSubChannelDataID");
            return LYPlatform.getInstance().getChannelSortId();
        } else if (event.equals("EventKeyGetRealNameState")) {
            log("#LYSDK onEvent EventKey_GetRealNameState");
            // Always answers "2" here; the state derived from platform reports is pushed
            // separately by CheckAntiAddictionCondition.
            return "2";
        } else if (event.equals("EventKeyGetDeviceMSA_AAID")) {
            log("#LYSDK getJuheSdkAAID() MSA_AAID");
            // getJuheSdkOAID returns "" when the platform's id JSON lacks the key or does not
            // parse.
            return getJuheSdkOAID("MSA_AAID");
        } else if (event.equals("EventKeyGetDeviceMSA_OAID")) {
            log("#LYSDK getJuheSdkAAID() MSA_OAID");
            return getJuheSdkOAID("MSA_OAID");
        } else if (event.equals("EventKeyGetDeviceMSA_VAID")) {
            log("#LYSDK getJuheSdkAAID() MSA_VAID");
            return getJuheSdkOAID("MSA_VAID");
        } else if (event.equals("EventKeyGetAdvertisementID")) {
            log("#LYSDK getJuheSdkADID() ADID");
            return getJuheSdkADID();
        } else if (event.equals("EventKeyShowUserProtocol")) {
            log("#LYSDK showProtocol() UserProtocol");
            // 用户协议
            showProtocol();
        } else if (event.equals("EventKeyShowPrivacyClause")) {
            log("#LYSDK showProtocol() PrivacyClause");
            // 隐私条款
            showProtocol();
        } else if (event.equals("EventKeyHasCustomerService")) {
            log("#LYSDK showProtocol() HasCustomerService");
            if (LYPlatform.getInstance().isCanShowServicer()) {
                return "True";
            }
            return "False";
        } else if (event.equals("EventKeyEnterCustomerService")) {
            log("#LYSDK showProtocol() EnterCustomerService");
            enterCustomerService(param);
        } else if (event.equals("EventKeySDKCustomValue")) {
            // The param is used as a key into the cached public data; an unknown key gives "".
            return getSDKPublicData(param);
        }
        return onCustomizeEvent(event, param);
    }

    /**
     * Builds and uploads one analytics event. fillGameEventBaseData moves the recognised base keys
     * of param into a new map and returns the Customize value, which the branches below split or
     * store. Start events only stamp a time, and their finish events add the elapsed seconds.
     * Every call uploads, including unmatched names, under the name
     * CMGEDefine.GetGameEventUploadName gives for the event.
     */
    String onCustomizeEvent(String event, String param) {
        mGameEventParamMap = CreateNewGameEventParamMap();
        String eventEx = fillGameEventBaseData(param, mGameEventParamMap);
        //更新：检测开始
        if (event.equals("EventKeyUpdateCheckStart")) {
            mUpdateCheckStartTime = System.currentTimeMillis();
        } else if (event.equals("EventKeyUpdateCheckFinish")) {
            mGameEventParamMap.put("update_type", eventEx);
            mGameEventParamMap.put("duration", getEventCostTime(mUpdateCheckStartTime));
        } else if (event.equals("EventKeyUpdateDownload")) {
            mUpdateDownloadStartTime = System.currentTimeMillis();
            // Customize holds comma-separated values, and missing positions default to "0". For
            // example, "1.0.2,1.0.3,2048" gives old_version "1.0.2", new_version "1.0.3" and
            // resource_size "2048", while "1.0.2" alone leaves the last two at "0". An empty
            // Customize splits into one empty string, so old_version becomes "" and the rest "0".
            String[] paramsArray = eventEx.split(LY_SDK_CUSTOMIZE_EVENT_SEPARATOR);
            mGameEventParamMap.put("old_version", (paramsArray.length > 0 ? paramsArray[0] : "0"));
            mGameEventParamMap.put("new_version", (paramsArray.length > 1 ? paramsArray[1] : "0"));
            mGameEventParamMap.put("resource_size", (paramsArray.length > 2 ? paramsArray[2] : "0"));
        } else if (event.equals("EventKeyUpdateDownloadFinish")) {
            mGameEventParamMap.put("state", "0");
            mGameEventParamMap.put("duration", getEventCostTime(mUpdateDownloadStartTime));
        } else if (event.equals("EventKeyUpdateStartInstall")) {
            mUpdateStartInstallTime = System.currentTimeMillis();
        } else if (event.equals("EventKeyUpdateFinishInstall")) {
            mGameEventParamMap.put("state", "0");
            mGameEventParamMap.put("duration", getEventCostTime(mUpdateStartInstallTime));
        } else if (event.equals("EventKeyAppRestart")) {
            // Stored as a Boolean that is true only for exactly "1".
            mGameEventParamMap.put("is_auto_restart", eventEx.equals("1"));
        } else if (event.equals("EventKeySelectServer")) {
            mGameEventParamMap.put("select_server_way", eventEx);
        } else if (event.equals("EventKeyCreateNewRole")) {
            // Same positional split: "1001,Hero" gives role_id "1001" and role_name "Hero".
            String[] paramsArray = eventEx.split(LY_SDK_CUSTOMIZE_EVENT_SEPARATOR);
            mGameEventParamMap.put("role_id", (paramsArray.length > 0 ? paramsArray[0] : "0"));
            mGameEventParamMap.put("role_name", (paramsArray.length > 1 ? paramsArray[1] : "0"));
        } else if (event.equals("EventKeyEnterGame")) {
            String[] paramsArray = eventEx.split(LY_SDK_CUSTOMIZE_EVENT_SEPARATOR);
            // Present values are stored as parsed ints, e.g. "3,15000" gives vip_level 3 and
            // power_value 15000.
            mGameEventParamMap.put("vip_level", (paramsArray.length > 0 ? Integer.parseInt(paramsArray[0]) : "0"));
            mGameEventParamMap.put("power_value", (paramsArray.length > 1 ? Integer.parseInt(paramsArray[1]) : "0"));
        } else if (event.equals("EventKeyEnterFail")) {
            mGameEventParamMap.put("generic_enum", eventEx);
        } else if (event.equals("EventKeyStartLoading")) {
            mLoadingStartTime = System.currentTimeMillis();
        } else if (event.equals("EventKeyFinishLoading")) {
            mGameEventParamMap.put("duration", getEventCostTime(mLoadingStartTime));
        } else if (event.equals("EventKeyTriggerLevelup")) {
            //组队id
            mGameEventParamMap.put("PartyMasterId", "0");
            //组队名字
            mGameEventParamMap.put("PartyMasterName", "None");
        }else if (event.equals("EventKeyEnterDungeon")) {
            //组队id
            mGameEventParamMap.put("PartyMasterId", "0");
            //组队名字
            mGameEventParamMap.put("PartyMasterName", "None");
        }else if (event.equals("EventKeyPassDungeon")) {
            //组队id
            mGameEventParamMap.put("PartyMasterId", "0");
            //组队名字
            mGameEventParamMap.put("PartyMasterName", "None");
        }else if (event.equals("EventKeyTutorialBegin")) {
            //组队id
            mGameEventParamMap.put("PartyMasterId", "0");
            //组队名字
            mGameEventParamMap.put("PartyMasterName", "None");
        }else if (event.equals("EventKeyTutorialCompletion")) {
            //组队id
            mGameEventParamMap.put("PartyMasterId", "0");
            //组队名字
            mGameEventParamMap.put("PartyMasterName", "None");
        }

        // The upload name comes from CMGEDefine, and the return value is always "", which onEvent
        // passes back to the game.
        sendCustomizeEvent(CMGEDefine.GetGameEventUploadName(event), mGameEventParamMap);

        return "";
    }

    // 解析 "key=value;key=value" 形式的基础数据，返回 Customize 的值
    String fillGameEventBaseData(String param, HashMap baseMap) {
        if (param.equals("") || baseMap == null) {
            return "";
        }
        baseMap.clear();
        String customize = "";
        String[] items = param.split(";");
        for (String item : items) {
            if (item.equals("")) {
                continue;
            }
            String[] pair = item.split("=");
            if (pair.length != 2) {
                continue;
            }
            String key = pair[0];
            if (key.equals("Customize")) {
                customize = pair[1];
            } else if (CMGEDefine.IsGameEventBaseKey(key)) {
                baseMap.put(CMGEDefine.GetGameEventBaseKey(key),
                        Utils.ToObject(pair[1], CMGEDefine.GetGameEventBaseKeyType(key)));
            }
        }
        return customize;
    }

    void sendCustomizeEvent(String event, HashMap<String, Object> params) {
        if (mActivity == null) {
            return;
        }
        // Base fields go in first and params are added after, so a key present in both takes the
        // event's own value.
        HashMap<String, Object> baseCustomize = getBaseCustomize();
        try {
            baseCustomize.putAll(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("[LYSDK]", "sendCustomizeEvent tag=" + event + "  params=" + baseCustomize.toString());
        // Reached only with an activity; without one the event is dropped silently.
        LYPlatform.getInstance().doCustomizeEvent(mActivity, event, baseCustomize);
    }

    /**
     * Returns "" rather than null whenever there is no activity, the platform gives no map, or the
     * key is missing.
     */
    String getSDKPublicData(String key) {
        if (mActivity == null) {
            return "";
        }

        HashMap<String, String> publicData = mSDKPublicDataMap;
        if (publicData == null) {
            // Fetched once and reused until one of the platform callbacks resets the cache to
            // null.
            publicData = LYPlatform.getInstance().getPublicData(mActivity);
            mSDKPublicDataMap = publicData;
        }

        if (publicData == null) {
            return "";
        }

        String value = publicData.get(key);
        
        if (value == null) {
            return "";
        }

        return value;
    }

    /**
     * Builds the carrier label. With a ready SIM, the operator code is matched against fixed code
     * lists, and any code outside them keeps the default "OHTER". Without a ready SIM, the
     * connected Wi-Fi SSID is used instead. Computed once, in onCreate.
     */
    String getNetworkOperator(Activity activity) {
        if (activity == null) {
            return "";
        }

        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String type = "OHTER";
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String operator = telephonyManager.getSimOperator();
            if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
                type = "中国联通";
            } else if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007")) {
                type = "中国移动";
            } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                type = "中国电信";
            } else if (operator.equals("46020")) {
                type = "中国铁通";
            }
        } else {
            //通过wifi获取
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            type = wifiInfo.getSSID();
        }

        return type;
    }

    /**
     * Gives whole seconds since startTime, truncated and never negative: a start 2,500 ms ago
     * gives 2, and a clock set back gives 0.
     */
    long getEventCostTime(long startTime) {
        long time = (System.currentTimeMillis() - startTime) / 1000L;
        if (time < 0L) {
            time = 0L;
        }
        return time;
    }

    HashMap<String, Object> CreateNewGameEventParamMap() {
        return new HashMap<>();
    }

    @Override
    public List<String> getForcePermissions() {
        return new ArrayList<String>();
    }

    @Override
    public void OnCloseCoverSplash() {
        log("#LYSDK OnCloseCoverSplash");
        mGameEventParamMap = CreateNewGameEventParamMap();
        mGameEventParamMap.putAll(CMGEDefine.GetGameEventEmptyBaseMap());
        mGameEventParamMap.put("duration", getEventCostTime(mSplashStartTime));
        sendCustomizeEvent("finish_launch", mGameEventParamMap);
    }

    /**
     * Called only from the protocol agreement in onCreate. Registers one listener for all platform
     * results and a second for SDK popup visibility; their callbacks run later and update the
     * fields shared with the game-facing methods.
     */
    private void InitLYPlatform(Activity activity){
        log("[ SDK: InitLYPlatform Set init LYSDK] ");
        log("[ SDK: ReGet SDK PrivacyPath Set init LYSDK] ");
        mAbsolutePath = activity.getFilesDir().getAbsolutePath();

        LYPlatform.getInstance().init(activity, new LYInitListener() {
            @Override
            public void onInitResult(int result, String msg) {
                Log.d("#LYSDK", "init result.code:" + result + ";msg:" + msg);
                // Result 1 is success; 2 and any other code both count as failure.
                switch (result) {
                    case 1:
                        // The cache is reset before InitFinishData and the init event read public
                        // data through getBaseCustomize. Real-name registration starts before the
                        // inherited initSuccess is called.
                        mSDKPublicDataMap = null;
                        InitFinishData();
                        sendCustomizeEvent("SDK_initialize_finish", CMGEDefine.GetGameEventEmptyBaseMap());
                        onUserRealState();
                        initSuccess();

                        InitLoginState();
                        break;

                    case 2:
                        initFailed();
                        break;

                    default:
                        initFailed();
                        break;
                }
            }

            @Override
            public void onExit(int result) {
                switch (result) {
                    // 37 only logs; 36 finishes every activity in the task and then ends the
                    // process with System.exit(0); other codes only log.
                    case 37:
                        log("#LYSDK onGameExited onFail");
                        break;
                    case 36:
                        if (mActivity != null) {
                            mActivity.finishAffinity();
                        }
                        System.exit(0);
                        log("#LYSDK onGameExited onSuccess");
                        break;
                    default:
                        log("#LYSDK onGameExited onDefault");
                        break;
                }
            }

            @Override
            public void onLoginResult(int result, UToken token) {
                switch (result) {
                    // 4 is success; 5, 6 and any other code all call loginFailed.
                    case 4:

                        // Token values are copied into the inherited user fields before
                        // loginSuccess, and the public-data cache is cleared so the login event
                        // below fetches account_id and phone for the new user.
                        mUserID = token.getUserID();
                        mUserId = "" + mUserID;
                        mUserName = token.getUUID();
                        mUserToken = token.getToken();
                        token.getRealNameInfo();

                        mSDKPublicDataMap = null;

                        log("#LYSDK login onSuccess");
                        loginSuccess();

                        // A fresh login starts with both logout flags cleared.
                        InitLoginState();

                        mGameEventParamMap = CreateNewGameEventParamMap();
                        mGameEventParamMap.putAll(CMGEDefine.GetGameEventEmptyBaseMap());
                        mGameEventParamMap.put("account_id", getSDKPublicData("account_id"));
                        mGameEventParamMap.put("account_num", token.getSdkUsername());
                        mGameEventParamMap.put("phone", getSDKPublicData("phone"));
                        sendCustomizeEvent("sdk_login_notification", mGameEventParamMap);
                        break;
                    case 5:
                        log("#LYSDK login onFailed");
                        loginFailed();
                        break;
                    case 6:
                        log("#LYSDK login onTimeOut");
                        loginFailed();
                        break;
                    default:
                        log("#LYSDK login on unknowerror");
                        loginFailed();
                        break;
                }
            }

            @Override
            public void onPayResult(int result, String orderId) {
                // Payment results are only logged here; unlisted codes do nothing.
                switch (result) {
                    case 10:
                        log("#LYSDK onPayResult onSuccess");
                        break;
                    case 11:
                        log("#LYSDK onPayResult onFail");
                        break;
                    case 33:
                        log("#LYSDK onPayResult onCancel");
                        break;
                    case 34:
                        log("#LYSDK onPayResult ForError UNKNOWN");
                        break;
                }
            }

            @Override
            public void onSwitchAccount(UToken token) {
                // Cleared even when the switch fails, so the next lookup refetches.
                mSDKPublicDataMap = null;

                if (token.isSuc()) {
                    log("#LYSDK switch onSuccess");
                    accountChanged();
                } else {
                    log("#LYSDK switch onFail");
                }
            }

            @Override
            public void onLogout() {
                mSDKPublicDataMap = null;

                logoutSuccess();

                log("#LYSDK logout onSuccess");
                // A logout the game asked for only clears its flag here. Any other logout sets
                // m_IsOtherLogout and tells the game its account changed; a later logout() call
                // then just clears that flag instead of asking the platform to log out a second
                // time.
                if (m_IsSelfLogout) {
                    m_IsSelfLogout = false;
                } else {
                    m_IsOtherLogout = true;
                    unitySendMessage("ActionAccountChanged", "");
                }
            }

            // 角色实名认证更改回调
            @Override
            public void onRealNameResult(LRealNameInfo realNameInfo) {
                // A null report is only logged and leaves the stored state unchanged.
                if (realNameInfo == null) {
                    Log.d("#LYSDK", "onRealNameResult:realNameInfo ");
                } else {
                    Log.d("#LYSDK", "onRealNameResult:" + realNameInfo.isRealname() + ";age:" + realNameInfo.getAge());
                    // CheckAntiAddictionCondition stores the info and tells the game its state.
                    CheckAntiAddictionCondition(realNameInfo);
                }
            }
        });

        // SDK 弹窗显示时回调 true，隐藏时回调 false
        LYPlatform.getInstance().setShowSdkUiListener(new IShowSdkUiCallBack() {
            @Override
            public void onShowingSdkUi(boolean show) {
                if(show){
                    log("[ SDK: onShowingSdkUi isShowing");
                    Message msg = new Message();
                    msg.what = Defines.HANDLER_MSG_FORCE_UNITY_RESUME;
                    // The message goes to mBaseHandler every time an SDK popup is shown. Hiding a
                    // popup sends nothing.
                    if (mBaseHandler == null) {
                        log("[ SDK: onShowingSdkUi mHandler is null");
                        return;
                    }
                    mBaseHandler.sendMessage(msg);
                }
                else{
                    log("[ SDK: onShowingSdkUi isHiding");
                }
            }
        });
    }

    /**
     * Resets both logout flags; called after init success and after each successful login.
     */
    private void InitLoginState() {
        m_IsSelfLogout = false;
        m_IsOtherLogout = false;
    }

    /**
     * The first report only records the real-name flag, and later reports send
     * "ActionOnUserRealState" "1" when the flag differs from the stored one. It then always sends
     * the state under "EventKeyGetRealNameState": "2" if real-named with age type 5 or more, "1"
     * if real-named below 5, and "0" if not real-named. For example, real-named with age type 3
     * gives "1".
     */
    private void CheckAntiAddictionCondition(LRealNameInfo realInfo) {
        log("onEvent   ::::  CheckAntiAddictionCondition");
        log("[SDK:CheckAntiAddictionCondition]");
        // 状态发生改变
        if (m_LRealNameInfo == null) {
            mRealName = realInfo.isRealname();
        } else {
            if (mRealName != realInfo.isRealname()) {
                unitySendMessage("ActionOnUserRealState", "1");
            }
        }

        // Stored after the comparison above, so the next report is compared against this one.
        mRealName = realInfo.isRealname();
        m_LRealNameInfo = realInfo;
        mAgeType = m_LRealNameInfo.getRealNameAgeType();
        log("onEvent   ::::  mAgeType " + mAgeType);
        log("onEvent   ::::  mRealName " + mRealName);
        if (mRealName && mAgeType >= 5) {
            unitySendMessage("EventKeyGetRealNameState", "2");
        } else if (mRealName && mAgeType < 5) {
            unitySendMessage("EventKeyGetRealNameState", "1");
        } else {
            unitySendMessage("EventKeyGetRealNameState", "0");
        }
    }

    /**
     * Asks the platform to start real-name registration; results come back through
     * onRealNameResult.
     */
    private void onUserRealState() {
        LYPlatform.getInstance().realNameRegister();
    }

    // 进入客服
    private void enterCustomerService(String param) {
        String roleID = "";
        String roleName = "";
        String roleLevel = "";
        String serverID = "";
        String serverName = "";
        try {
            JSONObject json = new JSONObject(param);
            roleID = json.optString("RoleID");
            roleName = json.optString("RoleName");
            roleLevel = json.optString("RoleLevel");
            serverID = json.optString("ServerID");
            serverName = json.optString("ServerName");
        } catch (JSONException e) {
            log("#LYSDK EnterCustomerService ParseJson error " + e.getMessage());
            return;
        }

        roleID = roleID.isEmpty() ? "0" : roleID;
        roleName = roleName.isEmpty() ? "未登入" : roleName;
        roleLevel = roleLevel.isEmpty() ? "1" : roleLevel;
        serverID = serverID.isEmpty() ? "0" : serverID;
        serverName = serverName.isEmpty() ? "0" : serverName;

        UserExtraData extraData = new UserExtraData();
        extraData.setRoleID(roleID);
        extraData.setRoleName(roleName);
        extraData.setRoleLevel(roleLevel);
        extraData.setServerID(serverID);
        extraData.setServerName(serverName);
        extraData.setVip("0");
        LYPlatform.getInstance().showServicer(extraData);
    }

    @Override
    public void login() {
        log("#LYSDK: Login startLogin");
        startLogin();
        LYPlatform.getInstance().login(mActivity);
        sendCustomizeEvent("pull_up_login_SDK", CMGEDefine.GetGameEventEmptyBaseMap());
    }

    @Override
    public void logout() {
        if (m_IsOtherLogout) {
            m_IsOtherLogout = false;
        } else {
            m_IsSelfLogout = true;
            log("#LYSDK: Logout startLogout");
            startLogout();
            LYPlatform.getInstance().logout();
        }
    }

    @Override
    public boolean hasUserCenter() {
        return true;
    }

    /**
     * Opens the platform protocol page without a listener and always answers "1".
     */
    public String showProtocol() {
        LYPlatform.getInstance().showProtocol(mActivity);
        return "1";
    }

    @Override
    public boolean isShowForcePrivacy(Activity activity) {
        log("#LYSDK isShowForcePrivacy :: isShowForcePrivacy");
        if (activity == null) {
            return false;
        }

        mAbsolutePath = activity.getFilesDir().getAbsolutePath();
        boolean isShow = getIsShowSDK();
        Log.d("#LYSDK Init Restart", "isShowForcePrivacy LYSDK IsShow= " + isShow);
        return isShow;
    }

    /**
     * True when the privacy marker is missing or the value after "=" on its first line is "0";
     * false once it reads "IsForcePrivacy=1" or anything else. An empty file makes readLine return
     * null, and the resulting exception is caught, giving false; other read errors also give
     * false.
     */
    boolean getIsShowSDK() {
        String path = mAbsolutePath + mPrivacyFile;
        Log.d("#LYSDK getIsShowSDK]", "Get File");
        boolean file = Utils.isFileExists(path);
        if (!file) {
            Log.d("#LYSDK getIsShowSDK", "Get File File Not Exists Try Creat");
            return true;
        }
        try (FileReader fileReader = new FileReader(path);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            Log.d("#LYSDK getIsShowSDK", "Get File File GetFile :: " + mAbsolutePath + mPrivacyFile);
            // Only the first line is read; for example, "IsForcePrivacy=0" splits into two parts
            // and yields true.
            String[] content = bufferedReader.readLine().split("=");
            if (content.length >= 2) {
                if (content[1].equals("0")) {
                    Log.d("#LYSDK getIsShowSDK", "Get File File GetFile :: File0" + mAbsolutePath + mPrivacyFile);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the marker that makes getIsShowSDK return false on later checks.
     */
    void setForcePrivacyFileFinish() {
        Log.d("[LYSDK Init Restart]", "Try Save File IsForcePrivacy=1 In File");
        Utils.writeTxtToFile("IsForcePrivacy=1", mAbsolutePath, mPrivacyFile);
    }

    @Override
    public void ShowForcePrivacy(Activity activity, final Handler handler) {
        log("#LYSDK showProtocol :: ShowForcePrivacy");
        mHandler = handler;
        LYPlatform.getInstance().showProtocol(activity, new IProtocolListener() {
            @Override
            public void onAgreed() {
                // 协议弹窗点击同意按钮的回调函数
                if (getIsShowSDK()) {
                    Log.d("#LYSDK showProtocol", "Try Save File");
                    setForcePrivacyFileFinish();
                    Log.d("#LYSDK showProtocol", "Need Restart");
                    Message msg = new Message();
                    msg.what = Defines.HANDLER_MSG_SDK_PRIVACY;
                    if (mHandler == null) {
                        Log.d("#LYSDK showProtocol", "mHandler Null");
                        return;
                    }
                    Log.d("#LYSDK showProtocol", "Try Send SendMessage");
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public boolean onGameExitPressed() {
        boolean flag = getMetaDataFromApp();
        if (flag) {
            LYPlatform.getInstance().exitSDK();
        }
        return flag;
    }

    @Override
    public void onGameExited() {
        log("onGameExited");
        // Always asks the platform to exit; the result comes back through onExit.
        LYPlatform.getInstance().exitSDK();
    }

    /**
     * Reads the boolean "quitdialog" from the application meta-data. No activity, no meta-data
     * bundle, an absent key or a failed lookup all give false.
     */
    boolean getMetaDataFromApp() {
        if (mActivity == null) {
            return false;
        }

        boolean hasQuitDlg = false;
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return false;
            }
            hasQuitDlg = appInfo.metaData.getBoolean("quitdialog");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return hasQuitDlg;
    }

    @Override
    public String getPayExtraData(String param) {
        return "";
    }

    @Override
    public void pay(String param) {
        log("#LYSDK pay " + param);
        String orderID = "";
        String productName = "";
        String productID = "";
        int serverId = 0;
        long roleId = 0;
        int price = 0;
        String serverName = "";
        String roleName = "";
        int roleLv = 0;
        int ingotNum = 0;
        int vipLv = 0;
        int combatPower = 0;
        String NotifyUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(param);
            orderID = jsonObject.getString("OrderId");
            productName = jsonObject.getString("ProductName");
            productID = jsonObject.getString("ProductId");
            serverId = jsonObject.getInt("ServerId");
            roleId = jsonObject.getLong("RoleId");
            price = jsonObject.getInt("Price");
            serverName = jsonObject.getString("ServerName");
            roleName = jsonObject.getString("RoleName");
            roleLv = jsonObject.getInt("RoleLv");
            ingotNum = jsonObject.getInt("BalanceNum");
            vipLv = jsonObject.getInt("VipLv");
            combatPower = jsonObject.getInt("CombatPower");
            NotifyUrl = jsonObject.getString("PayNotifyUrl");
        } catch (JSONException e) {
            log("#LYSDK pay ParseJson error " + e.getMessage());
            return;
        }

        PayParams payParams = new PayParams();
        // Each purchase is always one unit.
        payParams.setBuyNum(1);
        payParams.setCoinNum(ingotNum);
        payParams.setExtension(orderID);
        payParams.setPrice(price);
        payParams.setProductId(productID);
        payParams.setProductName(productName);
        payParams.setProductDesc(productName);
        payParams.setRoleId("" + roleId);
        payParams.setRoleLevel(roleLv);
        payParams.setRoleName(roleName);
        payParams.setServerId("" + serverId);
        payParams.setServerName(serverName);
        payParams.setGameOrderId(orderID);
        payParams.setVip("" + vipLv);
        // The notify URL is passed only when non-empty; otherwise PayParams keeps its own value.
        if (!NotifyUrl.equals("")) payParams.setPayNotifyUrl(NotifyUrl);
        // pre_initiated_checkout is sent right after the request, before any result; onPayResult
        // only logs.
        LYPlatform.getInstance().pay(mActivity, payParams);
        mGameEventParamMap = CreateNewGameEventParamMap();
        mGameEventParamMap.putAll(CMGEDefine.GetGameEventEmptyBaseMap());
        mGameEventParamMap.put("vip_level", vipLv);
        mGameEventParamMap.put("level", roleLv);
        mGameEventParamMap.put("power_value", combatPower);
        mGameEventParamMap.put("product_id", productID);
        // Integer division: a Price of 648 gives 6, and 99 gives 0.
        mGameEventParamMap.put("charging_money", price / 100);
        mGameEventParamMap.put("charging_money_type", "CNY");
        sendCustomizeEvent("pre_initiated_checkout", mGameEventParamMap);
        log("#LYSDK pay ParseJson finish ");
    }

    /**
     * Builds a new map for every upload from the strings stored in onCreate, the live IP and
     * network state, the current user and the cached public data.
     */
    HashMap<String, Object> getBaseCustomize() {
        HashMap<String, Object> params = new HashMap<>();

        Calendar.getInstance();

        params.put("#user_id", mUserID);
        params.put("platform_type", "Android");
        params.put("channel", LYPlatform.getInstance().getChannelSortId());
        params.put("package_name", mPackageName);
        params.put("game_version", mAppVersion);
        params.put("#ip", Utils.getIpAddress(mActivity));
        params.put("#device_model", android.os.Build.MODEL);
        params.put("#os", "Android");
        params.put("#os_version", mOSVersionName);
        params.put("#carrier", mOperatorName);
        params.put("#network_type", Utils.getNetState(mActivity));
        // Both public-data lookups go through the cache, so they fetch from the platform when a
        // callback has just cleared it.
        params.put("#device_id", getSDKPublicData("uuid"));
        params.put("account_id", getSDKPublicData("account_id"));
        params.put("user_id", getUserId());
        // getRawOffset is in milliseconds and excludes daylight saving; dividing by 3,600,000
        // gives whole hours, so UTC+8 gives 8 and UTC+5:30 truncates to 5.
        params.put("#zone_offset",(TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60)));//时区偏移

        return params;
    }

    /**
     * A first install is detected by the absent marker file, which stays absent until
     * setFirstInstallFinish writes it.
     */
    boolean isFirstInstall() {
        // Relies on mAbsolutePath having been set, as onCreate does.
        String path = mAbsolutePath + mFirstInstallFile;

        boolean file = Utils.isFileExists(path);

        if (!file) {
            return true;
        }
        return false;
    }

    /**
     * A marker file whose existence alone makes isFirstInstall false.
     */
    void setFirstInstallFinish() {
        Utils.writeTxtToFile("IsFirstInstallFile=1", mAbsolutePath, mFirstInstallFile);
    }

    /**
     * Called on init success. On the first install it uploads open_gamepackage with the install
     * and last-update times, then writes the marker so later launches skip it. Every call then
     * uploads open_game and start_launch, in that order.
     */
    void InitFinishData() {
        if (mActivity == null) {
            return;
        }
        log("#LYSDK: InitFinishData");
        // 首次安装时上报安装事件
        if (isFirstInstall()) {
            log("#LYSDK: InitFinishData FirstInstall");
            PackageManager packageManager = mActivity.getPackageManager();
            // Reads the install and update times the package manager keeps for this app (an APK
            // file's archive info has none).
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package cannot be found, an empty PackageInfo leaves both times at 0,
                // which the checks below turn into "0".
                packageInfo = new PackageInfo();
            }

            String installTime = mSimpleDateFormat.format(packageInfo.firstInstallTime);
            String finishTime = mSimpleDateFormat.format(packageInfo.lastUpdateTime);

            // A zero time would format as the epoch, so it is reported as "0" instead.
            installTime = packageInfo.firstInstallTime != 0 ? installTime : "0";
            finishTime = packageInfo.lastUpdateTime != 0 ? finishTime : "0";

            mGameEventParamMap = CreateNewGameEventParamMap();
            mGameEventParamMap.putAll(CMGEDefine.GetGameEventEmptyBaseMap());
            mGameEventParamMap.put("install_time", installTime);
            mGameEventParamMap.put("install_finish_time", finishTime);
            sendCustomizeEvent("open_gamepackage", mGameEventParamMap);

            setFirstInstallFinish();
        }
        sendCustomizeEvent("open_game", CMGEDefine.GetGameEventEmptyBaseMap());
        sendCustomizeEvent("start_launch", CMGEDefine.GetGameEventEmptyBaseMap());

    }

    @Override
    public void uploadInfo(String playerinfo){
        // 暂未实装，参数不生效
    }

    /**
     * The platform returns the device ids as one JSON string, and this picks the key given, such
     * as "MSA_OAID". A missing key or invalid JSON prints the stack trace and returns "".
     */
    public String getJuheSdkOAID(String oaidKey) {
        String oaidData = LYPlatform.getInstance().getOAIDParams();
        String oaid = "";
        try {
            JSONObject obj = new JSONObject(oaidData);
            oaid = obj.getString(oaidKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oaid;
    }

    /**
     * Maps a null or empty id to "".
     */
    public String getJuheSdkADID() {
        String idfa = LYPlatform.getInstance().getAdId();
        if (idfa != null && !idfa.isEmpty()) {
            return idfa;
        } else {
            return "";
        }
    }

    @Override
    public void onStart() {
        LYSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Only logs; no platform work happens at application level.
        log("#LYSDK onApplicationCreate :: StartInit");
    }

    @Override
    public void onApplicationAttachBaseContext(Application application, Context base) {
        // Only logs, like onApplicationCreate.
        log("#LYSDK onApplicationAttachBaseContext :: StartInit");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        mAppVersion = "v" + Utils.getAppVersionName(activity);
        mOSVersionName = "Android " + Build.VERSION.RELEASE;
        mOperatorName = getNetworkOperator(activity);
        mPackageName = activity.getApplicationContext().getPackageName();
        mAbsolutePath = activity.getFilesDir().getAbsolutePath();
        mSplashStartTime = System.currentTimeMillis();

        startInit();

        LYPlatform.getInstance().showProtocol(activity, new IProtocolListener() {
            @Override
            public void onAgreed() {
                // Uses the onCreate activity captured by this listener.
                InitLYPlatform(activity);
            }
        });
        
    }

    @Override
    public void onRestart() {
        log("onRestart");
        // This and the stop, resume, pause and destroy handlers reach LYSDK only once the
        // inherited init state reports finished and successful.
        if (isInitFinish() && isInitSuccess()) {
            log("#LYSDK onRestart");
            LYSDK.getInstance().onRestart();
        }
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        if (isInitFinish() && isInitSuccess()) {
            log("#LYSDK onDestroy");
            LYSDK.getInstance().onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Forwarded unconditionally, unlike the pause and resume group.
        LYSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        log("onStop");
        if (isInitFinish() && isInitSuccess()) {
            log("#LYSDK onStop");
            LYSDK.getInstance().onStop();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (isInitFinish() && isInitSuccess()) {
            log("#LYSDK onResume");
            LYSDK.getInstance().onResume();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (isInitFinish() && isInitSuccess()) {
            log("#LYSDK onPause");
            LYSDK.getInstance().onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("#LYSDK onActivityResult");
        // Forwarded even before init finishes.
        LYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("#LYSDK onRequestPermissionsResult");
        // Passed to LYSDK only; the base class is not called.
        LYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void unitySendMessage(String action, String value) {
        // Routes every message to the game through Utils.unitySendMessage.
        Utils.unitySendMessage(action, value);
    }

}
