/*
 * Single-method callback that receives a request's result as a String.
 */
package com.torrevan.logic.util;

/**
 * AliyunSLSTools.request 的结果回调（在请求线程上调用）
 */
public interface RequestCallBack {
    void callback(String result);
}
