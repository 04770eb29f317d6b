/*
 * Answers calls that pages in the account-center web view make into native code, and most handlers
 * return a JSON reply built by the base bridge through returnString or returnStringSync. The
 * constructor reads the page URL and its query data from the launching intent and casts the
 * activity to WebManagerCenterActivity, so the bridge works only when that activity hosts it.
 * Requests go out to the login, payment, anti-addiction and analytics managers and read or set
 * shared Global fields. Payment polling is handed to the caller's Handler, and several calls end
 * by finishing the hosting activity.
 */
package com.torrevan.logic.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.WebviewTool;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.ThirdBindHelper;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * The launch intent's URL and data are kept so that refreshWebView can reload the page the
 * activity first opened with.
 */
public class JSbridge extends JSBridgeBase {
    /**
     * Receives the STARTPOLLING message that payPolling sends. What it does with that message is
     * up to the code that supplied it.
     */
    private Handler handler;
    private DWebView mDWebView;
    private JSInterface jsInterface;
    /**
     * Query string that refreshWebView appends after '?'. Most bridge methods have a params
     * argument that hides this field, so only refreshWebView reads it.
     */
    private String params;
    private String mLoadUrlStr;
    private WebManagerCenterActivity mActivity;

    /**
     * 公用webview bridge
     *
     * @param activity
     * @param webView
     * @param jsInterface
     * @param appId
     * @param pluginBrand
     */
    public JSbridge(Activity activity, DWebView webView, JSInterface jsInterface, String appId, String userId, Handler mHandler,String pluginBrand) {
        // The Global login and URL values are read once, here, when the bridge is built.
        super(activity, Global.USER_TOKEN, Global.serviceUrl, appId, Global.gameConventionUrl, Global.childRuleUrl, Global.userPrivacyAgreementUrl, Global.userAgreementUrl, Global.userMobile, Global.isShowLogo, Global.secrecyUrl, userId, Global.isOppoPluginBrand,pluginBrand);
        mLoadUrlStr = activity.getIntent().getStringExtra("loadUrl");
        params = activity.getIntent().getStringExtra("data");
        // This cast throws ClassCastException if any other activity builds the bridge, and later
        // calls depend on it for setEventName, setRefererUrl and setStartTime.
        mActivity = (WebManagerCenterActivity) activity;
        this.jsInterface = jsInterface;
        mDWebView = webView;
        handler = mHandler;
    }


    @Override
    public void bottomButtonCall(String msg) {
        // Stores the tapped bottom button and the time of the tap on the activity. Nothing is
        // reported from here.
        mActivity.setEventName(msg);
        mActivity.setStartTime(System.currentTimeMillis());
    }

