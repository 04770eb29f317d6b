/*
 * Single mutable static field, null until some caller assigns it.
 */
package com.torrevan.plugin.oppo;

/**
 * OPPO渠道打点使用的当前用户id
 */
public class OppoPointUtils {
    public static String mUserId;
}
