package com.ly.sdk.protocol;

/**
 * 隐私设置回调（渠道实现）
 */
public interface IPrivacySettingListener
{
}
