/*
 * Supplies default string values for recognition settings. getDefault maps each known setting key
 * to its constant, and any other key gets an empty string. All values are strings, including flags
 * and numbers, so callers parse them as needed.
 */
package com.altemex.cloud.speech.param;

public class ASR_DEFAULT {
    public static final String EMPTY = "";
    public static final String BLANK = "";

    public static final String SERVER_URL = "wss://asr.speech.example/v1/asr";
    public static final String DOMAIN = "general";
    public static final String LANG = "cn";
    public static final String FORMAT = "pcm";
    public static final String SAMPLE_RATE = "16k";
    public static final String NEAR_ENABLED = "true";
    public static final String PUNCTUATION = "false";
    public static final String SERVER_VAD_ENABLED = "true";
    public static final String VARIABLE_ENABLED = "true";
    public static final String USER_ID = "userid-001";
    public static final String NUM_CONVERT_ENABLED = "true";
    public static final String VAD_START_SILENCE = "2000";
    public static final String VAD_END_SILENCE = "500";
    public static final String AUDIO_COMPRESS = "true";
    public static final String INNER_RECORDER = "true";

    public static String getDefault(String key) {
        // Switching on a String calls hashCode on the key, so a null key throws
        // NullPointerException instead of returning a default.
        switch (key) {
            case "asr_server_key":
                return SERVER_URL;
            case "asr_domain_key":
                return DOMAIN;
            case "asr_lang_key":
                return LANG;
            case "asr_format_key":
                return FORMAT;
            case "asr_sample_key":
                return SAMPLE_RATE;
            case "asr_near_key":
                return NEAR_ENABLED;
            case "asr_punctuation_key":
                return PUNCTUATION;
            case "asr_server_vad_key":
                return SERVER_VAD_ENABLED;
            case "asr_variable_key":
                return VARIABLE_ENABLED;
            case "asr_user_id_key":
                return USER_ID;
            case "asr_num_convert_key":
                return NUM_CONVERT_ENABLED;
            case "asr_vad_start_silence_key":
                return VAD_START_SILENCE;
            case "asr_vad_end_silence_key":
                return VAD_END_SILENCE;
            case "asr_audio_compress_key":
                return AUDIO_COMPRESS;
            case "asr_inner_recorder_key":
                return INNER_RECORDER;
        }
        // Unknown keys fall through to an empty string rather than null.
        return "";
    }
}
