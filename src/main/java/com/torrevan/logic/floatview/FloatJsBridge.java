/*
 * Exposes native operations to the H5 pages of the floating-ball web screen over a DSBridge
 * DWebView. Each public method parses the JSON string sent from JavaScript and acts on the host
 * BuoyWebActivity, the shared Global state, the local account database or the login manager. It
 * answers with a JSON string, usually from the base class's returnString. The constructor copies
 * Global's token, URLs and flags into the base class once, and reads the page URL and query from
 * the launching Intent so that refreshWebView can reload them. Menu data makes a round trip:
 * clickFloatMenu stores the page's list in Global.mBuoyList and getFloatMenu hands it back.
 */
package com.torrevan.logic.floatview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.io.google.gson.Gson;
import com.torrevan.baselib.io.google.gson.reflect.TypeToken;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.WebviewTool;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.ThirdBindHelper;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.Point;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * Works only with a BuoyWebActivity host, because the constructor casts to it.
 */
public class FloatJsBridge extends JSBridgeBase {

    private BuoyWebActivity mActivity;
    private DWebView mDWebView;
    private Handler mHandler;
    /**
     * Holds the launching Intent's raw "data" extra, which refreshWebView appends after "?".
     */
    private String params;
    private JSInterface mJSInterface;


    private String mLoadUrlStr;

    /**
     * The Global strings and booleans are passed by value at construction, so later changes to
     * Global.USER_TOKEN or the URLs do not reach the base class's copies.
     */
    public FloatJsBridge(Activity mActivity, DWebView dWebView, JSInterface mJSInterface, String appKey ,Handler mHandler) {
        super(mActivity, Global.USER_TOKEN, Global.serviceUrl, appKey,Global.gameConventionUrl,Global.childRuleUrl,Global.userPrivacyAgreementUrl,Global.userAgreementUrl,
                Global.userMobile, Global.isShowLogo, Global.secrecyUrl, Global.isOppoPluginBrand);
        mLoadUrlStr = mActivity.getIntent().getStringExtra("loadUrl");
        params = mActivity.getIntent().getStringExtra("data");
        // Throws ClassCastException if the activity is not a BuoyWebActivity.
        this.mActivity=(BuoyWebActivity)mActivity;
        this.mDWebView=dWebView;
        this.mHandler=mHandler;
        this.mJSInterface=mJSInterface;
    }

    /**
     * getString throws JSONException when "url" is missing. An empty url only logs, and the reply
     * is returnString("openWebView") in both cases.
     */
    @Override
    public String openWebView(String data) throws JSONException {
        LogUtils.i("EDF","openWebView,params=="+data);
        JSONObject jsonObject=new JSONObject(data);
        String url = jsonObject.getString("url");
        if (!TextUtils.isEmpty(url)){
            Intent intent = new Intent(mActivity, WebManagerCenterActivity.class);
            intent.putExtra("loadUrl", url);
            mActivity.startActivity(intent);
        }else {
            LogUtils.e("EDF","openWebView,url为空");
        }
        return returnString("openWebView");
    }

    @Override
    public void bottomButtonCall(String data) {

    }

    @Override
    public String closeWebView() throws JSONException {
        // Finishes the screen and then sends message 100 to the Handler supplied by the creator,
        // so the owner learns the page closed. When mActivity is null, nothing is sent.
        if (mActivity!=null){
            mActivity.finish();
            Message msg=mHandler.obtainMessage();
            msg.what=100;
            mHandler.sendMessage(msg);
        }
        return returnString("closeWebView");
    }

