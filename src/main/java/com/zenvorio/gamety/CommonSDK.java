/*
 * Bridges the game's script side and the native plugins. String event keys sent to onEvent are
 * either handled here or passed to the plugin objects held by PluginManager's singleton: handled
 * here means starting or stopping the local video server and writing or reading stored
 * preferences, and the plugins are those returned by getPushSDK, getMobShareSDK,
 * getTencentCloudCLSSDK, getCrashReportSDK and getTerSafeSDK. Push topic calls and crash-report
 * calls are forwarded the same way. Gallery and camera results come back through onActivityResult
 * and reach the script side as a file path. onCreate must run first, since it sets the inherited
 * mActivity that the preferences, openURI and the camera path rely on.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;

import com.zenvorio.thirdparty.localvideoserver.LocalVideoServerControl;

import java.io.File;

public class CommonSDK extends PluginBase {
    /**
     * Set by onApplicationCreate. The gallery branch resolves its application through
     * GetApplication(mActivity) and does not read this field.
     */
    Application mApplication;

    /**
     * Like the push-topic methods below, this passes its arguments unchanged to the matching
     * PluginManager SDK object and returns whatever that object returns.
     */
    public void SetCrashReportInfo(String config, String data) {
        PluginManager.getInstance().getCrashReportSDK().SetCrashReportInfo(config, data);
    }

    public String getAllTopic() {
        return PluginManager.getInstance().getPushSDK().getAllTopic();
    }

    public String getRegId() {
        return PluginManager.getInstance().getPushSDK().getRegId();
    }

    /**
     * Both photo request codes report through the same OnOpenAlbumCallBack message, so the script
     * side sees a gallery pick and a camera shot alike. Only Activity.RESULT_OK is answered, so
     * cancelled or failed results send nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.log("CommonSDK - onActivityResult requestCode == " + requestCode);
        // The base class sees every result first, whatever the request code, including codes this
        // switch ignores.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Defines.CHOOSE_PHOTO_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    String filePath = "";
                    Application application = GetApplication(mActivity);
                    if (application != null) {
                        filePath = LRFileUtils.getFilePathByUri(application.getApplicationContext(), uri);
                    }
                    Utils.log("CHOOSE_PHOTO_CODE filePath ==" + filePath);
                    // LRFileUtils returning null suppresses the message. When the application
                    // lookup is null, filePath keeps its empty string, passes this check, and an
                    // empty path is sent.
                    if (filePath != null) {
                        // 相册图片回调
                        Utils.unitySendMessage(Defines.Action_OpenAlbumCallBack, filePath);
                    }
                }
                break;
            case Defines.TAKE_PHOTO_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // With no activity, the method returns without sending any message, so the
                    // script side gets no callback for this shot.
                    if (mActivity == null) {
                        Utils.log("TAKE_PHOTO_CODE mActivity  null" );
                        return;
                    }
                    // The result Intent is not read here. The reported path is rebuilt as the
                    // external cache directory plus PHOTO_TMP_NAME, for example
                    // <cache>/zone_temp.jpg.
                    String filePath = mActivity.getExternalCacheDir().getAbsolutePath() + File.separator + Defines.PHOTO_TMP_NAME;
                    Utils.log("TAKE_PHOTO_CODE filePath ==" + filePath);
                    // 拍摄图片回调
                    Utils.unitySendMessage(Defines.Action_OpenAlbumCallBack, filePath);
                }
                break;
        }
    }

    public void onApplicationCreate(Application application) {
        mApplication = application;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // openURI, the two preference events and the camera result path all depend on this
        // activity.
        mActivity = activity;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public String onEvent(String eventKey, String eventData) {

        // A key that matches no branch returns this empty string.
        String result = "";
        if (eventKey.equals("StartLocalVideoServer")) {
            Utils.log("\nCommonSDK::onEvent::StartLocalVideoServer data=" + eventData);
            // The port arrives as text in eventData and is handed over unparsed.
            LocalVideoServerControl.StartByStrPort(eventData);
            result = Defines.Arg_True;
        } else if (eventKey.equals("StopLocalVideoServer")) {
            Utils.log("\nCommonSDK::onEvent::StopLocalVideoServer data=" + eventData);
            LocalVideoServerControl.Stop();
            result = Defines.Arg_True;
        } else if (eventKey.equals("IsExistLocalVideoServer")) {
            Utils.log("\nCommonSDK::onEvent::IsExistLocalVideoServer data=" + eventData);
            // Answers True without querying LocalVideoServerControl.
            result = Defines.Arg_True;
        } else if (eventKey.equals("EventSetNativePlayerPrefs")) {
            // Data has the form key&value. For example, "volume&5" stores 5 under volume, "volume"
            // stores an empty value, and "&" splits into zero parts, so the method returns False.
            String[] sArray = eventData.split("&");
            if (sArray == null || sArray.length < 1) {
                return Defines.Arg_False;
            }

            String key = sArray[0];
            String value = "";
            // Only exactly two parts set the value. "a&b&c" stores an empty string under a.
            if (sArray.length == 2) {
                value = sArray[1];
            }
            Utils.setPrefString(mActivity, key, value);
            result = Defines.Arg_True;
        } else if (eventKey.equals("EventGetNativePlayerPrefs")) {
            // A key that was never stored reads as the empty default.
            result = Utils.getPrefString(mActivity, eventData, "");
        } else if (eventKey.equals(Defines.EventKey_PushSDKInit)) {
            result = PluginManager.getInstance().getPushSDK().onEvent(eventKey, eventData);
        } else if (eventKey.equals(Defines.EventKey_ShareSDKInit)) {
            result = PluginManager.getInstance().getMobShareSDK().onEvent(eventKey, eventData);
        } else if (eventKey.startsWith(Defines.EventKey_CLS)) {
            result = PluginManager.getInstance().getTencentCloudCLSSDK().onEvent(eventKey, eventData);
        } else if (eventKey.startsWith(Defines.EventKey_UnityLoadFinish) ||
                eventKey.startsWith(Defines.EventKey_SynGameRoleID) ||
                eventKey.startsWith(Defines.EventKey_SubmitData)) {
            result = PluginManager.getInstance().getCrashReportSDK().onEvent(eventKey, eventData);
        } else if (eventKey.startsWith(Defines.EventKey_TerSafeLogin)) {
            result = PluginManager.getInstance().getTerSafeSDK().onEvent(eventKey, eventData);
        }
        return result;
    }

    public String openURI(String data) {
        // With no activity, this returns the same empty string as a successful start, so callers
        // cannot tell the two apart.
        if (mActivity == null) {
            return "";
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(data));
        try {
            mActivity.startActivity(intent);
            return "";
        } catch (Exception e) {
            Utils.log("openURI errre " + e.getMessage());
            // Failures return the exception's message text rather than a status flag.
            return e.getMessage();
        }
    }

    public void subscribe(String topic, String category) {
        PluginManager.getInstance().getPushSDK().subscribe(topic, category);
    }

    public void unsubscribe(String topic, String category) {
        PluginManager.getInstance().getPushSDK().unsubscribe(topic, category);
    }
}
