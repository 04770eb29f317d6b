/*
 * Holds integer result codes shared across the SDK: a token-invalid code, a rate-limiting code,
 * API and server errors in the 9001 to 9003 range plus some raw server codes, third-party and
 * client errors from 9004 to 9010, and two captcha codes.
 */
package com.torrevan.baselib.utils;

public class ErrorCode {

    public static final int TOKEN_INVALID_CODE = 1101;
    public static final int LIMITING_ERROR = 429;
    public static final int API_SYSTEM_ERROR = 9001;
    public static final int API_SERVER_ERROR = 9002;
    public static final int API_SERVER_ERROR3002 = 3002;
    public static final int API_SERVER_ERROR500 = 500;
    public static final int API_SERVER_ERROR5006 = 5006;
    public static final int API_SERVER_ERROR504 = 504;
    public static final int API_DATA_ERROR = 9003;
    public static final int THIRD_PARTY_CUSTOM_ERROR = 9004;
    public static final int THIRD_PARTY_SDK_ERROR = 9005;
    public static final int CLIENT_SYSTEM_ERROR = 9006;
    public static final int HTTP_TIME_OUT_ERROR = 9007;
    public static final int CLIENT_UNKNOWN_ERROR = 9009;
    public static final int CLIENT_PAY_LIMIT_ERROR = 9010;
    public static final int CAPTCHA_ERROR1 = 6001;
    public static final int CAPTCHA_ERROR2 = 6002;
}