    /**
     * Looks up the stored account whose token equals Constant.USER_TOKEN from the anti-addiction
     * plugin, not Global.USER_TOKEN. Its name is rewritten to the new phone only when it was
     * logged in by phone code (1) or one-key mobile (9); other login types keep their names. The
     * loop stops after the first update.
     */
    public String changeBindPhone(String data) throws JSONException {
        JSONObject jsonObject=new JSONObject(data);
        String newPhone = jsonObject.getString("newPhone");
        // 修改账户列表的绑定手机号
        if (!TextUtils.isEmpty(newPhone)){
            List<DBHelper.SdkAccount> sdkAccountList = AccountHelper.getDbAccountsList(mActivity);
            for (DBHelper.SdkAccount sdkAccount : sdkAccountList) {
                if (sdkAccount.userToken.equals(Constant.USER_TOKEN)){
                    if (sdkAccount.loginType==LoginType.MOBILE_CODE_LOGIN_TYPE||sdkAccount.loginType==LoginType.ONE_KEY_MOBILE_LOGIN_TYPE){
                        sdkAccount.userName=newPhone;
                        DBHelper.getDatabaseInstance(mActivity).updateAccount(sdkAccount);
                        LogUtils.i("changBindPhone update success newPhone=="+newPhone);
                        break;
                    }
                }
            }
        }
        return returnString("changeBindPhone");
    }

    /**
     * 注销账号成功回调  需要将本地账户列表的消失
     */
    public String cancelAccountSuccess(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String userId = jsonObject.optString("userId");
        try {
            if (!TextUtils.isEmpty(userId)) {
                AccountHelper.deleteAccountMsg(mActivity,userId);
            }

        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }

        // 游戏上报插件注销账号
        CommonUtils.sdkCancellationV2(mActivity);
        if (mActivity!=null){
            // Logs out with reason code 2 before finishing, so the session is cleared before the
            // screen goes away.
            LoginManager.getInstance().doLogout(mActivity,2);
            mActivity.finish();
        }

        return returnString("cancelAccountSuccess");
    }

    /**
     * statusCode arrives as a string and is parsed to an int. A non-numeric value throws
     * NumberFormatException, which is not caught here.
     */
    public String tokenInvalid(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String statusCode = jsonObject.getString("statusCode");
        mJSInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenInvalid");
    }

