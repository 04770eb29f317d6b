/*
 * Activity that shows a titled web page with a back button. Callers open it through showProtocol,
 * or through open for subclasses, passing the url and title as intent extras. onCreate reads the
 * extras back, fills a layout found by resource name, and loads the url in a WebView with
 * JavaScript on.
 */
package com.ly.sdk.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;

/**
 * 网页页面（协议等）：标题、返回按钮和WebView
 */
public class LYProtocolActivity extends Activity
{
    /**
     * Protected so subclasses can use it once super.onCreate has assigned it.
     */
    protected WebView webView;

    public static void showProtocol(Activity activity, String url, String title)
    {
        open(activity, LYProtocolActivity.class, url, title);
    }

    protected static void open(Activity activity, Class<? extends Activity> page, String url, String title)
    {
        // The url and title extras are the only inputs; onCreate and subclasses read them back by
        // these keys.
        activity.startActivity(new Intent(activity, page).putExtra("url", url).putExtra("title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(GetResUtils.getLayoutId(this, "ly_protocol_activity"));
        ((TextView) findViewById(GetResUtils.getId(this, "ly_protocol_title"))).setText(getIntent().getStringExtra("title"));
        findViewById(GetResUtils.getId(this, "ly_protocol_back")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        webView = (WebView) findViewById(GetResUtils.getId(this, "ly_protocol_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
