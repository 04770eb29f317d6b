/*
 * Builds a TtsParam from stored speech-synthesis settings plus the text to speak, serialises it to
 * JSON, and maps synthesis error codes to fixed messages.
 */
package com.altemex.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsUtils {

    public static TtsParam buildTtsParams(SettingsStore store, String content) {
        String vcn = store.getString("tts_vcn_key");//发音人
        // Numeric settings go through getInt, so a non-numeric stored value falls back to its
        // default.
        int speed = store.getInt("tts_speed_key");//语速
        int volume = store.getInt("tts_volume_key");//音量
        int pitch = store.getInt("tts_pitch_key");//音调
        int bright = store.getInt("tts_bright_key");
        String userId = store.getString("tts_userid_key");//用户ID
        return new TtsParam(vcn, speed, volume, pitch, bright, userId, content);
    }

    public static String getTtsErrorMessage(int errorType) {
        // Codes not listed, including 0, get the default message, and this table differs from the
        // recognition one in AsrUtils.
        switch (errorType) {
            case -10200:
                return "麦克风打开失败，SpeechUtility未调用createUtility";
            case -10201:
                return "TTS播放失败";
            case 20300:
                return "连接过程中突然有异常，不知道是什么原因";
            case 20301:
                return "参数错误，请查看检查参数是否正确";
            case 20302:
                return "发音人不可用,到控制台查看可用发音人";
            case 20303:
                return "服务内部错误";
            case 20304:
                return "并发超过限制";
            case 20305:
                return "套餐次数使用完";
            case 20306:
                return "appkey不存在";
            case 20307:
                return "客户端ip不在白名单中";
            default:
                return "未知错误";
        }
    }

    public static JSONObject ttsParamsToJson(TtsParam params) {
        JSONObject object = new JSONObject();
        try {
            // buildTtsParams sets neither format nor sample, so these carry whatever TtsParam
            // holds itself.
            object.put("format", params.getFormat());
            object.put("bright", params.getBright());
            object.put("sample", params.getSample());
            object.put("user_id", params.getUserId());
            object.put("pitch", params.getPitch());
            object.put("speed", params.getSpeed());
            object.put("text", params.getText());
            object.put("vcn", params.getVcn());
            object.put("volume", params.getVolume());
        } catch (JSONException e) {
            // A failed put is only logged, and the fields added so far are returned.
            e.printStackTrace();
        }
        return object;
    }

}
