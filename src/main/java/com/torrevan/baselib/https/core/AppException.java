/*
 * Unchecked wrapper that keeps the original cause; SE throws it when encryption or decryption
 * fails.
 */
package com.torrevan.baselib.https.core;

/**
 * 请求处理中的应用层异常（如报文加解密失败）
 */
public class AppException extends RuntimeException {

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
