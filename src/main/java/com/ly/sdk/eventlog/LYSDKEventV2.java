/*
 * Builds SDK lifecycle, login, payment and page events and sends each through event to
 * Point.doCustomizeEvent. Most methods use whatever context LYSDK currently holds; the face photo,
 * page and payment events take a context from their caller instead.
 */
package com.ly.sdk.eventlog;

import android.content.Context;

import com.ly.sdk.LYSDK;
import com.tormerel.jtlyanalyticsV2.Point;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * SDK自身的事件，交给统计（Point）上报；激活后init为true
 */
public class LYSDKEventV2
{
    /**
     * Public and mutable; it is set only in sdkEventSdkActivate, before the activate event is
     * sent, and this class never clears it.
     */
    public static boolean init = false;

    private static void event(Context context, String eventName, HashMap<String, Object> params)
    {
        Point.doCustomizeEvent(context, eventName, params);
    }

    public static void sdkEventSdkActivate()
    {
        init = true;
        event(LYSDK.getInstance().getContext(), "sdk_activate", new HashMap<String, Object>());
    }

    public static void sdkEventLoginStart()
    {
        event(LYSDK.getInstance().getContext(), "sdk_login_start", new HashMap<String, Object>());
    }

    public static void sdkEventLogin()
    {
        event(LYSDK.getInstance().getContext(), "sdk_login", new HashMap<String, Object>());
    }

    public static void sdkEventLoginFail(String code, String msg, String channel)
    {
        // Values go in unchanged, and a null code, msg or channel is allowed because HashMap
        // accepts null values.
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("msg", msg);
        params.put("channel", channel);
        event(LYSDK.getInstance().getContext(), "sdk_login_fail", params);
    }

    public static void sdkEventSwitchAccount(String status, String msg)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", status);
        params.put("msg", msg);
        event(LYSDK.getInstance().getContext(), "sdk_switch_account", params);
    }

    public static void sdkEventLogout()
    {
        event(LYSDK.getInstance().getContext(), "sdk_logout", new HashMap<String, Object>());
    }

    public static void sdkFacePhotoShow(Context context, HashMap<String, Object> extra)
    {
        // The caller's map is passed on by reference, not copied.
        event(context, "sdk_face_photo_show", extra);
    }

    /**
     * 网页上报的事件：{"event_name":名称, 其余为参数}
     */
    public static void sdkH5Eventname(Context context, JSONObject jsonObject)
    {
        // Copies every key with opt, so values keep their JSON types.
        HashMap<String, Object> params = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while(keys.hasNext())
        {
            String key = keys.next();
            params.put(key, jsonObject.opt(key));
        }
        // Removes event_name so it is not also sent as a parameter:
        // {"event_name":"btn_click","id":3} sends btn_click with {id=3}. If the key is missing,
        // String.valueOf makes the name the text null.
        event(context, String.valueOf(params.remove("event_name")), params);
    }

    public static void sdkInitiatedSuccess(Context context, int price, String currency, String vip, String roleLevel, String rolePower, String gameOrderId, String extension, String orderId, String productId)
    {
        HashMap<String, Object> params = new HashMap<>();
        // Price stays an int in cents, as set in PayParams, while level and power arrive already
        // as text.
        params.put("price", price);
        params.put("currency", currency);
        params.put("vip", vip);
        params.put("role_level", roleLevel);
        params.put("role_power", rolePower);
        params.put("game_order_id", gameOrderId);
        params.put("extension", extension);
        params.put("order_id", orderId);
        params.put("product_id", productId);
        event(context, "sdk_initiated_success", params);
    }
}
