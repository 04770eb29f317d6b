/*
 * Resolves a settings key to its built-in default. TTS keys use the constants here, the TTS user
 * id reuses the ASR default, and every other key goes to ASR_DEFAULT.getDefault. The two server
 * URLs pass through withSpeechHost, which reopens and parses the asset on every call.
 */
package com.altemex.cloud;

import com.altemex.cloud.speech.param.ASR_DEFAULT;

import java.io.InputStream;
import java.util.Properties;

/**
 * Default values of the settings: ASR ones from ASR_DEFAULT, TTS ones here. A server URL takes the
 * "speech" base URL of assets/host.properties in place of its own scheme and host when that key is
 * set. An unknown key gives "".
 */
public class ParamStore {
    public static final String TTS_SERVER_URL = "wss://tts.speech.example/v1/tts";
    public static final String TTS_VCN = "default";
    public static final String TTS_LEVEL = "50";

    public static String getParameter(String key) {
        switch (key) {
            case "asr_server_key":
                return withSpeechHost(ASR_DEFAULT.SERVER_URL);
            case "tts_server_key":
                return withSpeechHost(TTS_SERVER_URL);
            case "tts_vcn_key":
                return TTS_VCN;
            case "tts_userid_key":
                return ASR_DEFAULT.USER_ID;
            // These four keys fall through to the same mid value "50".
            case "tts_speed_key":
            case "tts_volume_key":
            case "tts_pitch_key":
            case "tts_bright_key":
                return TTS_LEVEL;
        }
        return ASR_DEFAULT.getDefault(key);
    }

    public static String withSpeechHost(String url) {
        SpeechUtility utility = SpeechUtility.getUtility();
        if (utility == null) {
            return url;
        }
        Properties hosts = new Properties();
        // A missing asset, a load failure or a missing utility leaves the URL unchanged instead of
        // failing the lookup.
        try (InputStream in = utility.getContext().getAssets().open("host.properties")) {
            hosts.load(in);
        } catch (Exception e) {
            return url;
        }
        String host = hosts.getProperty("speech");
        return host == null ? url : host + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
