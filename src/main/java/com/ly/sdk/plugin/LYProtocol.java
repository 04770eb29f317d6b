/*
 * Singleton that, when built, tries to load the channel protocol class by name and keeps it as the
 * protocol plugin. supportChannel tells whether that load worked, and showProtocol forwards to the
 * plugin.
 */
package com.ly.sdk.plugin;

import android.app.Activity;

import com.ly.sdk.LYProtocolAdapter;
import com.ly.sdk.protocol.IProtocolListener;

/**
 * 融合渠道的隐私协议：包内有渠道的协议接入类时使用渠道协议
 */
public class LYProtocol
{
    private static final String CHANNEL_PROTOCOL = "com.soldetix.supersdk.CSSuperSDKProtocol";
    private static final LYProtocol instance = new LYProtocol();
    private LYProtocolAdapter protocolPlugin;

    private LYProtocol()
    {
        try
        {
            protocolPlugin = (LYProtocolAdapter) Class.forName(CHANNEL_PROTOCOL).getDeclaredConstructor().newInstance();
        }
        catch(ReflectiveOperationException e)
        {
            // Any reflection failure leaves no plugin, so supportChannel returns false.
            protocolPlugin = null;
        }
    }

    public static LYProtocol getInstance()
    {
        return instance;
    }

    public boolean supportChannel()
    {
        return protocolPlugin != null;
    }

    public void showProtocol(Activity activity, IProtocolListener listener)
    {
        // Requires supportChannel() to be true, since the plugin is null otherwise.
        protocolPlugin.showProtocol(activity, listener);
    }
}
