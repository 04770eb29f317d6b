/*
 * Forwards game-defined events to Point.doCustomizeEvent, after turning JSON text into a map or
 * adding a channel value, and gathers shared identity values for the game. Every overload ends in
 * the first one, so Point always receives a HashMap of names to values.
 */
package com.ly.sdk.eventlog;

import android.content.Context;

import com.ly.sdk.LYSDK;
import com.ly.sdk.utils.Installation;
import com.ly.sdk.verify.UToken;
import com.tormerel.jtlyanalyticsV2.Point;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 游戏的自定义事件与公共数据，事件交给统计（Point）上报
 */
public class GameEvent
{
    public static void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> params)
    {
        Point.doCustomizeEvent(context, eventName, params);
    }

    /**
     * params为JSON对象文本
     */
    public static void doCustomizeEvent(Context context, String eventName, String params) throws JSONException
    {
        // Invalid JSON text throws JSONException to the caller before anything is sent.
        doCustomizeEvent(context, eventName, toMap(params));
    }

    /**
     * 首检事件带上渠道（firstCheckId）
     */
    public static void doCustomizeEvent(Context context, String eventName, boolean isFirstCheck, String firstCheckId, HashMap<String, Object> params)
    {
        // Copies the map so that adding channel never changes the caller's map; null counts as
        // empty, and a channel key the caller already supplied is overwritten.
        HashMap<String, Object> values = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        if(isFirstCheck)
        {
            values.put("channel", firstCheckId);
        }
        doCustomizeEvent(context, eventName, values);
    }

    public static void doCustomizeEvent(Context context, String eventName, boolean isFirstCheck, String firstCheckId, String params) throws JSONException
    {
        doCustomizeEvent(context, eventName, isFirstCheck, firstCheckId, toMap(params));
    }

    /**
     * 动态属性以其上报方式为事件名上报，如user_set
     */
    public static void doPropertiesEvent(Context context, LYProPertiesType type, HashMap<String, Object> params)
    {
        // The lowercased enum name becomes the event name, so USER_SET_ONCE is sent as
        // user_set_once.
        doCustomizeEvent(context, type.name().toLowerCase(), params);
    }

    /**
     * account_id（平台账号id，未登录为空）、phone（登录手机号）、uuid（本机安装id）、session_id
     */
    public static HashMap<String, String> getPublicData(Context context)
    {
        HashMap<String, String> data = new HashMap<>();
        UToken token = LYSDK.getInstance().getUToken();
        // Appending "" turns the user id into text; with no token the id is empty.
        data.put("account_id", token == null ? "" : token.getUserID() + "");
        try
        {
            // Phone is the account field of Point's common data JSON. optString gives "" when the
            // field is absent, and a parse error also stores "".
            data.put("phone", new JSONObject(Point.getGameCommonData()).optString("account"));
        }
        catch(JSONException e)
        {
            data.put("phone", "");
        }
        data.put("uuid", Installation.id(context));
        data.put("session_id", Point.getSessionId(context));
        return data;
    }

    private static HashMap<String, Object> toMap(String json) throws JSONException
    {
        HashMap<String, Object> map = new HashMap<>();
        // Only top-level keys are read: a nested object or array is stored as the JSONObject or
        // JSONArray itself, so {"a":1,"b":{"c":2}} gives a=1 and b as a JSONObject.
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while(keys.hasNext())
        {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }
}
