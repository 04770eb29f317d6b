/*
 * Singleton that shows a web page in the SDK's plain web activity, launched from the SDK context
 * with an empty title.
 */
package com.ly.sdk.plugin;

import android.graphics.Bitmap;

import com.ly.sdk.LYSDK;
import com.ly.sdk.platform.IWebViewCallBack;
import com.ly.sdk.protocol.LYProtocolActivity;

import java.util.HashMap;

/**
 * 网页展示
 */
public class LYXjlmTool
{
    private static final LYXjlmTool instance = new LYXjlmTool();

    public static LYXjlmTool getInstance()
    {
        return instance;
    }

    public void showXjlmWebPageWithBitmap(String url, HashMap<String, Object> gameData, Bitmap bitmap, IWebViewCallBack webViewCB)
    {
        // Uses the SDK's stored context as the launching Activity, so that context must be set
        // before this call.
        LYProtocolActivity.showProtocol(LYSDK.getInstance().getContext(), url, "");
    }
}