    /**
     * Status 2 means the runtime check failed on API 23 or later, and 3 means the permission was
     * granted or the system predates runtime permissions. For example, API 30 without the
     * permission returns {"method":"getPhotoLibraryStatus","platform":"1","content":{"status":2}}.
     */
    public String getPhotoLibraryStatus() throws JSONException {
        int callStatus = 0;
        if (mActivity != null) {
            // 判断是否大于等于6.0，进行动态权限适配，判断是否具有访问相册权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {
                callStatus = 2;//提示用户去申请无权限
            } else {
                callStatus = 3;//有权限值
            }
        } else {
            callStatus = 0;//异常情况
        }
        JSONObject content = null;
        try {
            content = new JSONObject();
            content.put("status", callStatus);
        } catch (JSONException e) {
            LogUtils.e(e,"EDF","test log");
        }
        JSONObject object = new JSONObject();
        object.put("method", "getPhotoLibraryStatus");
        object.put("platform", "1");
        object.put("content", content);
        return object.toString();
    }

    public String thirdPartyBindSuccess(String params) throws JSONException {
        LogUtils.i("EDF","thirdPartyBindSuccess");
        return returnString("thirdPartyBindSuccess");
    }

    public String changeBindPhone(String params) throws JSONException {
        // getString throws JSONException when newPhone is missing, and no reply is produced then.
        // A match requires a token equal to the anti-addiction Constant.USER_TOKEN and loginType 1
        // or 9. Only the first such stored account gets its userName replaced, because the loop
        // breaks after one update.
        JSONObject jsonObject = new JSONObject(params);
        String mNewPhone = jsonObject.getString("newPhone");
        if (!TextUtils.isEmpty(mNewPhone)) {
            List<DBHelper.SdkAccount> dbAccountList = AccountHelper.getDbAccountsList(mActivity);
            for (int i = 0; i < dbAccountList.size(); i++) {
                DBHelper.SdkAccount sdkAccount = dbAccountList.get(i);
                if (sdkAccount.userToken.equals(Constant.USER_TOKEN)) {
                    if (sdkAccount.loginType == 1
                            || sdkAccount.loginType == 9) {
                        sdkAccount.userName = mNewPhone;
                        DBHelper.getDatabaseInstance(mActivity).updateAccount(sdkAccount);
                        LogUtils.i("changBindPhone update success newPhone==" + mNewPhone);
                        break;
                    }
                }
            }
        }
        return returnString("changeBindPhone");
    }

    public String bindPhone() throws JSONException {
        // Marks the flow as entered from the user center and clears any earlier bind callback
        // before the bind screen opens. Returns null, not a JSON reply.
        Global.isComeUserCenter = true;
        LoginManager.getInstance().setBindPhoneCallBackNull();
        LoginManager.getInstance().gotoBindPhone(mActivity, false);
        return null;
    }

    public String backForwardButtonSetting(String params) throws JSONException {
        JSONObject jsonObject = new JSONObject(params);
        String statusCode = jsonObject.getString("statusCode");
        // statusCode arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException. The reply is named settingBackForwardButton, which is not the
        // method's own name.
        jsInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("settingBackForwardButton");
    }

    @Override
    public String cancelConflictAndBindMobile(String params) throws JSONException {
        JSONObject jsonObject = new JSONObject(params);
        boolean isBindPhone = jsonObject.optBoolean("isBindResult");
        LogUtils.i("EDF","cancelConflictAndBindMobile,params=="+params);
        // Acts only when isBindResult is true, and optBoolean gives false when the key is missing.
        // A bind callback must also be registered. The teardown runs on the UI thread in this
        // order: close the page, dismiss dialogs, clear login views, then notify the callback.
        if (isBindPhone) {
            if (LoginManager.getInstance().getBindPhoneCallBack() != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            closeWebView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DialogManager.getInstance().finishAllDialog();
                        LoginViewManager.getInstance().clear();
                        // The callback is fetched again when the Runnable runs, not when the check
                        // above passed.
                        LoginManager.getInstance().getBindPhoneCallBack().state();
                    }
                });

            }
        }

        return returnString("cancelConflictAndBindMobile");
    }

    public String gotoAuthRealNameAuth() throws JSONException {
        AntiAddictionManager.getInstance().showNoticeView(mActivity);
        return null;
    }

    /**
     * 注销账号并本地移除缓存账号
     */
    public String cancelAccountSuccess(String params) throws JSONException {
        JSONObject jsonObject = new JSONObject(params);
        String userId = jsonObject.optString("userId");
        // Local account removal has its own try block, so a failure there still lets the
        // cancellation, the report and the logout go ahead.
        try {
            if (!TextUtils.isEmpty(userId)) {
                AccountHelper.deleteAccountMsg(mActivity, userId);
            }
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
        CommonUtils.sdkCancellationV2(mActivity);
        //上报数据
        HashMap<String, Object> map = new HashMap<>();
        // optString gives an empty string when userId is absent, and the report is still sent with
        // an empty user_id.
        map.put("user_id", userId);
        AliSLS.aliYunSls_cancellationH5(SDKInitManager.getAppContext(), map);
        if (mActivity != null) {
            // Logs out with mode 2 and closes the page. The reply is still returned after finish.
            LoginManager.getInstance().doLogout(mActivity, 2);
            mActivity.finish();
        }
        return returnString("cancelAccountSuccess");
    }

    public String getQuestionnaireToken() throws JSONException {
        JSONObject obj = new JSONObject();
        try {
            // Builds the payload from game common data, channel data, the package name and Global
            // account fields. If parsing fails, or the secret key, app id, role or server is
            // empty, the plain reply is returned with no token.
            String data = Point.getGameCommonData();
            JSONObject jsonObject = new JSONObject(data);
            String account = jsonObject.optString("account");
            String serverId = jsonObject.optString("serverId");
            String roleId = jsonObject.optString("roleId");
            String mChannelSortId = Point.getChannelSortId(mActivity);
            String mChannelId = Point.getChannelID(mActivity);
            String mPackage = mActivity.getPackageName();
            obj.put("game_id", Global.sUniqueAppId);
            obj.put("account_id", Global.userId);
            if (!TextUtils.isEmpty(account)) {
                account = Global.userMobile;
            }
            obj.put("account_num", account);
            obj.put("server_id", serverId);
            obj.put("role_id", roleId);
            obj.put("channel_sort_id", mChannelSortId);
            obj.put("channel_id", mChannelId);
            obj.put("phone", Global.userMobile);
            obj.put("package_name", mPackage);
            if (TextUtils.isEmpty(Global.sEbuTokenSecretKey) || TextUtils.isEmpty(Global.sUniqueAppId) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
                LogUtils.e("EDF", "getQuestionnaireToken 参数为空");
                return returnString("getQuestionnaireToken");
            }
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
            return returnString("getQuestionnaireToken");
        }

        LogUtils.i("EDF","obj===" + obj);
        // The ASCII bytes of the key string are used directly as the AES key. Its length must be a
        // valid AES key size, or init throws InvalidKeyException, which is rethrown below.
        String key = Global.sEbuTokenSecretKey;
        byte[] keyBytes = key.getBytes(StandardCharsets.US_ASCII);
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] bytes = obj.toString().getBytes(StandardCharsets.UTF_8);
            byte[] encrypted = cipher.doFinal(bytes);
            // Base64.DEFAULT wraps the output with line breaks. URL encoding then escapes those
            // breaks along with '+', '/' and '=' so the token fits in a query string.
            String encode = Base64.encodeToString(encrypted, Base64.DEFAULT);
            String tokenDate = URLEncoder.encode(encode, "UTF-8");
            LogUtils.i("EDF","tokenDate==" + tokenDate);
            JSONObject token = new JSONObject();
            token.put("token", tokenDate);
            // Unlike the other replies, this one is built with returnStringSync and carries a data
            // object holding the token.
            return returnStringSync("getQuestionnaireToken", token);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException |
                 BadPaddingException | UnsupportedEncodingException e) {
            // Crypto and encoding failures do not become an error reply. They reach the bridge
            // caller as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public String getFloatMenu() throws JSONException {
        // Acknowledges the call only; no state is read or changed. clickFloatMenu below does the
        // same and ignores its params.
        return returnString("getFloatMenu");
    }

    public String clickFloatMenu(String params) throws JSONException {
        return returnString("clickFloatMenu");
    }

    public String refreshWebView() throws JSONException {
        // Reloads the launch URL with the intent's data appended as a query string. For example,
        // loadUrl "/center" with data "a=1" loads "/center?a=1". Without a loadUrl extra nothing
        // reloads, but the reply is still returned.
        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            String loadUrl;
            if (!TextUtils.isEmpty(params)) {
                loadUrl = mLoadUrlStr + "?" + params;
            } else {
                loadUrl = mLoadUrlStr;
            }
            WebviewTool.webviewLoadUrlInHandler(mDWebView, loadUrl);
        }
        return returnString("refreshWebView");
    }


    public String setReferer(String params) throws JSONException {
        JSONObject obj = new JSONObject(params);
        // A missing refererUrl becomes an empty string, which is passed to the activity as it is.
        String refererUrl = obj.optString("refererUrl");
        mActivity.setRefererUrl(refererUrl);
        return returnString("setReferer");
    }


    public String zfFinishNotify(String params) throws JSONException {
        // With no params, the payment is reported as state 1 and the page stays open. With params,
        // state is required and parsed as an integer, and the activity is finished after the pay
        // callback.
        if (TextUtils.isEmpty(params)) {
            PayManager.getInstance().payCallbackHandler(mActivity, 1);
            return returnString("zfFinishNotify");
        }
        JSONObject obj = new JSONObject(params);
        String state = obj.getString("state");
        String orderId = obj.optString("orderId");
        String money = obj.optString("money");
        LogUtils.e("zfFinish=" + params);
        // When a PC QR-code pay session id is set, the order is reported against it. The id is
        // cleared on both success and failure, so each id is used once. The report runs without
        // waiting, so the callback and finish below go ahead at once.
        if (!TextUtils.isEmpty(Global.PC_QRCODE_STATE_PAY_UUID)) {
            LoginHelper.updateQrCodePayState(mActivity, "PRE_ORDER", Global.PC_QRCODE_STATE_PAY_UUID, orderId, new IGameCallBack<String>() {
                @Override
                public void onFailure(int errCode, String msg) {
                    LogUtils.i("PC支付上报失败，code=" + errCode + ",msg=" + msg);
                    Global.PC_QRCODE_STATE_PAY_UUID = "";
                }

                @Override
                public void onSuccess(String data) {
                    LogUtils.i("PC支付成功完成上报");
                    Global.PC_QRCODE_STATE_PAY_UUID = "";
                }
            });
        }
        PayManager.getInstance().payCallbackHandler(mActivity, Integer.parseInt(state));
        mActivity.finish();
        return returnString("zfFinishNotify");
    }

    @Override
    public String isPayChannelSelected(String params) throws JSONException {
        LogUtils.i("EDF","isPayChannelSelected,params=="+params);
        // Only sets the Global flag; params are just logged.
        Global.isPayChannelSelected = true;
        return returnString("isPayChannelSelected");
    }


    /**
     * 打开新的网页页面
     *
     * @param params
     * @return
     * @throws JSONException
     */
    @Override
    public String openWebView(String params) throws JSONException {
        LogUtils.i("EDF","openWebView,params=="+params);
        JSONObject jsonObject = new JSONObject(params);
        // getString throws when url is absent, and an empty url only logs. The new activity gets
        // no data extra, so its refresh loads the bare URL. It also gets no isGameOpen flag, so
        // closing it does not notify the game.
        String url = jsonObject.getString("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mActivity, WebManagerCenterActivity.class);
            intent.putExtra("loadUrl", url);
            mActivity.startActivity(intent);
        } else {
            LogUtils.e("EDF","openWebView,url为空");
        }
        return returnString("openWebView");
    }

    public String tokenInvalid(String params) throws JSONException {
        JSONObject jsonObject = new JSONObject(params);
        String statusCode = jsonObject.getString("statusCode");
        // Makes the same notice-view update as backForwardButtonSetting; only the reply name
        // differs.
        jsInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenInvalid");
    }

    /**
     * 通知handler开始轮询支付状态.
     *
     * @param params
     * @return
     */
    public String payPolling(String params) throws JSONException {
        LogUtils.i("==========h5 call payPolling===========");
        // Empty params return null, and no polling starts. Otherwise the raw params string rides
        // as the message object to the constructor's handler.
        if (TextUtils.isEmpty(params)) {
            return null;
        }

        Message message = handler.obtainMessage();
        message.what = MESSAGE_TYPE.STARTPOLLING.getValue();
        message.obj = params;
        handler.sendMessage(message);
        return returnString("payPolling");
    }

    /**
     * 打开调试面板
     *
     * @return
     */
    public String debugPanel() throws JSONException {
        // The panel opens only when the ConstantUtils debug flag is on. The same reply is returned
        // either way.
        if (mActivity != null && ConstantUtils.isDebugPanel) {
            LogUtils.i("EDF","WebManagerCenterActivity open debugPanel");
            Intent debugPanel = new Intent(mActivity, DebugPanelActivity.class);
            mActivity.startActivity(debugPanel);
        } else {
            LogUtils.i("EDF","WebManagerCenterActivity open fail");
        }
        return returnString("debugPanel");
    }


    /**
     * 关闭页面；由游戏打开的页面同时通知游戏
     */
    @Override
    public String closeWebView() throws JSONException {
        // Only pages launched with isGameOpen set to true notify the game, and that notice is sent
        // before the base class closes the page.
        if (mActivity.getIntent().getBooleanExtra("isGameOpen", false)) {
            EdfSDKManager.getInstance().closeWebViewSuccess();
        }
        return super.closeWebView();
    }

    /**
     * 切换账号
     */
    public String switchAccount() throws JSONException {
        // The switch is started with this activity before the activity is finished.
        LoginManager.getInstance().switchAccount(mActivity);
        mActivity.finish();
        return returnString("switchAccount");
    }

    /**
     * 第三方绑定
     *
     * @param params
     */
    public void thirdPartyAuth(String params) throws JSONException {
        // No reply is returned to the page from here. A missing thirdPartyType becomes an empty
        // string, and this bridge is passed to ThirdBindHelper along with the activity and the
        // type.
        JSONObject jsonObject = new JSONObject(params);
        String thirdPartyType = jsonObject.optString("thirdPartyType");
        ThirdBindHelper.bindThird(mActivity, this, thirdPartyType);
    }

}
