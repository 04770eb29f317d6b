/*
 * Forwards game SDK analytics calls to the ByteDance AppLog and GameReportHelper libraries, but
 * only when both library classes load and a config switch is on. init reads the app ID and channel
 * through TTConstants, then starts BDConvert and AppLog with a debug-dependent configuration.
 * doCustomizeEvent is the main entry point. It sends login, register and recharge to fixed
 * handlers, sends names found in TTConstants' event map to doTTEvent (whose payload transformValue
 * builds), sends listed key events to doTTkeyEvent, and passes anything else to doPointRole. Entry
 * points such as init, payPoint and doCustomizeEvent re-check isEnable themselves, while
 * loginPoint, doTTEvent and doTTkeyEvent rely on their caller having done so.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.tormerel.jtlyanalyticsV2.plgin.gbsdk.reader.ChannelReader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is shared through getInstance, so the app ID and channel fields are shared by
 * every caller. Each getParams call overwrites them.
 */
public class TTSDKAnalytics {
    /**
     * Key passed to TTConstants.getConfigParamsEnable; it decides whether isTurnedOn reports the
     * integration as switched on.
     */
    private final static String TOUTIAO = "TOUTIAO_ENABLE_CONFIG";

    /**
     * Parameter keys that getParams looks up through TTConstants.getParams; each result is cast to
     * Integer.
     */
    private final static String TOUTIAOAPPID = "TouTiaoAppId";
    private final static String TOUTIAOCHANNEL = "TouTiaoChannel";
    /**
     * Filled only by getParams. Zero for the app ID means no usable configuration, and init and
     * registPoint then stop early.
     */
    private int toutiaoAppID;
    private int toutiaoChannel;

    /**
     * Private so that instances come only from the holder class below.
     */
    private TTSDKAnalytics() {
    }
    public static TTSDKAnalytics getInstance() {
        return TTSDKInstance.INSTANCE;
    }
    /**
     * The holder class is initialized, and the instance built, only on the first getInstance call;
     * the JVM's class initialization makes that creation happen once.
     */
    private static class TTSDKInstance {
        static TTSDKAnalytics INSTANCE = new TTSDKAnalytics();
    }

    /**
     * Requires both the AppLog and HumeSDK classes to be present, so the integration counts as
     * unsupported when either library is left out of the build.
     */
    public boolean isSupport() {
        String appLogClassName = "com.bytedance.applog.AppLog";
        String humeClassName = "com.bytedance.hume.readapk.HumeSDK";

        return (TTConstants.getClass(appLogClassName) != null && TTConstants.getClass(humeClassName) != null);
    }

    public boolean isTurnedOn(Context context) {
        return TTConstants.getConfigParamsEnable(context, TOUTIAO);
    }

    public String getAnalyticsPluginName() {
        return "TTSDKAnalytics";
    }

    /**
     * Returns true when the integration should be skipped, that is when the app ID read is 0; a
     * nonzero ID returns false. For example, TouTiaoAppId 0 makes init log and return before
     * building any InitConfig.
     */
    private boolean getParams(Context context) {

        toutiaoAppID = (Integer) TTConstants.getParams(context, TOUTIAOAPPID);
        toutiaoChannel = (Integer) TTConstants.getParams(context, TOUTIAOCHANNEL);

        Log.e("egmc", "toutiao getParams toutiaoAppid=" + toutiaoAppID + ",toutiaoChannel=" + toutiaoChannel);

        if (toutiaoAppID == 0) {
            return true;
        }
        return false;
    }

    /**
     * Both checks are evaluated twice, once for the log lines and once for the result, so the
     * config lookup in isTurnedOn runs twice per call.
     */
    public boolean isEnable(Context context) {
        Log.i("egmc", Thread.currentThread().getStackTrace()[3] + "===>");
        Log.i("egmc", TTSDKAnalytics.class.getSimpleName() + "  isSupport = " + isSupport());
        Log.i("egmc", "isTurnedOn = " + isTurnedOn(context));
        return isSupport() && isTurnedOn(context);
    }

