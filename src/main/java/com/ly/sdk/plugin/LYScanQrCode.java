/*
 * Singleton for PC QR scanning: showScanQrcodeView opens the SDK scan page through SdkApiManager,
 * and the two report methods only log the status they are given.
 */
package com.ly.sdk.plugin;

import android.app.Activity;

import com.ly.sdk.log.Log;
import com.ly.sdk.qrcode.IScanQrCodeListener;
import com.torrevan.logic.manager.SdkApiManager;

/**
 * PC扫码：打开SDK的扫码页（SdkApiManager.scanQRCode），扫码页确认并上报PC登录与支付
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
        SdkApiManager.getInstance().scanQRCode(activity);
    }

    /**
     * Only logs the status; the scan page does the PC login report, so nothing is sent from here.
     */
    public void qrCodeReportService(int status, String qrContent)
    {
        Log.i("LYSDK", "qrCodeReportService: reported by the scanner, status=" + status);
    }

    public void qrCodePayReportService(int status, String qrContent)
    {
        Log.i("LYSDK", "qrCodePayReportService: reported by the scanner, status=" + status);
    }
}
