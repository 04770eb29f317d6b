/*
 * Immutable pair of an integer result code and its message text.
 */
package com.altemex.cloud;

/**
 * A result code with its message; code 0 means success.
 */
public class ErrorInfo {
    public final int code;
    public final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
