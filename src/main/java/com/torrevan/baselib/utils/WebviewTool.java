/*
 * Lets any thread ask a WebView to load a URL by posting the call to the main looper, where
 * WebView methods must run.
 */
package com.torrevan.baselib.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * WebView操作切换到主线程执行
 */
public class WebviewTool {

    public static void webviewLoadUrlInHandler(final WebView webView, final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
