/*
 * Passes a game event type and its data map unchanged to Point.doCustomizeEvent with the given
 * activity.
 */
package com.torrevan.logic.util;

import android.app.Activity;

import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;

/**
 * 游戏角色事件上报
 */
public class GameEventTools {

    public static void reportByGameEvent(Activity activity, String dataType, HashMap<String, Object> extData) {
        Point.doCustomizeEvent(activity, dataType, extData);
    }
}
