/*
 * Gives a web page shown inside a dialog fragment the methods its script calls for QR code login.
 * The constructor passes the shared Global settings and the page url to the JSBridgeBase parent,
 * and keeps the dialog and its activity. getQrCodeInfo builds a JSON envelope of app, channel,
 * session and device identifiers for the page. qrCodeLoginData takes the page's login result,
 * hands it to the game callback held by LoginManager and closes the dialog, while closeWebView
 * only closes it. Both dismissals are posted to the activity's UI thread with runOnUiThread.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Build;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.tormerel.jtlyanalyticsV2.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QrCode二维码登录专用的JS桥接类
 */
public class QrCodeJSBridge extends JSBridgeBase {

    /**
     * Taken from the dialog once, at construction; getQrCodeInfo returns an empty string when it
     * is null.
     */
    private Activity mActivity;
    private DialogFragment mDialogFragment;

    public QrCodeJSBridge(DialogFragment dialogFragment, String url) {
        super(dialogFragment.getActivity(),
                Global.USER_TOKEN,
                Global.serviceUrl,
                url,
                Global.gameConventionUrl,
                Global.childRuleUrl,
                Global.userPrivacyAgreementUrl,
                Global.userAgreementUrl,
                Global.userMobile,
                Global.isShowLogo,
                Global.secrecyUrl,
                Global.isOppoPluginBrand
        );
        mDialogFragment = dialogFragment;
        mActivity = dialogFragment.getActivity();
    }

    /**
     * Left empty, so a bottom-button call from the page has no effect in QR login.
     */
    @Override
    public void bottomButtonCall(String param) {

    }


    @Override
    public String closeWebView() throws JSONException {
        LogUtils.i("EDF", "QrCode closeWebView");
        // The dismissal is only posted here, so the returned string is built before the dialog
        // actually closes.
        if (mDialogFragment != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialogFragment.dismiss();
                }
            });
        }
        return returnString("closeWebView");
    }

    /**
     * Returns {"method":"getQrCodeInfo","platform":"1","content":{...}} as a string. Each
     * identifier that comes back null or empty is written as "", so the content object always
     * carries the same keys.
     */
    public String getQrCodeInfo() throws JSONException {
        JSONObject content = new JSONObject();
        // Checked first because every lookup below reads from the activity; in that case the
        // caller gets an empty string rather than JSON.
        if (mActivity == null) {
            LogUtils.e("EDF", "getQrCodeInfo mActivity为空");
            return "";
        }
        //appID
        String appId = AssetsUtils.getAppId(mActivity);
        if (!TextUtils.isEmpty(appId)) {
            content.put("appID", appId);
        } else {
            content.put("appID", "");
        }
        //channelID
        String channelId = AssetsUtils.getChannelId(mActivity);
        if (!TextUtils.isEmpty(channelId)) {
            content.put("channelID", channelId);
        } else {
            content.put("channelID", "");
        }
        //获取sortChannelID
        String channelSortId = AssetsUtils.getChannelSortId(mActivity);
        if (!TextUtils.isEmpty(channelSortId)) {
            content.put("channelSortId", channelSortId);
        } else {
            content.put("channelSortId", "");
        }
        //获取sessionId
        String sessionId = Point.getSessionId(mActivity);
        if (!TextUtils.isEmpty(sessionId)) {
            content.put("sessionId", sessionId);
        } else {
            content.put("sessionId", "");
        }
        content.put("packageName", mActivity.getPackageName());
        // The device id is read from the "edfdeviceids" preferences file and written under both
        // deviceID and androidDeviceIds.
        String deviceId = SharedPreferencesUtils.getStringValueFormXML(mActivity, "edfdeviceids", "deviceId");
        if (!TextUtils.isEmpty(deviceId)) {
            content.put("deviceID", deviceId);
            content.put("androidDeviceIds", deviceId);
        } else {
            content.put("deviceID", "");
            content.put("androidDeviceIds", "");
        }
        // The version and build values are fixed literals; they are not read from the installed
        // package.
        content.put("sdkVersionCode", "1.35.9");
        //appVersion
        content.put("appVersion", "1.35.9");
        //appBuild
        content.put("appBuild", "202602251843");
        //osVersion
        content.put("osVersion", "Android" + Build.VERSION.RELEASE);
        //扩展信息留空
        content.put("extension", "");
        //pcDeviceIds留空
        content.put("pcDeviceIds", "");
        //extendId留空
        content.put("extendId", "");
        /* platformType：客户端平台类型 */
        content.put("platformType", "Android");

        JSONObject object = new JSONObject();
        object.put("method", "getQrCodeInfo");
        object.put("platform", "1");
        object.put("content", content);

        return object.toString();
    }

    /**
     * Expects a JSON object string, and malformed input throws JSONException to the caller. Login
     * happens only when "data" is non-empty and a game callback is registered; otherwise nothing
     * is dismissed, but the reply is still returned.
     */
    public String qrCodeLoginData(String data) throws JSONException {
        LogUtils.i("EDF", "qrCodeLoginData==" + data);
        // 解析整个JSON对象
        JSONObject jsonObj = new JSONObject(data);
        // 提取data字段
        String dataString = jsonObj.optString("data");
        if (!TextUtils.isEmpty(dataString)) {
            LoginResult loginResult = new LoginResult();
            // The raw data string is passed on unparsed as the PC QR code result.
            loginResult.setPcQrCodeResult(dataString);
            if (LoginManager.getInstance().getIGameCallBack() != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On the UI thread the game is told of success first, then the dialog
                        // closes, then LoginViewManager clears.
                        LoginManager.getInstance().getIGameCallBack().onSuccess(loginResult);
                        if (mDialogFragment != null) {
                            mDialogFragment.dismiss();
                        }
                        LoginViewManager.getInstance().clear();
                    }
                });
            }
        }
        return returnString("qrCodeLoginData");
    }


}