    /**
     * optInt gives 0 for a missing key, and a hotPointId of 0 means no red point was shown. For
     * example, {"type":3,"hotPointId":7} reports clickBuoyReportV2(..., 3, 2, 7) and then reports
     * the red-point type 3 on a new thread. With hotPointId 0 it reports only (..., type, 1, 0).
     */
    public String clickFloatMenu(String data) throws JSONException {
        final JSONObject jsonObject = new JSONObject(data);
        int type = jsonObject.optInt("type");
        String menuList = jsonObject.optString("floatMenuList");

        int hotPointId = jsonObject.optInt("hotPointId");
        LogUtils.i("EDF","menuList==="+menuList);

        //拿到新的悬浮窗信息
        Type buoyListType = new TypeToken<List<BuoyConfigsBean.BuoysBean>>() {
        }.getType();
        // An empty or missing floatMenuList leaves Global.mBuoyList as it was rather than clearing
        // it.
        if (!TextUtils.isEmpty(menuList)) {
            // The TypeToken keeps the generic element type, so Gson builds BuoysBean objects
            // instead of plain maps.
            Global.mBuoyList = new Gson().fromJson(menuList, buoyListType);
            LogUtils.i("EDF","mBuoyList size="+Global.mBuoyList.size());
        }
        // 上报悬浮球点击事件
        if (hotPointId == 0){
            CommonUtils.clickBuoyReportV2(mActivity,type,1,hotPointId);
        }else {
            // 上报悬浮球点击事件
            CommonUtils.clickBuoyReportV2(mActivity,type,2,hotPointId);
            // 有红点时，异步上报红点类型
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The null check runs on the worker thread at the moment the report starts,
                    // not when the thread was created.
                    if (mActivity!=null){
                        LoginHelper.reportHotPointType(mActivity, type, new IGameCallBack<ResultBean>() {
                            @Override
                            public void onSuccess(ResultBean result) {
                                if (result!=null){
                                    LogUtils.i("EDF","浮标红点上报成功，result="+result.getCode()+",msg="+result.getMsg());
                                }

                            }

                            @Override
                            public void onFailure(int code, String errorMessage) {
                                LogUtils.e("EDF","浮标红点上报失败，code="+code+",msg="+errorMessage);
                            }
                        });
                    }
                }
            }).start();
        }
        return returnString("clickFloatMenu");

    }

    /**
     * When the list is null or empty, content is an empty object with no floatMenuList key.
     * Otherwise the list goes through Gson to a string and then to a JSONArray, so it is embedded
     * as a real array rather than a quoted string.
     */
    public String getFloatMenu() throws JSONException {
        JSONObject result=new JSONObject();
        if (Global.mBuoyList!=null&&Global.mBuoyList.size()>0){

            Gson gson=new Gson();
            String buoyListStr=gson.toJson(Global.mBuoyList);
            JSONArray resultList=new JSONArray(buoyListStr);
            result.put("floatMenuList",resultList);
        }
        JSONObject resultObj=new JSONObject();
        resultObj.put("method","getFloatMenu");
        resultObj.put("platform","1");
        resultObj.put("content",result);
        LogUtils.i("EDF","getFloatMenu=="+resultObj.toString());
        return resultObj.toString();
    }

    public String switchAccount() throws JSONException {
        LoginManager.getInstance().switchAccount(mActivity);
        mActivity.finish();
        return returnString("switchAccount");
    }

    //查询相册权限状态：0 页面不存在，2 未授权，3 已授权
    public String getPhotoLibraryStatus() throws JSONException {
        // Write-storage permission stands in for photo access here. Below API 23 (M) permissions
        // are granted at install, so the status is 3. On newer systems it is 2 or 3 depending on
        // the grant, and 0 when there is no activity.
        int permissionChecked;
        if (mActivity != null) {
            // 判断系统版本，需要sdk>=6.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 检查该权限是否已经获取
                int i = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // 权限是否已经 授权 GRANTED---授权  DENIED---拒绝
                if (i != PackageManager.PERMISSION_GRANTED) {
                    permissionChecked = 2;
                } else {
                    permissionChecked = 3;
                }
            } else {
                permissionChecked = 3;
            }
        } else {
            //null==activity
            permissionChecked = 0;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("status", permissionChecked);
        } catch (JSONException e) {
            LogUtils.e(e, "EDF", "test log");
        }
        // Uses the same method/platform/content envelope as getFloatMenu, with platform fixed at
        // "1".
        JSONObject result = new JSONObject();
        result.put("method", "getPhotoLibraryStatus");
        result.put("platform", "1");
        result.put("content", jsonObject);
        return result.toString();
    }

    // 问卷埋点
    public String getQuestionnaireToken() throws JSONException {
        // Collects account, server, role, channel and package data into a payload. If the secret
        // key, app id, role id or server id is empty, or any step throws, the reply is the plain
        // returnString with no token.
        JSONObject jsonObject = new JSONObject();
        try {
            //登录时埋点上报的参数信息
            String gameCommonData = Point.getGameCommonData();
            JSONObject gameCommonDataObj = new JSONObject(gameCommonData);
            String account_num = gameCommonDataObj.optString("account");
            String server_id = gameCommonDataObj.optString("serverId");
            String role_id = gameCommonDataObj.optString("roleId");
            String channel_sort_id = Point.getChannelSortId(mActivity);
            String channel_id = Point.getChannelID(mActivity);
            String package_name = mActivity.getPackageName();
            jsonObject.put("game_id",Global.sUniqueAppId);
            jsonObject.put("account_id", Global.userId);
            //账号不为空时，使用隐私保护前的手机号
            if (!TextUtils.isEmpty(account_num)) {
                account_num = Global.userMobile;
            }
            jsonObject.put("account_num", account_num);
            jsonObject.put("server_id", server_id);
            jsonObject.put("role_id", role_id);
            jsonObject.put("channel_sort_id", channel_sort_id);
            jsonObject.put("channel_id", channel_id);
            //手机号 与 包名
            jsonObject.put("phone", Global.userMobile);
            jsonObject.put("package_name", package_name);
            if (TextUtils.isEmpty(Global.sEbuTokenSecretKey)
                    || TextUtils.isEmpty(Global.sUniqueAppId)
                    || TextUtils.isEmpty(role_id)
                    || TextUtils.isEmpty(server_id)) {
                LogUtils.e("EDF", "getQuestionnaireToken 参数为空");
                return returnString("getQuestionnaireToken");
            }
        } catch (Exception exception) {
            LogUtils.e(exception, "EDF", "test log");
            return returnString("getQuestionnaireToken");
        }
        LogUtils.i("EDF", "obj===" + jsonObject);
        //密钥
        String sEbuTokenSecretKey = Global.sEbuTokenSecretKey;
        // The key is the ASCII bytes of sEbuTokenSecretKey. AES accepts only 16, 24 or 32-byte
        // keys, so any other length fails at cipher.init with InvalidKeyException.
        byte[] keyData = sEbuTokenSecretKey.getBytes(StandardCharsets.US_ASCII);
        SecretKeySpec skeySpec = new SecretKeySpec(keyData, "AES");

        //加密
        String tokenDate = "";
        try {
            // No mode or padding is named, so the provider's default transformation applies, and
            // the receiving side must use the same one.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] tokenBytes = cipher.doFinal(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            // Flag 0 is Base64.DEFAULT, which wraps lines. URL encoding then escapes those line
            // breaks along with "+", "/" and "=".
            tokenDate = Base64.encodeToString(tokenBytes, 0);
            tokenDate = URLEncoder.encode(tokenDate, "UTF-8");
            LogUtils.i("EDF", "tokenDate generated, length==" + tokenDate.length());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                 IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            // Crypto failures are rethrown unchecked, so the JS call fails instead of returning an
            // empty token.
            throw new RuntimeException(e);
        }

        JSONObject object = new JSONObject();
        object.put("token", tokenDate);
        // Only the success path answers through returnStringSync, carrying the token object.
        return returnStringSync("getQuestionnaireToken", object);
    }

    public String debugPanel() throws JSONException {
        // The panel opens only when the shared debug flag is on; otherwise it only logs.
        if (mActivity!=null&& ConstantUtils.isDebugPanel){
            LogUtils.i("EDF","WebManagerCenterActivity open debugPanel");
            Intent intent = new Intent(mActivity, DebugPanelActivity.class);
            mActivity.startActivity(intent);
        }else {
            LogUtils.i("EDF","WebManagerCenterActivity open fail");
        }
        return returnString("debugPanel");
    }

    /**
     * Reloads the URL the screen was opened with. For example, a loadUrl of "page" and data of
     * "a=1" reload "page?a=1". Without data the bare URL loads, and without a URL nothing happens.
     */
    public String refreshWebView() throws JSONException {
        if (!TextUtils.isEmpty(mLoadUrlStr)){
            String loadUrl = mLoadUrlStr;
            if (!TextUtils.isEmpty(params)){
                loadUrl = loadUrl + "?" + params;
            }
            WebviewTool.webviewLoadUrlInHandler(mDWebView, loadUrl);
        }
        return returnString("refreshWebView");
    }


    /**
     * Unlike most bridge methods, this returns null rather than a returnString reply.
     */
    public String gotoAuthRealNameAuth() throws JSONException {
        AntiAddictionManager.getInstance().showNoticeView(mActivity);
        return null;
    }


    public String bindPhone() throws JSONException {
        // The flag is set before the bind flow starts, so the flow can tell it was entered from
        // the user center. Any earlier bind callback is cleared first.
        Global.isComeUserCenter = true;
        LoginManager.getInstance().setBindPhoneCallBackNull();
        LoginManager.getInstance().gotoBindPhone(mActivity,false);
        return null;
    }

    //绑定三方账号
    public void thirdPartyAuth(String data) throws JSONException {
        // A missing thirdPartyType becomes an empty string. This bridge is passed along with it to
        // ThirdBindHelper.bindThird.
        JSONObject jsonObject = new JSONObject(data);
        String thirdPartyType = jsonObject.optString("thirdPartyType");
        ThirdBindHelper.bindThird(mActivity, this, thirdPartyType);

    }


}
