/*
 * Binds a WeChat or QQ account to the signed-in account on request from H5. bindThird starts the
 * SDK authorization, and the authorization result is turned into an account-params bean. bind
 * posts that bean with thirdPartyType to BIND_THIRD_PARTY, and answer returns {status, code, msg}
 * to the bridge as thirdPartyAuth. State is static: each bindThird call overwrites the activity
 * and bridge. sWeChatPending links bindThird to onWeChatResp, which the WeChat response entry must
 * call. Every failure path goes through onFailed, which logs a fail event and answers status "0".
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.io.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.http.RequestHttp;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.login.bean.request.QqLoginBean;
import com.torrevan.logic.login.bean.request.WeChatLoginBean;
import com.torrevan.logic.login.bean.response.WeChatAccountBean;
import com.torrevan.logic.login.thirdparty.QQLogin;
import com.torrevan.logic.login.thirdparty.WeChatLogin;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5发起的第三方账号绑定：取得第三方授权后绑定到当前登录的账号，结果回调给H5
 */
public class ThirdBindHelper {
    private static final String WECHAT = "WECHAT";
    private static final String QQ = "QQ";
    /**
     * Overwritten by every bindThird call, so a bind still in flight reports its result to the
     * latest activity and bridge.
     */
    private static Activity sActivity;
    private static JSBridgeBase sBridge;
    /** 微信授权由WXEntryActivity回调，等待中的微信绑定 */
    private static boolean sWeChatPending;

    public static void bindThird(Activity activity, JSBridgeBase bridge, String thirdPartyType) {
        sActivity = activity;
        sBridge = bridge;
        HashMap<String, Object> map = new HashMap<>();
        map.put("bind_third_name", thirdPartyType);
        AliSLS.aliYunSls_bindThirdH5Start(activity, map);
        if (WECHAT.equals(thirdPartyType)) {
            // The pending flag is set only when the WeChat request actually went out; otherwise
            // the call fails at once with THIRD_PARTY_SDK_ERROR.
            sWeChatPending = WeChatLogin.getInstance().startWeChatLogin();
            if (!sWeChatPending) {
                onFailed(WECHAT, ErrorCode.THIRD_PARTY_SDK_ERROR, null);
            }
        } else if (QQ.equals(thirdPartyType)) {
            boolean started = QQLogin.getInstance().authorize(activity, new Tencent.IUiListener() {
                @Override
                public void onComplete(JSONObject response) {
                    // Only access_token is taken from the QQ response; a missing token becomes an
                    // empty string and bind still goes ahead.
                    bind(QQ, new QqLoginBean(new QqLoginBean.QqAccountParamsBean(response.optString("access_token"))));
                }

                @Override
                public void onError(int code, String msg) {
                    onFailed(QQ, code, msg);
                }

                @Override
                public void onCancel() {
                    // Cancelling is reported as a failure with code -1 and the default failure
                    // text.
                    onFailed(QQ, -1, null);
                }
            });
            if (!started) {
                onFailed(QQ, ErrorCode.THIRD_PARTY_SDK_ERROR, null);
            }
        } else {
            // Any type other than WECHAT or QQ answers failure with code -1 at once, without
            // starting any authorization.
            onFailed(thirdPartyType, -1, null);
        }
    }

