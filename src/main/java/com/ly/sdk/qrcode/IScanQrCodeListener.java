/*
 * Callback for the result of a QR scan, carrying the scanned content.
 */
package com.ly.sdk.qrcode;

public interface IScanQrCodeListener
{
    /**
     * status：0 未授权，1/2/4 扫码登录状态，6 扫码支付
     */
    void onScanQrCodeStatus(int status, String qrContent);
}
