/*
 * Lets H5 pages in a WebView call native code through two @JavascriptInterface entry points, one
 * synchronous and one asynchronous. Each call carries a JSON message with method, platform and
 * content. jsbridgeParse checks the platform, then uses reflection to invoke the public method of
 * the same name, passing either the content string or no argument. Handlers answer with a JSON
 * envelope of method, platform "1" and optional content, which is either returned directly or, for
 * asynchronous callers, delivered through the stored CompletionHandler. The constructors capture
 * the activity and the user and agreement data that getSDKInfo later reports, and subclasses
 * supply bottomButtonCall for page-appear events.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.io.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * Any public method here or in a subclass that takes one String or no argument and returns String
 * can be called from H5 by its name.
 */
public abstract class JSBridgeBase {
    private Activity mActivity;
    private String userToken;
    private String serverUrl;
    private String conflictMobile;
    /**
     * Each webCallNativeAsyn call overwrites this field, so returnString(String, JSONObject)
     * always completes through the most recently stored handler; it stays null until the first
     * asynchronous call.
     */
    private CompletionHandler<String> mCompletionHandler;
    /**
     * 服务端域名
     */
    private String sdkServerDomainUrl;
    private String userId;
    /**
     * 用户实名认证状态
     */
    private String realNameStatus;
    //游戏公约
    private String gameConventionUrl;
    //儿童规则链接
    private String childRuleUrl;
    //隐私协议
    private String privacyAgreementUrl;
    //用户服务协议
    private String userAgreementUrl;
    //绑定的手机号
    private String userMobile;
    private String secrecyUrl;
    private boolean isShowLogo;
    private boolean isOppoPluginBrand;

    // 上报
    private static final String DATATRACK = "dataTrack"; // 埋点
    private static final String UIPAGEAPPEAR = "uiPageAppear";

    //公用 通用的接口
    private static final String GET_SDK_INFO = "getSDKInfo"; //H5跟Android交互的默认接口

    /**
     * Each name constant is echoed back as the method field of the reply, matching the method name
     * H5 used to call in.
     */
    private static final String CANCELCONFLICTANDBINDMOBILE = "cancelConflictAndBindMobile";

    private static final String OPENWEBVIEW = "openWebView"; //H5跳转至新webview

    private static final String CLOSEWEBVIEW = "closeWebView";
    //判断支付渠道是否可用
    private static final String ISPAYCHANNELSELECTED = "isPayChannelSelected";
    public interface JSInterface {
        void updateNoticeView(int visibility);

    }

    /**
     * Finishes the hosting activity only when one was given, but always returns the
     * acknowledgement, so H5 gets a reply even without an activity.
     */
    public String closeWebView() throws JSONException {
        if (mActivity != null) {
            mActivity.finish();
        }
        return returnString(CLOSEWEBVIEW);
    }

    /**
     * 消息类型
     */
    public enum MESSAGE_TYPE {
        DEFAULT(0),
        STARTPOLLING(1), // 开始轮询
        STOPPOLLING(2); // 结束轮询

        public int value;

