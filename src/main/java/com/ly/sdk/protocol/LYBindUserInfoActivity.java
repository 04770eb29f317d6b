/*
 * Subclass of the protocol web page that exposes itself to the page's JavaScript as lysdk. When
 * the screen closes, it turns the reported result into an ICloseCallback call on LYPlatform.
 */
package com.ly.sdk.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.ly.sdk.platform.ICloseCallback;
import com.ly.sdk.platform.LYPlatform;
import com.ly.sdk.rating.LYRatingSystemConfig;

/**
 * 绑定/解绑账号网页：页面以lysdk.bindResult(true/false)告知结果；关闭时结果交给
 * LYPlatform的解绑回调（解绑地址）或绑定回调，未告知成功即为失败
 */
public class LYBindUserInfoActivity extends LYProtocolActivity
{
    /**
     * Stays false unless bindResult(true) runs, so closing with the back button or system back
     * reports failure.
     */
    private boolean success;

    public static void showBindUserInfo(Activity activity, String url, String title)
    {
        open(activity, LYBindUserInfoActivity.class, url, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // webView is only assigned inside super.onCreate, so this line must stay after it.
        webView.addJavascriptInterface(this, "lysdk");
    }

    @JavascriptInterface
    public void bindResult(boolean success)
    {
        this.success = success;
        finish();
    }

    @Override
    public void finish()
    {
        // The callback is chosen by string equality with LYRatingSystemConfig.mUserUnbindUrl.
        boolean unbind = getIntent().getStringExtra("url").equals(LYRatingSystemConfig.mUserUnbindUrl);
        ICloseCallback callback = unbind ? LYPlatform.getInstance().mUnbindCallback : LYPlatform.getInstance().mCloseCallback;
        if(callback != null)
        {
            if(success)
            {
                callback.onSuccess();
            }
            else
            {
                callback.onFailed();
            }
        }
        super.finish();
    }
}