    /**
     * 微信授权回调
     *
     * @return 有等待中的微信绑定时由绑定处理，返回true
     */
    public static boolean onWeChatResp(BaseResp baseResp) {
        // Returning false lets the caller handle WeChat responses that do not belong to a bind,
        // such as a login.
        if (!sWeChatPending) {
            return false;
        }
        // Cleared before any check, so each pending bind consumes exactly one response.
        sWeChatPending = false;
        // Fails on a non-OK error code, a response that is not an auth response, an empty code, or
        // a state that verifyAuthState rejects. For an OK response of the wrong type, the reported
        // code is ERR_OK itself.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK || !(baseResp instanceof SendAuth.Resp)
                || TextUtils.isEmpty(((SendAuth.Resp) baseResp).code)
                || !WeChatLogin.getInstance().verifyAuthState(((SendAuth.Resp) baseResp).state)) {
            onFailed(WECHAT, baseResp.errCode, baseResp.errStr);
            return true;
        }
        // Exchanges the authorization code for an access token. The host comes from assets, with
        // the public WeChat API host as the default, and the path is ACCESSTOKENURL.
        String url = LoginHelper.weChatTokenUrl(AssetsUtils.getHost(sActivity, "https://api.weixin.qq.com")
                + LoginContainerActivity.ACCESSTOKENURL, ((SendAuth.Resp) baseResp).code);
        RequestHttp.getInstance().doHttpActionWithGet(sActivity, url, new GsonCallback<WeChatAccountBean>() {
            @Override
            public void onFinish(WeChatAccountBean weChatAccountBean) {
                if (weChatAccountBean == null || TextUtils.isEmpty(weChatAccountBean.getAccess_token())) {
                    onFailed(WECHAT, -1, null);
                    return;
                }
                // The token only has to be non-empty; the bind request carries openid and unionid,
                // not the token.
                bind(WECHAT, new WeChatLoginBean(new WeChatLoginBean.WechatAccountParamsBean(
                        weChatAccountBean.getOpenid(), weChatAccountBean.getUnionid())));
            }

            @Override
            public void onFailure(WeChatAccountBean weChatAccountBean) {
                // A null response is treated as a timeout; otherwise the server's code and message
                // are passed on.
                onFailed(WECHAT, weChatAccountBean == null ? ErrorCode.HTTP_TIME_OUT_ERROR : weChatAccountBean.getCode(),
                        weChatAccountBean == null ? null : weChatAccountBean.getMsg());
            }
        });
        return true;
    }

    /**
     * 用第三方授权绑定当前账号
     */
    private static void bind(final String thirdPartyType, Object accountParams) {
        String body;
        try {
            // Serializes the params bean with Gson and adds thirdPartyType to the same object. For
            // example, a QQ bind sends the bean's own fields plus "thirdPartyType":"QQ".
            body = new JSONObject(new Gson().toJson(accountParams)).put("thirdPartyType", thirdPartyType).toString();
        } catch (JSONException e) {
            onFailed(thirdPartyType, -1, e.getMessage());
            return;
        }
        RequestHttp.getInstance().doHttpActionWithPost(sActivity, URLConstant.BIND_THIRD_PARTY, body,
                new GsonCallback<ResultBean>() {
                    @Override
                    public void onFinish(ResultBean resultBean) {
                        // 绑定第三方账号上报事件
                        CommonUtils.sdkBindV2(sActivity, thirdPartyType);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("bind_third_name", thirdPartyType);
                        AliSLS.aliYunSls_bindThirdH5Success(sActivity, map);
                        // Success always answers status "1" with code 200 and no msg; the contents
                        // of resultBean are not read.
                        answer("1", 200, null);
                    }

                    @Override
                    public void onFailure(ResultBean resultBean) {
                        if (resultBean == null) {
                            // A null result is taken as a timeout and answered with the
                            // network-retry text.
                            onFailed(thirdPartyType, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(sActivity, "network_check_retry"));
                        } else {
                            onFailed(thirdPartyType, resultBean.getCode(), resultBean.getMsg());
                        }
                    }
                });
    }

    private static void onFailed(String thirdPartyType, int code, String msg) {
        // An empty or null message is replaced with the default failure text, so H5 always gets a
        // msg on failure.
        if (TextUtils.isEmpty(msg)) {
            msg = GetResUtils.getString(sActivity, "login_third_party_failure");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("bind_third_name", thirdPartyType);
        map.put("error_code", code);
        map.put("error_desc", msg);
        AliSLS.aliYunSls_bindThirdH5Fail(sActivity, map);
        answer("0", code, msg);
    }

    /**
     * 绑定结果回调给H5
     */
    private static void answer(String status, int code, String msg) {
        try {
            JSONObject content = new JSONObject();
            content.put("status", status);
            content.put("code", code);
            // msg is left out only on the success path, which passes null.
            if (msg != null) {
                content.put("msg", msg);
            }
            // H5 receives every bind result, success or failure, through the single callback name
            // "thirdPartyAuth".
            sBridge.returnString("thirdPartyAuth", content);
        } catch (JSONException e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }
}