        MESSAGE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Only non-empty fields are added, so a key missing from content means its value was null or
     * empty; isShowLogo and common are the exceptions and are always present.
     */
    public String getSDKInfo() throws JSONException {
        JSONObject data = new JSONObject();
        if (!TextUtils.isEmpty(userToken)) {
            data.put("token", userToken);
        }
        // The customer service URL is withheld in the open edition, which instead adds
        // isOpenEdition=true further down.
        if (!TextUtils.isEmpty(serverUrl) && !AssetsUtils.getOpenEdition(mActivity)) {
            data.put("customerServiceUrl", serverUrl);
        }

        // The domain is recomputed and stored on every call; the debug flag only chooses which
        // host string is passed to AssetsUtils.getHost.
        if (ConstantUtils.IS_DEBUG) {
            sdkServerDomainUrl = AssetsUtils.getHost(mActivity, "https://sdktest.example");
        } else {
            sdkServerDomainUrl = AssetsUtils.getHost(mActivity, "https://sdkapi.example");
        }
        if (!TextUtils.isEmpty(sdkServerDomainUrl)) {
            data.put("serverDomain", sdkServerDomainUrl);
        }

        if (!TextUtils.isEmpty(realNameStatus)) {
            data.put("realNameStatus",realNameStatus);
        }
        if (ConstantUtils.isGrayVersion) {
            data.put("isGrayVersion","true");
        }
        if (!TextUtils.isEmpty(gameConventionUrl)) {
            data.put("gameConventionUrl",gameConventionUrl);
        }
        if (!TextUtils.isEmpty(childRuleUrl)) {
            data.put("childRuleUrl",childRuleUrl);
        }
        if (!TextUtils.isEmpty(privacyAgreementUrl)) {
            data.put("privacyAgreementUrl",privacyAgreementUrl);
        }
        if (!TextUtils.isEmpty(userAgreementUrl)) {
            data.put("userAgreementUrl",userAgreementUrl);
        }
        if (!TextUtils.isEmpty(userMobile)) {
            data.put("mobile",userMobile);
        }
        data.put("isShowLogo",isShowLogo);
        if(AssetsUtils.getOpenEdition(mActivity)){
            data.put("isOpenEdition",true);
        }
        if (!TextUtils.isEmpty(userId)) {
            data.put("userId",userId);
        }
        if (!TextUtils.isEmpty(secrecyUrl)) {
            data.put("secrecyUrl",secrecyUrl);
        }
        if (mActivity != null){
            data.put("packageName",mActivity.getPackageName());
        }
        // channelType is added only when one of the longer constructors set the brand flag and an
        // activity exists.
        if (isOppoPluginBrand && mActivity != null){
            data.put("channelType","oppo");
        }
        // appName is looked up only when a conflicting number is present and always travels with
        // it.
        if (!TextUtils.isEmpty(conflictMobile)) {
            data.put("conflictMobile",conflictMobile);
            data.put("appName", SdkTools.getAppName(mActivity));
        }
        // Serialising with Gson and then parsing into a JSONObject nests the bean as an object
        // rather than as a quoted string inside content.
        JSONObject jsonCommonBean = new JSONObject(new Gson().toJson(DeviceUtils.getCommonBean()));
        data.put("common", jsonCommonBean);
        JSONObject obj = new JSONObject();
        obj.put("method", GET_SDK_INFO);
        obj.put("platform", "1");
        obj.put("content", data);
        return obj.toString();
    }

    /**
     * Content is not read here; a subclass can override this public method, and reflection will
     * then call the override.
     */
    public String openWebView(String content) throws JSONException {
        return returnString(OPENWEBVIEW);
    }

    public String cancelConflictAndBindMobile(String content) throws JSONException {
        LogUtils.i("EDF","cancelConflictAndBindMobile"+content);
        return returnString(CANCELCONFLICTANDBINDMOBILE);
    }

    /**
     * Expects content such as {"sourceData":"..."}. A missing sourceData makes getString throw,
     * and jsbridgeParse turns that into an empty reply. Unlike returnString, this envelope holds
     * only content, with no method or platform.
     */
    public String decrptData(String content) throws JSONException {
        //解析JSON

        JSONObject paramJsonObject = new JSONObject(content);
        String sourceData = paramJsonObject.getString("sourceData");

        String decryptData = SE.DO_DECRYPT_BASE64(sourceData);
        //将解密数据放入协议中
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("decrptData", decryptData);
        //将content塞入到标准数据格式中
        JSONObject returnObject = new JSONObject();
        returnObject.put("content", jsonObject);
        return returnObject.toString();
    }


