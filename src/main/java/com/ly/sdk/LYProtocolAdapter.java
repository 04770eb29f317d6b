/*
 * Abstract base with one method that receives an Activity and an IProtocolListener.
 */
package com.ly.sdk;

import android.app.Activity;

import com.ly.sdk.protocol.IProtocolListener;

/**
 * 融合渠道的隐私协议接入：由LYProtocol按类名无参构造，SDK初始化之前即可使用
 */
public abstract class LYProtocolAdapter
{
    public abstract void showProtocol(Activity activity, IProtocolListener listener);
}
