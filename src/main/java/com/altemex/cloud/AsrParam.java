/*
 * Plain data holder for one recognition session, with public fields, a getter for each and a
 * setter only for format.
 */
package com.altemex.cloud;

/**
 * The recognition parameters of one session, read from the settings by AsrUtils.buildAsrParams.
 * The format is rewritten to "opus" when the audio is sent compressed.
 */
public class AsrParam {
    public final String domain;
    public final String lang;
    /**
     * The only field that is not final, so setFormat can change it after the object is built.
     */
    public String format;
    /**
     * Kept as text such as "16k"; AudioUtils.toHz strips the "k" and multiplies by 1000, so "8k"
     * becomes 8000.
     */
    public final String sample;
    public final String variable;
    public final boolean punctuation;
    public final boolean numConvert;
    public final String acoustic;
    public final String userId;
    public final boolean serverVad;
    /**
     * Both silence values stay strings and are not parsed or checked here.
     */
    public final String vadStartSilence;
    public final String vadEndSilence;

    /**
     * The arguments must follow the field order exactly. Several neighbouring parameters share a
     * type (String or boolean), so two swapped arguments still compile.
     */
    public AsrParam(String domain, String lang, String format, String sample, String variable, boolean punctuation,
                    boolean numConvert, String acoustic, String userId, boolean serverVad,
                    String vadStartSilence, String vadEndSilence) {
        this.domain = domain;
        this.lang = lang;
        this.format = format;
        this.sample = sample;
        this.variable = variable;
        this.punctuation = punctuation;
        this.numConvert = numConvert;
        this.acoustic = acoustic;
        this.userId = userId;
        this.serverVad = serverVad;
        this.vadStartSilence = vadStartSilence;
        this.vadEndSilence = vadEndSilence;
    }

    public String getDomain() {
        return domain;
    }

    public String getLang() {
        return lang;
    }

    public String getFormat() {
        return format;
    }

    /**
     * The value is stored as given, with no check for null or for known format names.
     */
    public void setFormat(String format) {
        this.format = format;
    }

    public String getSample() {
        return sample;
    }

    public String getVariable() {
        return variable;
    }

    public boolean isPunctuation() {
        return punctuation;
    }

    public boolean isNumConvert() {
        return numConvert;
    }

    public String getAcoustic() {
        return acoustic;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isServerVad() {
        return serverVad;
    }

    public String getVadStartSilence() {
        return vadStartSilence;
    }

    public String getVadEndSilence() {
        return vadEndSilence;
    }
}