    /**
     * Steps must run in this order: the enable check, then getParams to load the fields, then the
     * config that uses those fields.
     */
    public void init(Context context) {

        Log.i("egmc", "TTSDKAnalytics init start ");

        if (!isEnable(context)) {
            Log.e("egmc", "toutiao init isEnable is false");
            return;
        }

        if (getParams(context)) {
            Log.e("egmc", "toutiao init getParams toutiao appid is 0");
            return;
        }
        // AppLog takes the numeric app ID and channel as strings, so an app ID of 1234 becomes
        // "1234".
        InitConfig config = new InitConfig(String.valueOf(toutiaoAppID), String.valueOf(toutiaoChannel)).setEnablePlay(true);
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);
        // The same debug flag turns AppLog logging on and, two lines down, turns payload
        // encryption and compression off, so debug builds send readable data.
        config.setLogEnable(TTConstants.isDebugByProp(context));
        AppLog.setEncryptAndCompress(!TTConstants.isDebugByProp(context));
        // BDConvert is handed the AppLog instance before AppLog.init runs with the config.
        BDConvert.getInstance().init(context, AppLog.getInstance());
        AppLog.init(context, config);
        Log.e("egmc", "toutiao init success");
    }

    /**
     * Sends the event named log_in with an empty map. transformValue has no case for that name, so
     * the payload is an empty JSON object. The useId argument is not included.
     */
    public void loginPoint(Context context, String useId) {
        HashMap<String, Object> itemInfo = new HashMap<>();
        doTTEvent(context, "log_in", itemInfo);
    }

    /**
     * Unlike loginPoint, this re-reads the parameters and does nothing when the app ID is 0. It
     * then reports the registration method as successful.
     */
    public void registPoint(Context context, String type) {
        if (!isEnable(context)) {
            return;
        }
        if (getParams(context)) {
            return;
        }
        GameReportHelper.onEventRegister(type, true);

        Log.e("egmc", "toutiao registPoint success");

    }

    public void preOrder(Context context, HashMap<String, Object> order) {
    }

    /**
     * zfMn is read through String.valueOf, so a missing key becomes the text "null" and parseInt
     * throws NumberFormatException. The value is divided as an integer by 100, so "1999" is
     * reported as 19 and anything under 100 as 0. Every purchase is reported as a count of 1 in
     * yuan, marked as successful.
     */
    public void payPoint(Context context, HashMap<String, Object> order) {
        if (!isEnable(context)) {
            return;
        }
        String zfmn = String.valueOf(order.get("zfMn"));
        GameReportHelper.onEventPurchase(null, null, null, 1, null, "¥", true, Integer.parseInt(zfmn) / 100);
        Log.e("egmc", "toutiao payPoint success zfmn==" + zfmn);
    }

    /**
     * The fallback for names that match no other route in doCustomizeEvent. Nothing is sent to
     * AppLog; only the event name is logged.
     */
    public void doPointRole(Context context, String eventName, HashMap<String, Object> itemInfo) {
        if (!isEnable(context)) {
            return;
        }
        String rolelevel;
        if (eventName.equalsIgnoreCase("levelup")) {
            rolelevel = String.valueOf(itemInfo.get("roleLevel"));
        } else if (eventName.equalsIgnoreCase("register")) {
            rolelevel = String.valueOf(itemInfo.get("roleName"));
        }
        Log.e("egmc", "toutiao doPointRole success eventName=" + eventName);
    }

    /**
     * Routing order matters: the fixed names are tested first, then the event map, then the
     * key-event list, then the fallback. A name present in both the map and the list therefore
     * only goes to doTTEvent.
     */
    public void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> itemInfo) {
        if (!isEnable(context)) {
            return;
        }
        HashMap<String, String> eventMap = TTConstants.initEventMap();
        List<String> keyevent = TTConstants.initKeyEvent();
        // 登陆事件
        if (eventName.equalsIgnoreCase("sdk_login")) {
            String useId = (String) itemInfo.get("method");
            loginPoint(context, useId);
        }
        // 注册事件
        else if (eventName.equalsIgnoreCase("sdk_register")) {
            String type = (String) itemInfo.get("method");
            registPoint(context, type);
        }
        // 充值事件
        else if (eventName.equalsIgnoreCase("media_recharge")) {
                payPoint(context, itemInfo);
        }
        // 下单 事件
        else if (eventName.equalsIgnoreCase("initiated_checkout")) {
            preOrder(context, itemInfo);
        } else if (eventName.equalsIgnoreCase("initiated_checkout")) {
            preOrder(context, itemInfo);
        } else if (eventMap.containsKey(eventName)) {
            Log.e("egmc", "toutiao  event = " + eventName);
            // prop_use is split by action_type before the map lookup: "1" gives prop_use_1, "2"
            // gives prop_use_2, and any other value keeps prop_use.
            if ("prop_use".equals(eventName)) {
                String action_type = (String) itemInfo.get("action_type");
                Log.e("egmc", "toutiao prop_use event = " + action_type);
                if ("1".equals(action_type)) {
                    eventName = "prop_use_1";
                } else if ("2".equals(action_type)) {
                    eventName = "prop_use_2";
                }
            }
            // An unmapped lookup yields null, and doTTEvent then drops the event.
            String TTeventName = eventMap.get(eventName);
            doTTEvent(context, TTeventName, itemInfo);
        } else if (keyevent.contains(eventName)) {
            doTTkeyEvent(eventName, itemInfo);
        } else {
            doPointRole(context, eventName, itemInfo);
        }
        Log.e("egmc", "toutiao doCustomizeEvent success eventName=" + eventName);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, which drops the null result of an
     * unmapped event-map lookup.
     */
    public void doTTEvent(Context context, String TTeventName, HashMap<String, Object> itemInfo) {
        if (TextUtils.isEmpty(TTeventName)) {
            Log.e("egmc", "eventName is empty skip ");
            return;
        }


        JSONObject custom = transformValue(TTeventName, itemInfo);
        AppLog.onEventV3(TTeventName, custom);
        Log.i("egmc", "TT onEventV3  =" + TTeventName + " data :" + custom.toString());
    }

    /**
     * Every key event is reported under the single AppLog name game_addiction, with the incoming
     * name kept in origin_event; itemInfo is not used.
     */
    public void doTTkeyEvent(String TTeventName, HashMap<String, Object> itemInfo) {
        if (TextUtils.isEmpty(TTeventName)) {
            Log.e("egmc", "eventName is empty skip ");
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("origin_event", TTeventName);
        } catch (JSONException e) {
        }
        AppLog.onEventV3("game_addiction", data);
        Log.i("egmc", "TT key onEventV3  =" + TTeventName);
    }

    /**
     * Renames the incoming keys to AppLog parameter names for the given event. A key missing from
     * itemData yields null, and org.json's put removes the key for a null value, so absent inputs
     * are left out instead of being sent as null.
     */
    public JSONObject transformValue(String events, HashMap<String, Object> itemData) {
        JSONObject data = new JSONObject();
        // The event name is never null or empty here because doTTEvent checks it first. A name
        // with no case gives an empty JSON object.
        switch (events) {
            case "complete_tutorial":
                // 判断新手引导是否完成
                addJsonKV(data, "is_success", itemData.get("guide_state"));
                break;
            case "create_gamerole":
                // 角色id
                addJsonKV(data, "gamerole_id", itemData.get("role_id"));
                // 角色序号
                addJsonKV(data, "gamerole_sum", itemData.get("role_num"));
                break;
            case "update_level":
                // 当前等级
                addJsonKV(data, "level", itemData.get("after_level"));
                // 等级值
                addJsonKV(data, "level_value", itemData.get("level_value"));
                // 道具类型：level 记 0，vip_level 记 3，其他为空
                addJsonKV(data, "item_type", "level".equals(itemData.get("level_type")) ? "0" : "vip_level".equals(itemData.get("level_type")) ? 3 : "");
                // 升级后权值
                addJsonKV(data, "item_id", itemData.get("after_power_value"));
                break;
            // dungeon_id fills both main_section_no and section_id, and level_value is shared with
            // the update_level case.
            case "complete_section":
                // 复杂关卡  类型，  类型，  比如，在关卡号为1的情况下，1-1， 1-2，属于同一类型；2-1，属于另一类型；史诗关卡，挑战关卡 都可以对应类型。
                addJsonKV(data, "section_type", itemData.get("dungeon_type"));
                // 对应该类型下关卡号
                addJsonKV(data, "main_section_no", itemData.get("dungeon_id"));
                // 关卡的值进度
                addJsonKV(data, "section_value", itemData.get("level_value"));
                // 关卡名称
                addJsonKV(data, "section_name", itemData.get("dungeon_name"));
                // 关卡id
                addJsonKV(data, "section_id", itemData.get("dungeon_id"));
                // 关卡序号
                addJsonKV(data, "section_sum", itemData.get("dungeon_sum"));
                break;
            case "quest":
                //任务类型
                addJsonKV(data, "quest_type", itemData.get("quest_type"));
                //任务值
                addJsonKV(data, "quest_value", itemData.get("quest_value"));
                //任务id
                addJsonKV(data, "quest_id", itemData.get("quest_id"));
                //任务名称
                addJsonKV(data, "quest_name", itemData.get("quest_name"));
                break;
            case "open_shop":
                //商店id
                addJsonKV(data, "shop_id", itemData.get("shop_type"));
                break;
            case "gain_token":
                //虚拟币值
                addJsonKV(data, "value", itemData.get("quantity"));
                //虚拟币类型，
                addJsonKV(data, "token_type", itemData.get("currency_type"));
                //虚拟币id
                addJsonKV(data, "token_id", itemData.get("currency_id"));
                break;
            case "consume_token":
                //虚拟币值
                addJsonKV(data, "value", itemData.get("quantity"));
                //虚拟币类型，
                addJsonKV(data, "token_type", itemData.get("currency_type"));
                //虚拟币id
                addJsonKV(data, "token_id", itemData.get("currency_id"));
                break;
            case "gain_resource":
                // 资源名称
                addJsonKV(data, "resource_name", itemData.get("resource_name"));
                // 资源值
                addJsonKV(data, "resourse_value", itemData.get("resourse_value"));
                // 资源数目
                addJsonKV(data, "resourse_num", itemData.get("resourse_num"));
                // 资源类型
                addJsonKV(data, "resource_type", itemData.get("resource_type"));
                // 资源来源
                addJsonKV(data, "resourse_source", itemData.get("resourse_source"));
                break;
            case "consume_resource":
                // 资源名称
                addJsonKV(data, "resource_name", itemData.get("resource_name"));
                // 资源值
                addJsonKV(data, "resourse_value", itemData.get("resourse_value"));
                // 资源数目
                addJsonKV(data, "resourse_num", itemData.get("resourse_num"));
                // 资源类型
                addJsonKV(data, "resource_type", itemData.get("resource_type"));
                // 资源来源
                addJsonKV(data, "resourse_source", itemData.get("resourse_source"));
                break;
            case "compete":
                // 竞技类型
                addJsonKV(data, "compete_type", itemData.get("compete_type"));
                // 竞技是否成功
                addJsonKV(data, "is_sucess", itemData.get("is_sucess"));
                // 分数
                addJsonKV(data, "score", itemData.get("score"));
                break;
            case "achieve_success":
                // 成就类型
                addJsonKV(data, "achievement_type", itemData.get("achievement_type"));
                // 成就序号
                addJsonKV(data, "achievement_sum", itemData.get("achievement_sum"));
                // 成就id
                addJsonKV(data, "achievement_id", itemData.get("achievement_id"));
                break;
            case "add_friend":
                addJsonKV(data, "friend_sum", itemData.get("friend_sum"));
                break;
            case "create_union":
                addJsonKV(data, "union_id", itemData.get("union_id"));
                break;
            case "join_union":
                addJsonKV(data, "union_id", itemData.get("union_id"));
                break;
            case "draw_lottery":
                // 抽奖时间
                addJsonKV(data, "lottery_time", itemData.get("lottery_time"));
                // 抽奖次数
                addJsonKV(data, "lottery_sum", itemData.get("lottery_sum"));
                break;
            case "occupy_territory":
                // 占领领地的id
                addJsonKV(data, "ground_id", itemData.get("ground_id"));
                break;
        }
        return data;
    }
    /**
     * Returns the same object it was given. A JSONException from put is discarded, so the pair is
     * simply missing from the object.
     */
    public JSONObject addJsonKV(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Combines the mappings of every transformValue case into one object, without an event name.
     * Repeated keys such as value, union_id and lottery_sum overwrite themselves with the same
     * value.
     */
    public JSONObject updateData(HashMap<String, Object> itemData) {
        JSONObject data = new JSONObject();
        addJsonKV(data, "is_success", itemData.get("guide_state"));
        addJsonKV(data, "gamerole_id", itemData.get("role_id"));
        addJsonKV(data, "gamerole_sum", itemData.get("role_num"));
        addJsonKV(data, "level", itemData.get("after_level"));
        addJsonKV(data, "level_value", itemData.get("level_value"));
        addJsonKV(data, "item_type", "level".equals(itemData.get("level_type")) ? "0" : "vip_level".equals(itemData.get("level_type")) ? 3 : "");
        addJsonKV(data, "item_id", itemData.get("after_power_value"));
        addJsonKV(data, "section_type", itemData.get("dungeon_type"));
        addJsonKV(data, "main_section_no", itemData.get("dungeon_id"));
        addJsonKV(data, "section_value", itemData.get("level_value"));
        addJsonKV(data, "section_name", itemData.get("dungeon_name"));
        addJsonKV(data, "section_id", itemData.get("dungeon_id"));
        addJsonKV(data, "section_sum", itemData.get("dungeon_sum"));
        addJsonKV(data, "quest_type", itemData.get("quest_type"));
        addJsonKV(data, "quest_value", itemData.get("quest_value"));
        addJsonKV(data, "quest_id", itemData.get("quest_id"));
        addJsonKV(data, "quest_name", itemData.get("quest_name"));
        addJsonKV(data, "shop_id", itemData.get("shop_type"));
        addJsonKV(data, "value", itemData.get("quantity"));
        addJsonKV(data, "token_type", itemData.get("currency_type"));
        addJsonKV(data, "token_id", itemData.get("currency_id"));
        addJsonKV(data, "value", itemData.get("quantity"));
        addJsonKV(data, "token_type", itemData.get("currency_type"));
        addJsonKV(data, "token_id", itemData.get("currency_id"));
        addJsonKV(data, "resource_name", itemData.get("resource_name"));
        addJsonKV(data, "resourse_value", itemData.get("resourse_value"));
        addJsonKV(data, "resourse_num", itemData.get("resourse_num"));
        addJsonKV(data, "resource_type", itemData.get("resource_type"));
        addJsonKV(data, "resourse_source", itemData.get("resourse_source"));
        addJsonKV(data, "resource_name", itemData.get("resource_name"));
        addJsonKV(data, "resourse_value", itemData.get("resourse_value"));
        addJsonKV(data, "resourse_num", itemData.get("resourse_num"));
        addJsonKV(data, "resource_type", itemData.get("resource_type"));
        addJsonKV(data, "resourse_source", itemData.get("resourse_source"));
        addJsonKV(data, "compete_type", itemData.get("compete_type"));
        addJsonKV(data, "is_sucess", itemData.get("is_sucess"));
        addJsonKV(data, "score", itemData.get("score"));
        addJsonKV(data, "achievement_type", itemData.get("achievement_type"));
        addJsonKV(data, "achievement_sum", itemData.get("achievement_sum"));
        addJsonKV(data, "achievement_id", itemData.get("achievement_id"));
        addJsonKV(data, "friend_sum", itemData.get("friend_sum"));
        addJsonKV(data, "union_id", itemData.get("union_id"));
        addJsonKV(data, "union_id", itemData.get("union_id"));
        addJsonKV(data, "lottery_time", itemData.get("lottery_time"));
        addJsonKV(data, "lottery_sum", itemData.get("lottery_sum"));
        addJsonKV(data, "lottery_sum", itemData.get("lottery_sum"));


        return data;
    }

    /**
     * Does nothing beyond the enable check and a log line; onResume below behaves the same way.
     */
    public void onPause(Activity context) {
        if (!isEnable(context)) {
            return;
        }
        Log.e("egmc", "toutiao onPause success");
    }

    public void onResume(Activity context) {
        if (!isEnable(context)) {
            return;
        }

        Log.e("egmc", "toutiao onResume success");
    }

    /**
     * Returns null when the integration is disabled, and otherwise the channel HumeSDK reads. The
     * SDK version is only logged.
     */
    public String getProjectId(Context context) {
        String projectId = null;
        if (!isEnable(context)) {
            return projectId;
        }
        String channel =HumeSDK.getChannel(context);
        String version = HumeSDK.getVersion();
        Log.d(getAnalyticsPluginName(), " channel = " + channel + "version "+version);
        return  channel;
    }

    /**
     * Delegates to ChannelReader with no enable check, so it runs even when the integration is
     * switched off.
     */
    public String getAttributionExFromApk(Context context) {
        Log.d("egmc", " getAttributionExFromApk ");
        return  ChannelReader.getAttributionExFromApk(context);

    }
}
