/*
 * A DialogFragment whose whole content is a DWebView showing the scan-to-login page, at the
 * configured host followed by /h5/qrcode. The page reaches the app through a QrCodeJSBridge, which
 * is given this fragment and the URL and registered in the default namespace before the page
 * loads.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.util.QrCodeJSBridge;

import wendu.dsbridge.DWebView;

/**
 * PC扫码登录弹窗：加载扫码登录页，页面经QrCodeJSBridge取设备信息并把登录数据交给游戏
 */
public class QrCodeDialog extends DialogFragment {
    private static final String QRCODE_PAGE = "/h5/qrcode";

    public static void show(FragmentManager manager) {
        new QrCodeDialog().show(manager, "QrCodeDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host comes from assets, falling back on URLConstant.BASE_URL_HOST as passed, and
        // /h5/qrcode is appended to it.
        String url = AssetsUtils.getHost(getActivity(), URLConstant.BASE_URL_HOST) + QRCODE_PAGE;
        DWebView webView = new DWebView(getActivity());
        // A null namespace exposes the bridge methods without a prefix; the bridge is added before
        // loadUrl so the page can call it from the start.
        webView.addJavascriptObject(new QrCodeJSBridge(this, url), null);
        webView.loadUrl(url);
        return webView;
    }
}
