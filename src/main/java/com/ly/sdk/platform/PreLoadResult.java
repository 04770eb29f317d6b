package com.ly.sdk.platform;

/**
 * 渠道预下载进度（渠道实现）
 */
public class PreLoadResult
{
}
