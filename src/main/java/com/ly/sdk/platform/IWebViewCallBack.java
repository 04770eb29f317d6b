package com.ly.sdk.platform;

/**
 * 网页回调
 */
public interface IWebViewCallBack
{
}
