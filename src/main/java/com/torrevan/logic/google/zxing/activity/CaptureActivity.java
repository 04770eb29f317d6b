/*
 * Reads a QR code with the camera and sends the result either to the payment page or to a two-step
 * login confirmation. onResume opens the camera and starts a preview with no visible view. Each
 * frame goes to onPreviewFrame, which tries to decode it; on the first success it stops the camera
 * and passes the text to handleResult. Payment codes store their uuid in Global and open
 * WebManagerCenterActivity. Login codes report the confirm state, show a dialog, and report
 * success only after the player accepts. Any failed report shows the server message and closes the
 * activity.
 */
package com.torrevan.logic.google.zxing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginHelper;

/**
 * PC扫码：识别电脑端的二维码（带uuid与scanCodeType的链接）。登录码上报已扫码，玩家确认后上报登录成功；
 * 支付码记下uuid并打开支付页，支付结束时由支付页上报
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {
    /**
     * Holds the open camera between onResume and either onPause or the first decoded frame. It is
     * null whenever released, which stopCamera relies on.
     */
    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText(GetResUtils.getStringId(this, "edf_capture_hint"));
        setContentView(hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open returns null on devices without a back camera, so the next call then
            // throws and lands in the catch below.
            mCamera = Camera.open();
            // A detached SurfaceTexture gives the preview a target without any view, so frames
            // still reach onPreviewFrame.
            mCamera.setPreviewTexture(new SurfaceTexture(0));
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // Every failure to open or start is treated as a missing permission, and the activity
            // closes instead of retrying.
            LogUtils.e(e, "EDF", "camera open fail");
            ToastUtils.show(this, "请打开此应用的摄像头权限！");
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Releasing here frees the camera while this page is in the background; onResume opens it
        // again.
        stopCamera();
        super.onPause();
    }

    private void stopCamera() {
        if (mCamera != null) {
            // Clears the callback first so no further frame is delivered to a camera being
            // released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Nulling makes a second stopCamera call a no-op, for example onPause after a
            // successful decode.
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame buffer follows the preview size, so that size, not the screen size, defines
        // the luminance source.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole frame as the crop area and reads only the luminance plane at the start of
        // the buffer, without mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // 本帧没有二维码，等下一帧
            return;
        }
        // Stopping before handling means only the first decoded frame is acted on.
        stopCamera();
        handleResult(text);
    }

    private void handleResult(String text) {
        LogUtils.i("EDF", "scan result==" + text);
        Uri uri = Uri.parse(text);
        // Opaque URIs such as a:b carry no query, so they count as having no uuid and are rejected
        // below.
        final String uuid = uri.isHierarchical() ? uri.getQueryParameter("uuid") : null;
        if (TextUtils.isEmpty(uuid)) {
            ToastUtils.show(this, GetResUtils.getString(this, "edf_capture_invalid"));
            finish();
            return;
        }
        // Only scanCodeType exactly "2" takes the payment branch; any other or missing value falls
        // through to login.
        if ("2".equals(uri.getQueryParameter("scanCodeType"))) {
            // Stored in Global so the uuid outlives this activity, which finishes right after
            // launching the page.
            Global.PC_QRCODE_STATE_PAY_UUID = uuid;
            Intent intent = new Intent(this, WebManagerCenterActivity.class);
            // The scanned text itself becomes the page URL.
            intent.putExtra("loadUrl", text);
            intent.putExtra("isPay", true);
            startActivity(intent);
            finish();
            return;
        }
        // This is the first report, saying the code was scanned. The confirmation dialog opens
        // only after it succeeds.
        LoginHelper.updateQrCodeState(this, Global.PC_QRCODE_STATE_CONFIRM, uuid, new ScanCallBack() {
            @Override
            public void onSuccess(String data) {
                confirmLogin(uuid);
            }
        });
    }

    /**
     * 玩家确认后电脑端才登录
     */
    private void confirmLogin(final String uuid) {
        // The dialog cannot be cancelled, so the back key cannot dismiss it and the player must
        // pick a button. Cancel closes the page with no further report.
        new AlertDialog.Builder(this)
                .setMessage(GetResUtils.getString(this, "edf_capture_confirm_title"))
                .setCancelable(false)
                .setNegativeButton(GetResUtils.getString(this, "edf_capture_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(GetResUtils.getString(this, "edf_capture_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is the second report. The toast and finish run only if it succeeds;
                        // otherwise ScanCallBack.onFailure closes the page.
                        LoginHelper.updateQrCodeState(CaptureActivity.this, Global.PC_QRCODE_STATE_SUCCESS, uuid, new ScanCallBack() {
                            @Override
                            public void onSuccess(String data) {
                                ToastUtils.show(CaptureActivity.this, GetResUtils.getString(CaptureActivity.this, "edf_capture_success"));
                                finish();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * 上报失败时提示并关闭扫码页
     */
    private abstract class ScanCallBack implements IGameCallBack<String> {
        /**
         * Failure handling shared by both reports: show the server message and close. Subclasses
         * supply only onSuccess.
         */
        @Override
        public void onFailure(int code, String msg) {
            ToastUtils.show(CaptureActivity.this, msg);
            finish();
        }
    }
}
