/*
 * Channel protocol plugin that LYProtocol loads by class name through its no-argument constructor;
 * showProtocol passes straight to the CSSuperSDKSDK singleton.
 */
package com.soldetix.supersdk;

import android.app.Activity;

import com.ly.sdk.LYProtocolAdapter;
import com.ly.sdk.protocol.IProtocolListener;

/**
 * @Description: 渠道隐私协议，SDK初始化之前即可使用
 */
public class CSSuperSDKProtocol extends LYProtocolAdapter {

    @Override
    public void showProtocol(Activity activity, IProtocolListener listener) {
        CSSuperSDKSDK.getInstance().showProtocol(activity, listener);
    }
}
