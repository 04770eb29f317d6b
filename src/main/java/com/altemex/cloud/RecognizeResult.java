/*
 * Mutable value object for one server message. Its last constructor argument, fixed, is stored as
 * isPartial.
 */
package com.altemex.cloud;

/**
 * One parsed server message. For an error code the text is the server's msg. isFinal is the "end"
 * flag, isLast the "server_vad" flag and isPartial the "fixed" type.
 */
public class RecognizeResult {
    public int code;
    public String text;
    public boolean isFinal;
    public boolean isLast;
    /**
     * Set from the constructor's fixed argument and read only through the public field, since it
     * has no getter.
     */
    public boolean isPartial;

    public RecognizeResult(int code, String text, boolean isFinal, boolean isLast, boolean fixed) {
        this.code = code;
        this.text = text;
        this.isFinal = isFinal;
        this.isLast = isLast;
        this.isPartial = fixed;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public boolean isLast() {
        return isLast;
    }
}
