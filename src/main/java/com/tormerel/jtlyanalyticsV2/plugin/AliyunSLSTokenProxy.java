/*
 * Single-method hook through which the host supplies the SLS token JSON when asked.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

/**
 * 阿里云SLS令牌的提供者：Point 上报日志前在后台线程调用，可阻塞。
 * 返回服务端下发的令牌JSON（securityToken、expiration）
 */
public interface AliyunSLSTokenProxy {
    String getToken();
}
