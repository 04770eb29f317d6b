package com.ly.sdk.plugin;

import android.app.Activity;

import com.ly.sdk.log.Log;
import com.ly.sdk.qrcode.IScanQrCodeListener;

/**
 * PC扫码：本包没有扫码服务，扫码回报未授权（0）
 */
public class LYScanQrCode
{
    private static final LYScanQrCode instance = new LYScanQrCode();

    public static LYScanQrCode getInstance()
    {
        return instance;
    }

    public void showScanQrcodeView(Activity activity, IScanQrCodeListener listener)
    {
        listener.onScanQrCodeStatus(0, "");
    }

    public void qrCodeReportService(int status, String qrContent)
    {
        Log.i("LYSDK", "qrCodeReportService: no scan service, status=" + status);
    }

    public void qrCodePayReportService(int status, String qrContent)
    {
        Log.i("LYSDK", "qrCodePayReportService: no scan service, status=" + status);
    }
}
