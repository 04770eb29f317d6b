/*
 * Holds the static lookup tables that turn the game client's event and parameter names into the
 * names and value types used for upload. The four maps are filled once at class load through
 * anonymous HashMap subclasses and are never written afterwards by this class. Each getter returns
 * the mapped value or falls back to its input, or to the string type.
 */
package com.zenvorio.gamety;

import java.util.HashMap;

public class CMGEDefine {
    // 事件参数内容定义
    public static final String VALUETYPE_STRING = "s";
    public static final String VALUETYPE_BOOL = "b";
    public static final String VALUETYPE_INT = "i";
    public static final String VALUETYPE_LONG = "l";
    public static final String VALUETYPE_FLOAT = "f";

    // 所有的游戏事件基础信息的名称对应上传的key_name
    // key：客户端填入的值
    // value：上传时的key值
    private static HashMap<String, String> sGameEventBaseKeyMap = new HashMap<String, String>(){
        {
            put("ServerID","server_id");
            put("ServerName","server_name");
            put("RoleName","role_name");
            put("RoleID","role_id");
            put("Level","level");
            put("MoneyNum","money_num");
            put("CreateRoleTime","role_create_time");
            put("Vip","vip");
            put("Power","power");
            put("PartyId","party_id");
            put("PartyName","party_name");
            put("PartyMasterId","party_master_id");
            put("PartyMasterName","party_master_name");
        }
    };

    // 所有的游戏事件基础信息的名称对应的值类型（用于保证客户端填入的值转换成正确的上传格式）
    // key：客户端填入的值
    // value：服务器定义的上传类型（参看VALUETYPE定义）
    private static HashMap<String, String> sGameEventBaseKeyTypeMap = new HashMap<String, String>(){
        {
            put("ServerID", VALUETYPE_STRING);
            put("ServerName", VALUETYPE_STRING);
            put("RoleName", VALUETYPE_STRING);
            put("RoleID", VALUETYPE_STRING);
            put("Level", VALUETYPE_INT);
            put("MoneyNum", VALUETYPE_STRING);
            put("CreateRoleTime", VALUETYPE_STRING);
            put("Vip", VALUETYPE_STRING);
            put("Power", VALUETYPE_STRING);
            put("PartyId", VALUETYPE_STRING);
            put("PartyName", VALUETYPE_STRING);
            put("PartyMasterId", VALUETYPE_STRING);
            put("PartyMasterName", VALUETYPE_STRING);
        }
    };

    /**
     * Keyed by upload names, not client names, so it matches the output of GetGameEventBaseKey.
     * level defaults to the Integer 1, in line with its int type, and every other default is a
     * string.
     */
    private static HashMap<String, Object> sGameEventEmptyBaseMap = new HashMap<String, Object>(){
        {
            put("server_id", "0");
            put("server_name", "None");
            put("role_name", "NoBody");
            put("role_id", "0");
            put("level", 1);
            put("money_num", "0");
            put("role_create_time", "0");
            put("vip", "0");
            put("power", "0");
            put("party_id", "0");
            put("party_name", "None");
            put("party_master_id", "0");
            put("party_master_name", "None");
        }
    };

    /**
     * Client event keys mapped to upload event names, e.g. EventKeyEnterGame is sent as
     * enter_game.
     */
    private static HashMap<String, String> sEventKeyMap = new HashMap<String, String>(){
        {
            put("EventKeyForceUpdate","forced_update");
            put("EventKeyUpdateCheckStart","update_start");
            put("EventKeyUpdateCheckFinish","update_done");
            put("EventKeyUpdateDownload","update_download");
            put("EventKeyUpdateDownloadFinish","update_download_complete");
            put("EventKeyUpdateStartInstall","start_update");
            put("EventKeyUpdateFinishInstall","finish_update");
            put("EventKeyAppRestart","restart");
            put("EventKeyStartGamePage","start_game_page");
            put("EventKeyNoticeLoading","notice_loading");
            put("EventKeyNoticeShow","notice_show");
            put("EventKeyNoticeClose","notice_close");
            put("EventKeyStartGetServerList","start_get_server_list");
            put("EventKeyFinishGetServerList","get_server_list");
            put("EventKeySelectServer","select_server");
            put("EventKeyPullUpRoleInfo","pull_up_role_info");
            put("EventKeyClickEnter","click_enter");
            put("EventKeyCreateNewRole","create_new_role");
            put("EventKeyPullUpRoleDetail","pull_up_role_detail");
            put("EventKeyEnterGame","enter_game");
            put("EventKeyEnterFail","enter_fail");
            put("EventKeyStartLoading","start_loading");
            put("EventKeyFinishLoading","finish_loading");
            put("EventKeyTriggerLevelup","trigger_levelup");
            put("EventKeyEnterDungeon","enter_dungeon");
            put("EventKeyPassDungeon","pass_dungeon");
            put("EventKeyTutorialBegin","tutorial_begin");
            put("EventKeyTutorialCompletion","tutorial_completion");
        }
    };

    // 检查某一游戏事件的信息参数名称是否为CMGE通行名称
    // 确认某个游戏事件名称是否是CMGE通行的名称，返回true表示要转换为CMGE通行名称
    public static Boolean IsGameEventBaseKey(final String gameEventName)
    {
        // True for exactly the thirteen client names in sGameEventBaseKeyMap.
        return sGameEventBaseKeyMap.containsKey(gameEventName);
    }

    // 获取游戏事件的信息参数名称为CMGE通行的key名称
    // 尝试去获取某个游戏事件的CMGE通行名称，如果为空则返回原名称
    public static String GetGameEventBaseKey(final String gameEventName)
    {
        String baseKeyName = null;
        if (sGameEventBaseKeyMap.containsKey(gameEventName))
        {
            baseKeyName = sGameEventBaseKeyMap.get(gameEventName);
        }

        // Unmapped names pass through unchanged, so RoleName gives role_name while a custom name
        // like Gold stays Gold.
        return baseKeyName!=null ? baseKeyName : gameEventName;
    }

    //获取游戏事件的信息参数数据值的类型
    // 通过客户端传入的游戏事件参数名称，获取该参数值的类型，用于保证客户端填入的值转换成正确的上传格式
    public static String GetGameEventBaseKeyType(final String gameEventName)
    {
        if (sGameEventBaseKeyTypeMap.containsKey(gameEventName))
        {
            return sGameEventBaseKeyTypeMap.get(gameEventName);
        }

        // Unknown names default to the string type: Level gives i, Gold gives s.
        return VALUETYPE_STRING;
    }

    // 获取游戏事件的信息参数默认值，如果客户端在某个游戏事件中没赋值某个基础参数，则调用这里的默认参数补上
    public static HashMap<String, Object> GetGameEventEmptyBaseMap()
    {
        // Returns the shared static map itself, not a copy, so a caller that changes it alters the
        // defaults for every later caller.
        return sGameEventEmptyBaseMap;
    }

    // 获取游戏事件名，因为某个游戏事件的最终上传名为服务器定义的，要替换到CMGE通行的名称上传
    public static String GetGameEventUploadName(final String gameEventName)
    {
        if (sEventKeyMap.containsKey(gameEventName))
        {
            return sEventKeyMap.get(gameEventName);
        }

        // Unmapped events keep the client's own name, so a custom event is uploaded under the name
        // it was sent with.
        return gameEventName;
    }
}
