package com.ly.sdk.platform;

/**
 * 客服消息查询回调（渠道实现）
 */
public interface IServiceMsgListener
{
}
