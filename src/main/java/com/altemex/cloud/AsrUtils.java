/*
 * Turns stored speech-recognition settings into an AsrParam, serialises an AsrParam into the JSON
 * sent with the start command, and maps numeric recognition error codes to fixed messages. Each
 * setting is read through SettingsStore, so it falls back to its ParamStore default when nothing
 * usable is stored.
 */
package com.altemex.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrUtils {

    /**
     * Booleans read here are true only for a stored or default "true"; string settings come back
     * as stored or default text.
     */
    public static AsrParam buildAsrParams(SettingsStore store) {
        String domain = store.getString("asr_domain_key");//领域
        String lang = store.getString("asr_lang_key");//语种
        String format = store.getString("asr_format_key");//格式
        String sample = store.getString("asr_sample_key");//采样
        String variable = store.getString("asr_variable_key");//可变词表
        boolean punctuation = store.getBoolean("asr_punctuation_key");//返回标点符号
        boolean numConvert = store.getBoolean("asr_num_convert_key");//中文数字转阿拉伯数字
        boolean near = store.getBoolean("asr_near_key");//是否近场
        // The near-field flag is sent as a word, not a boolean: true gives "near", false or unset
        // gives "far".
        String acoustic = near ? "near" : "far";
        String userId = store.getString("asr_user_id_key");//用户ID
        boolean serverVad = store.getBoolean("asr_server_vad_key");//使用服务端vad
        String vadStartSilence = store.getString("asr_vad_start_silence_key");//前静音
        String vadEndSilence = store.getString("asr_vad_end_silence_key");//后静音
        return new AsrParam(domain, lang, format, sample, variable, punctuation, numConvert,
                acoustic, userId, serverVad, vadStartSilence, vadEndSilence);
    }

    /**
     * Codes -10100 to -10102 are produced by AsrWorker.startRecording when the recorder does not
     * open, and 20200 is used by the client for an unparseable reply. Any code not listed,
     * including 0, gets the default message.
     */
    public static String getAsrErrorMessage(int errorType) {
        switch (errorType) {
            case -10100:
                return "麦克风打开失败，SpeechUtility未调用createUtility";
            case -10101:
                return "麦克风打开失败，不知道什么原因";
            case -10102:
                return "麦克风权限没有授予";

            case 20200:
                return "连接过程中突然有异常，不知道是什么原因";
            case 20201:
                return "参数错误，请查看检查参数是否正确";
            case 20202:
                return "超过10s没有上传语音";
            case 20203:
                return "服务资源不足";
            case 20204:
                return "服务内部错误";
            case 20205:
                return "音频长度超过1分钟";
            case 20206:
                return "并发超过限制";
            case 20207:
                return "套餐次数使用完";
            case 20208:
                return "appkey不存在";
            case 20209:
                return "客户端ip不在白名单中";
            default:
                return "未知错误";
        }
    }

    /**
     * Four field names differ from the getters: numConvert is sent as "post_proc", acoustic as
     * "acoustic_setting", and the two VAD silences as "max_start_silence" and "max_end_silence".
     */
    public static JSONObject asrParamsToJson(AsrParam params) {
        JSONObject object = new JSONObject();
        try {
            object.put("domain", params.getDomain());
            object.put("lang", params.getLang());
            object.put("format", params.getFormat());
            object.put("sample", params.getSample());
            object.put("variable", params.getVariable());
            object.put("punctuation", params.isPunctuation());
            object.put("post_proc", params.isNumConvert());
            object.put("acoustic_setting", params.getAcoustic());
            object.put("user_id", params.getUserId());
            object.put("server_vad", params.isServerVad());
            object.put("max_start_silence", params.getVadStartSilence());
            object.put("max_end_silence", params.getVadEndSilence());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