    public String encrptData(String content) throws JSONException {
        //解析JSON
        JSONObject paramJsonObject = new JSONObject(content);
        String sourceData = paramJsonObject.getString("sourceData");
        // Carriage returns and line feeds are stripped from the Base64 output so the value stays
        // on one line inside the JSON reply.
        String encryptData = SE.DO_ENCRYPT_BASE64(sourceData).replaceAll("\\r|\\n", "");
        //将加密数据放入协议中
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("encrptData", encryptData);
        //将content塞入到标准数据格式中
        JSONObject returnObject = new JSONObject();
        returnObject.put("content", jsonObject);
        LogUtils.d("Content===" + returnObject.toString());
        return returnObject.toString();
    }

    private void aliyunSLSGetOrderSuccess(String transactionId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("order_id", transactionId);
        AliSLS.aliYunSls_getOrderSuccess(mActivity, "h5", params);
    }

    /**
     * 上报自定义事件
     */
    private void parseData(JSONObject values) throws JSONException {
        // A values object that is missing or not an object becomes an empty one, so the event is
        // still reported, just without parameters.
        String v2_eventName = values.optString("eventName");
        JSONObject v2_values = values.optJSONObject("values");
        if(v2_values == null){
            LogUtils.i("values is null ,create values JSONObject");
            v2_values = new JSONObject();
        }
        LogUtils.i( "parseData eventName = " +v2_eventName);
        HashMap v2_eventMap = new HashMap<String, Object>();
        // Gson turns values into a plain HashMap; under Gson's default handling of untyped maps,
        // JSON numbers come back as Double.
        v2_eventMap = new Gson().fromJson(v2_values.toString(), v2_eventMap.getClass());
        // Reporting failures are logged and swallowed, so dataTrack still returns its
        // acknowledgement.
        try {
            Point.doCustomizeEvent(mActivity, v2_eventName, v2_eventMap);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    /**
     * 非自定义事件
     */
    public void parseTypeTwoData(JSONObject values) throws JSONException {
        String timeName = values.getString("timeConsumeName");
        long startTime = values.optLong("startTime");
        long endTime = values.optLong("endTime");
    }

    //只要dataTrack 事件监听传来的数据格式是二级的就可以拿下面这个方法拿到点击事件的类型
    //普通点击是点击事件 还有点击支付
    private void parseTypeOneData(JSONObject contentJSON) throws JSONException {
        String subType = contentJSON.optString("subType");
        String eventName = contentJSON.optString("eventName");
        if ("Click".equals(subType)) {
            //不用解析values
            clickEvent(eventName, contentJSON);
        }

        if ("ZF".equals(subType)) {
            payEvent(eventName, contentJSON);
        }

    }


    /**
     * 页面事件
     */
    public String uiPageAppear(String content) throws JSONException {
        // Empty content returns null instead of an envelope. Through jsbridgeParse, empty content
        // goes to a no-argument uiPageAppear, which does not exist, so only direct callers reach
        // this branch.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject paramJsonObject = new JSONObject(content);
        String pageCode = paramJsonObject.optString("pageCode");
        // The page code goes to the subclass's bottomButtonCall before the acknowledgement is
        // built.
        bottomButtonCall(pageCode);
        return returnString(UIPAGEAPPEAR);
    }

    /**
     * 上报用户事件Log
     */
    public String dataTrack(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Expects {"eventName":...,"values":{...}}; an absent eventName becomes an empty string
        // through optString and is still passed on.
        JSONObject contentJSON = new JSONObject(content);
        parseData(contentJSON);
        return returnString(DATATRACK);
    }

    //正常点击事件 get eventName ext
    private void clickEvent(String type, JSONObject contentJson) throws JSONException {
        String ext = contentJson.optString("ext");
    }

    private void payEvent(String eventName, JSONObject contentJSON) throws JSONException {
        String orderID = contentJSON.optString("zfId");
        int amount = contentJSON.optInt("zfMn");
        String productId = contentJSON.optString("ext");
        ParamOrderBean paramOrderBean = ConstantUtils.payParams;
    }

    /**
     * Acknowledgement without content. platform is the string "1" here, while launchMiniProgram
     * puts the number 1.
     */
    public String returnString(String methodname) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("method", methodname);
        obj.put("platform", "1");
        return obj.toString();
    }


    /**
     * Same envelope with content, returned to a synchronous caller instead of being sent through
     * the handler.
     */
    public String returnStringSync(String methodname, JSONObject content) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("method", methodname);
        obj.put("platform", "1");
        obj.put("content", content);
        return obj.toString();
    }
    /**
     * Delivers the envelope to the stored CompletionHandler and returns nothing. It throws
     * NullPointerException if no asynchronous call has stored a handler yet.
     */
    public void returnString(String methodname, JSONObject content) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("method", methodname);
        obj.put("platform", "1");
        obj.put("content", content);
        mCompletionHandler.complete(obj.toString());
        LogUtils.i("EDF","returnString===="+obj.toString());
    }

