/*
 * Singleton that declares the review feature unsupported: the check returns false, and the open
 * call answers its callback at once with JSON status -4.
 */
package com.ly.sdk.plugin;

import com.ly.sdk.platform.ICallBack;

/**
 * TapTap评价：本包不支持
 */
public class LYUpdate
{
    private static final LYUpdate instance = new LYUpdate();

    public static LYUpdate getInstance()
    {
        return instance;
    }

    public boolean isSupportOpenReviewInTapTap()
    {
        return false;
    }

    public void OpenReviewInTapTap(ICallBack callBack)
    {
        callBack.onResult("{\"status\":\"-4\",\"msg\":\"该渠道不支持TapTap评价。\"}");
    }
}
