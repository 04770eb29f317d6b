/*
 * Immutable request: voice, four integer levels, user id and text come from the constructor, while
 * format and sample are fixed initializers that cannot be changed.
 */
package com.altemex.cloud;

/**
 * The synthesis parameters of one request. The audio asked for is always what AudioPlayer plays:
 * pcm at 16k.
 */
public class TtsParam {
    public final String format = "pcm";
    public final String sample = "16k";
    public final String vcn;
    /**
     * ParamStore gives these defaults as the string "50", so they must be parsed to int before
     * they reach this constructor.
     */
    public final int speed;
    public final int volume;
    public final int pitch;
    public final int bright;
    public final String userId;
    public final String text;

    /**
     * Nothing is validated, so null text or out-of-range levels are stored as given.
     */
    public TtsParam(String vcn, int speed, int volume, int pitch, int bright, String userId, String text) {
        this.vcn = vcn;
        this.speed = speed;
        this.volume = volume;
        this.pitch = pitch;
        this.bright = bright;
        this.userId = userId;
        this.text = text;
    }

    public String getFormat() {
        return format;
    }

    public String getSample() {
        return sample;
    }

    public String getVcn() {
        return vcn;
    }

    public int getSpeed() {
        return speed;
    }

    public int getVolume() {
        return volume;
    }

    public int getPitch() {
        return pitch;
    }

    public int getBright() {
        return bright;
    }

    public String getUserId() {
        return userId;
    }

    public String getText() {
        return text;
    }
}
