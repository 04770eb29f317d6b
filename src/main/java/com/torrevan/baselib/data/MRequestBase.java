package com.torrevan.baselib.data;

/**
 * 不带业务参数的请求体
 */
public class MRequestBase {
}