    public abstract void bottomButtonCall(String content);


    /**
     * 反射获取方法调用有参方法
     */
    public String invokeWithString(String methodName, String content) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // getMethod finds only public methods with exactly one String parameter, including
        // inherited and subclass ones. The result is cast to String, so a handler returning
        // another type throws ClassCastException. For example, method "encrptData" with content
        // {"sourceData":"a"} calls encrptData with that text.
        return (String) getClass().getMethod(methodName, String.class).invoke(this, content);
    }


    /**
     * 反射获取方法调用无参数方法
     */
    public String invokeWithoutParams(String methodName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Resolves the public no-argument overload, for example getSDKInfo() or closeWebView().
        return (String) getClass().getMethod(methodName).invoke(this);
    }


    /**
     * 异步获取
     * 既有返回的 也有不需要返回值的 看需求吧
     */
    @JavascriptInterface
    public void webCallNativeAsyn(Object content, CompletionHandler<String> handler) {
        // A null message is ignored and the handler is never called.
        LogUtils.e("webCallNativeAsyn ========== " + content);
        if (content == null) {
            return;
        }
        // The handler must be stored before dispatch so the invoked method can reply later through
        // returnString(String, JSONObject); the string that jsbridgeParse returns is discarded on
        // this path.
        mCompletionHandler = handler;
        jsbridgeParse(content);
    }

    /**
     * 同步获取
     * 既有返回的 也有不需要返回值的 看需求吧
     */
    @JavascriptInterface
    public String webCallNativeSyn(Object content) {
        // The synchronous caller receives the handler's string directly, or an empty string when
        // anything fails.
        if (content == null) {
            return "";
        }
        return jsbridgeParse(content);
    }

    /**
     * jsbridge 解析
     */
    private String jsbridgeParse(Object content) {
        String returnValue;
        returnValue = "";
        try {

            JSONObject contentsrc;
            // The message may arrive as a JSONObject or as JSON text; any other type fails the
            // String cast and ends in the catch below.
            if (content instanceof JSONObject) {
                contentsrc = (JSONObject) content;
            } else {
                contentsrc = new JSONObject((String) content);
            }

            String method = contentsrc.optString("method");
            String platform = contentsrc.optString("platform"); //H5
            // optString renders a nested object as its JSON text and a missing content as an empty
            // string, while JSON null becomes the text "null", which is why that value is tested
            // below.
            String params = contentsrc.optString("content");

            LogUtils.e("webCallNative ========== " + method + " ======= params: " + params);

            //安卓 平台为3
            if (!"3".equals(platform)) {
                // Messages for any other platform get an empty string, and nothing is invoked.
                return returnValue;
            }
            //按方法名反射调用，无参数时调用无参方法
            if (TextUtils.isEmpty(params) || "null".equals(params)) {
                returnValue = invokeWithoutParams(method);
            } else {
                returnValue = invokeWithString(method, params);
            }

            LogUtils.e("webCallNative ========== " + method + " ======= returnValue: " + returnValue);

        } catch (Exception e) {
            // Unknown method names, parse errors, wrong return types and exceptions thrown inside
            // a handler all end here and yield an empty string.
            LogUtils.e(e, "EDF", "test log");

        }

        return returnValue;
    }

    /**
     * The class is looked up by name at run time, and its static getInstance supplies the
     * receiver. Any reflection failure, or any exception from the call, is printed and gives
     * false.
     */
    public boolean jumpToMiniProgram(String wxAppId, String originalId, String path, int type) {
        try {
            Class weixinLogin = Class.forName("com.torrevan.logic.login.thirdparty.WeChatLogin");
            Method getInstanceMethod = weixinLogin.getDeclaredMethod("getInstance");
            Object instance = getInstanceMethod.invoke(null);
            Method jumpToMiniProgramMethod = weixinLogin.getDeclaredMethod("jumpToMiniProgram", Activity.class, String.class, String.class, String.class, int.class);
            jumpToMiniProgramMethod.invoke(instance, mActivity,wxAppId,originalId,path,type);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String launchMiniProgram(String content) throws JSONException {
        JSONObject params = new JSONObject(content);

        // Missing fields become empty strings and a type of 0. The boolean result is ignored, so
        // the reply is the same whether the jump worked or not.
        jumpToMiniProgram(params.optString("wxAppId"),params.optString("originalId"),params.optString("path"),params.optInt("type"));

        JSONObject obj = new JSONObject();
        obj.put("method", "launchMiniProgram");
        obj.put("platform", 1);
        return obj.toString();
    }


    public String isPayChannelSelected(String content) throws JSONException {
        // Acknowledges without reading content.
        return returnString(ISPAYCHANNELSELECTED);
    }



    /**
     * Reorders its arguments so realNameStatus lands right after userId, where the base
     * constructor expects it, then sets the three fields that constructor leaves at their
     * defaults.
     */
    public JSBridgeBase(Activity activity, String userToken, String serverUrl, String userId, String gameConventionUrl, String childRuleUrl, String privacyAgreementUrl, String userAgreementUrl, String userMobile, boolean isShowLogo, String secrecyUrl, String realNameStatus, boolean isOppoPluginBrand, String conflictMobile) {
        this(activity, userToken, serverUrl, userId, realNameStatus, gameConventionUrl, childRuleUrl, privacyAgreementUrl, userAgreementUrl, userMobile, isShowLogo);
        this.secrecyUrl = secrecyUrl;
        this.isOppoPluginBrand = isOppoPluginBrand;
        this.conflictMobile = conflictMobile;
    }

    /**
     * Passes an empty realNameStatus, so getSDKInfo omits that key, and leaves conflictMobile
     * null, so appName is never sent.
     */
    public JSBridgeBase(Activity activity, String userToken, String serverUrl, String userId, String gameConventionUrl, String childRuleUrl, String privacyAgreementUrl, String userAgreementUrl, String userMobile, boolean isShowLogo,String secrecyUrl,boolean isOppoPlugin) {
        this(activity, userToken, serverUrl, userId, "", gameConventionUrl, childRuleUrl, privacyAgreementUrl, userAgreementUrl, userMobile, isShowLogo);
        this.secrecyUrl =secrecyUrl;
        this.isOppoPluginBrand = isOppoPlugin;
    }

    /**
     * secrecyUrl, isOppoPluginBrand and conflictMobile stay null or false unless a longer
     * constructor sets them after this one returns.
     */
    public JSBridgeBase(Activity activity, String userToken, String serverUrl, String userId,String realNameStatus, String gameConventionUrl, String childRuleUrl, String privacyAgreementUrl, String userAgreementUrl, String userMobile, boolean isShowLogo) {
        this.mActivity = activity;
        this.userToken = userToken;
        this.serverUrl = serverUrl;
        this.userId = userId;
        this.realNameStatus = realNameStatus;
        this.gameConventionUrl = gameConventionUrl;
        this.childRuleUrl = childRuleUrl;
        this.privacyAgreementUrl = privacyAgreementUrl;
        this.userAgreementUrl = userAgreementUrl;
        this.userMobile = userMobile;
        this.isShowLogo = isShowLogo;
    }
}
