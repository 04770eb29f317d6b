/*
 * Static helpers that drive the SDK's account server calls: each method builds a request bean,
 * turns it into JSON with Gson, posts it through RequestHttp and handles the reply in a
 * GsonCallback. A successful login resets or sets the shared Global flags tokenLoginState,
 * isHistoryTokenLogin and isTouristLogin. It then hands the response data to
 * LoginUtils.setLoginResult with a numeric login type, and later calls such as tokenLogin and
 * changeTouristToPhone read that stored type back. Failures follow one pattern: a null result
 * means no response and is reported as HTTP_TIME_OUT_ERROR with the network_check_retry text. A
 * non-null result sends its server code and message to LoginUtils.onFailed, the analytics events
 * and reportAliyunSLS. The WeChat path chains three requests in order: token exchange, user info,
 * then the server login.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.io.google.gson.Gson;
import com.torrevan.baselib.io.google.gson.JsonObject;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.http.RequestHttp;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.login.bean.request.AccountPsdRegister;
import com.torrevan.logic.login.bean.request.ActivationCodeBean;
import com.torrevan.logic.login.bean.request.BindPhoneCodeBean;
import com.torrevan.logic.login.bean.request.ByteDanceAccountParamsBean;
import com.torrevan.logic.login.bean.request.ByteDanceGetCodeBean;
import com.torrevan.logic.login.bean.request.ByteDanceMiniGameAccountParamsBean;
import com.torrevan.logic.login.bean.request.CheckOAIDBean;
import com.torrevan.logic.login.bean.request.DeviceInfoReportBean;
import com.torrevan.logic.login.bean.request.FirstBindContactBean;
import com.torrevan.logic.login.bean.request.GetAuthorizeCodeBean;
import com.torrevan.logic.login.bean.request.GetTipsPrivacyBean;
import com.torrevan.logic.login.bean.request.OneKeyLogin;
import com.torrevan.logic.login.bean.request.OppoAccountParamsBean;
import com.torrevan.logic.login.bean.request.PCScanCodeBean;
import com.torrevan.logic.login.bean.request.PCScanCodePayBean;
import com.torrevan.logic.login.bean.request.PhoneCodeLogin;
import com.torrevan.logic.login.bean.request.QqLoginBean;
import com.torrevan.logic.login.bean.request.SendContactBindCode;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.bean.request.TapTapAccountParamsBean;
import com.torrevan.logic.login.bean.request.TouristLogin;
import com.torrevan.logic.login.bean.request.UpdateAgreePrivacyBean;
import com.torrevan.logic.login.bean.request.UserClickParamBean;
import com.torrevan.logic.login.bean.request.WeChatLoginBean;
import com.torrevan.logic.login.bean.request.XjLeagueAccountParamsBean;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.ByteDanceGetCodeResultBean;
import com.torrevan.logic.login.bean.response.GetAuthorizeCodeResultBean;
import com.torrevan.logic.login.bean.response.GetPrivacyTextBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.bean.response.OAIDContentBean;
import com.torrevan.logic.login.bean.response.SdkInitResponseBean;
import com.torrevan.logic.login.bean.response.WeChatAccountBean;
import com.torrevan.logic.login.bean.response.WeChatUserInfoBean;
import com.torrevan.logic.login.thirdparty.DouYinUtils;
import com.torrevan.logic.login.thirdparty.MSADeviceIdUtil;
import com.torrevan.logic.login.ui.dialog.LoginAutoLoginDialog;
import com.torrevan.logic.login.ui.view.ActivationCodeView;
import com.torrevan.logic.login.ui.view.CheckCodeView;
import com.torrevan.logic.login.ui.view.HistoryView;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.point.utils.GUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no instance state; every method is static, and the only state they share is the Global
 * fields, the LoginManager callbacks and the edfdeviceids and EDF_AGREEMENT_FILE preference
 * entries.
 */
public class LoginHelper {
    /**
     * access_token接口调用凭证,用来拼接获取用户信息的接口链接
     * openid普通用户的标识，对当前开发者帐号唯一,来自于access_token里面的openid
     * https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID
     */
    private static final String USERINFOURL = "/sns/userinfo?access_token=";

    /**
     * 绑定手机号
     * @param mActivity
     * @param mobileStr     电话号
     * @param verifyCode    验证码
     */
    public static void bindPhoneNum(Context mActivity, String mobileStr,
                                    String verifyCode, CheckCodeView.CodeFinishCallBack codeFinishCallBack) {
        // The start event here and the success and failure events in the callback each build their
        // own map with the same bind_third_name value, so all three records share that key.
        HashMap<String, Object> map = new HashMap<>();
        // h5绑定手机号请求
        map.put("bind_third_name", "phone");
        AliSLS.aliYunSls_bindThirdH5Start(mActivity,map);
        BindPhoneCodeBean.MobileAccountParamsBean mParamsBean =
                new BindPhoneCodeBean.MobileAccountParamsBean(mobileStr, verifyCode);
        BindPhoneCodeBean mBean = new BindPhoneCodeBean(mParamsBean);
        // The post is asynchronous: the method returns at once, and everything that depends on the
        // server outcome happens inside the callback below.
        RequestHttp.getInstance().doHttpActionWithPost(mActivity, "/login/user/bind/mobile?",
                new Gson().toJson(mBean), new GsonCallback<ResultBean>() {
                    @Override
                    public void onFinish(ResultBean resultBean) {
                        // The number is stored in Global only after the server accepted the bind,
                        // so a failed bind leaves the previous value untouched.
                        Global.userMobile = mobileStr;
                        // Only a session flagged as tourist is converted; touristLogin sets the
                        // flag, and tokenLogin sets it again when the saved account has type 8.
                        if (Global.isTouristLogin) {
                            changeTouristToPhone(mActivity, mobileStr);
                        }
                        // Two separate listeners may be registered on LoginManager, and either may
                        // be null, so each is checked and notified on its own.
                        if (LoginManager.getInstance().getBindPhoneCallBack() != null) {
                            LoginManager.getInstance().getBindPhoneCallBack().state();
                        }
                        if (LoginManager.getInstance().getBindPhoneCallBack2CP() != null) {
                            // 回调绑定手机号给CP
                            BindPhoneResult mResultBean = new BindPhoneResult();
                            // The CP listener receives a fresh BindPhoneResult that is marked
                            // bound and carries the number that was just sent.
                            mResultBean.setBindPhone(true);
                            mResultBean.setBindPhoneNumber(mobileStr);
                            LoginManager.getInstance().getBindPhoneCallBack2CP().onSuccess(mResultBean);
                        }
                        // 绑定手机号上报事件
                        CommonUtils.sdkBindV2(mActivity, "phone");
                        HashMap<String, Object> map = new HashMap<>();
                        // h5绑定手机号成功
                        map.put("bind_third_name", "phone");
                        AliSLS.aliYunSls_bindThirdH5Success(mActivity,map);
                        // Reports bind state "1" to the web side before the pending login views
                        // are cleared and the code view is told the result.
                        LoginUtils.callWebBindPhoneState(mActivity, "1");
                        // 解除H5弹出登录页widget信息
                        LoginViewManager.getInstance().clear();
                        // Result 1 tells the code view that the bind succeeded; the failure branch
                        // below sends 0 instead.
                        if (codeFinishCallBack != null) {
                            codeFinishCallBack.result(1);
                        }
                    }

                    @Override
                    public void onFailure(ResultBean resultBean) {
                        // A null body means no response reached the callback; this path shows the
                        // retry message and returns, so it sends no failure log event and never
                        // calls codeFinishCallBack.
                        if (resultBean == null) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            return;
                        }
                        LoginUtils.onFailed(mActivity, resultBean.getCode(), resultBean.getMsg());
                        HashMap<String, Object> map = new HashMap<>();
                        // h5绑定手机号失败
                        map.put("bind_third_name", "phone");
                        map.put("error_code",resultBean.getCode());
                        map.put("error_desc",resultBean.getMsg());
                        AliSLS.aliYunSls_bindThirdH5Fail(mActivity,map);
                        // The empty branch means a failure that still carries code 200 and data
                        // notifies nobody; any other failure sends result 0 to the code view.
                        if (resultBean.getCode() == 200 && resultBean.getData() != null) {
                        } else {
                            if (codeFinishCallBack != null) {
                                codeFinishCallBack.result(0);
                            }
                        }
                    }
                });
    }

    /**
     * 获取授权码
     *
     * @param mActivity
     * @param callBack
     */
    public static void getAuthorizePhoneCode(Activity mActivity, IGameCallBack<String> callBack) {
        // The device id comes from the edfdeviceids preferences file; when that entry is empty or
        // missing, Point.getLocalUUID supplies one. The contact-bind methods below repeat the same
        // lookup.
        String deviceId = SharedPreferencesUtils.getStringValueFormXML(mActivity,
                "edfdeviceids", "deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Point.getLocalUUID(mActivity);
        }
        GetAuthorizeCodeBean mBean = new GetAuthorizeCodeBean();
        mBean.setDeviceId(deviceId);
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                "/login/authorization/code/generate?", new Gson().toJson(mBean),
                new GsonCallback<ResultBean<GetAuthorizeCodeResultBean>>() {
                    @Override
                    public void onFinish(ResultBean<GetAuthorizeCodeResultBean> resultBean) {
                        LogUtils.i("EDF", "===getAuthorizePhoneCode onFinish==");
                        // Every path through onFinish ends in exactly one callback: the code on
                        // success, or onFailure(-1, "") when the body or its data is null or
                        // reading the code throws.
                        if (null != resultBean) {
                            if (resultBean.getData() != null) {
                                try {
                                    String code = resultBean.getData().getCode();
                                    LogUtils.i("EDF", "===getAuthorizePhoneCode onFinish== code==" + code);
                                    callBack.onSuccess(code);
                                } catch (Exception e) {
                                    LogUtils.e(e, "EDF",
                                            "getAuthorizePhoneCode onFinish Exception");

                                    callBack.onFailure(-1, "");
                                }
                            } else {
                                callBack.onFailure(-1, "");
                            }
                        } else {
                            callBack.onFailure(-1, "");
                        }
                    }

                    @Override
                    public void onFailure(ResultBean<GetAuthorizeCodeResultBean> resultBean) {
                        // A server failure forwards its own code and message to the caller; a
                        // missing body becomes code -1 with an empty message.
                        if (resultBean != null) {
                            LogUtils.d("EDF", "===getAuthorizePhoneCode onFailure== code==" + resultBean.getCode() +",msg==" + resultBean.getMsg());
                            callBack.onFailure(resultBean.getCode(), resultBean.getMsg());
                        } else {
                            callBack.onFailure(-1, "");
                        }

                    }
                }
        );
    }

    /**
     * 获取隐私政策文本
     *
     * @param mActivity 上下文
     */
    public static void getPrivacyText(Activity mActivity, IGameCallBack<GetPrivacyTextBean> callBack) {
        // With a null activity the method returns at once and callBack is never invoked, so a
        // caller waiting on it gets no answer.
        if (mActivity == null) {
            LogUtils.e("getPrivacyText activity is null");
            return;
        }
        GetTipsPrivacyBean bean = new GetTipsPrivacyBean();
        // The common block carries only the package name as its second argument; every other field
        // is an empty string, null or false.
        bean.setCommon(new CommonBean("", mActivity.getPackageName(), "",
                "", null, false, "", ""));
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                URLConstant.GET_PRIVACY_TEXT, new Gson().toJson(bean),
                new GsonCallback<ResultBean<GetPrivacyTextBean>>() {
                    @Override
                    public void onFinish(ResultBean<GetPrivacyTextBean> resultBean) {
                        LogUtils.d("EDF","获取文本信息成功");
                        // A null body on success produces no callback at all; a non-null body
                        // passes its data through even when that data is null.
                        if (resultBean != null) {
                            callBack.onSuccess(resultBean.getData());
                        }
                    }

                    @Override
                    public void onFailure(ResultBean<GetPrivacyTextBean> resultBean) {
                        if (resultBean != null) {
                            LogUtils.e("EDF","code=" + resultBean.getCode() + ",msg=" + resultBean.getMsg());
                            // A server failure shows an error tip built from its code and message
                            // before the callback; a missing body only writes a log line and shows
                            // no tip.
                            ErrorTipsUtils.showErrorTips(mActivity.getApplicationContext(), "", resultBean.getCode(),
                                    resultBean.getMsg());
                        } else {
                            LogUtils.e("EDF","GetPrivacyTextBean对象为空");
                        }
                        // Example: no body gives onFailure(-1, "接口获取文本信息失败"); a reply with code
                        // 500 and message m gives onFailure(500, m).
                        int code ;
                        String msg;
                        if (resultBean != null) {
                            code = resultBean.getCode();
                            msg = resultBean.getMsg();
                        } else {
                            code = -1;
                            msg = "接口获取文本信息失败";
                        }
                        callBack.onFailure(code, msg);
                    }
                }
        );
    }

    /**
     * 上报隐私合同同意接口
     *
     * @param mActivity 上下文
     * @param i
     */
    public static void updateAgreePrivacy(Activity mActivity, int i) {
        // Nothing is returned to the caller: both outcomes are only written to the log.
        if (mActivity == null) {
            LogUtils.e("updateAgreePrivacy activity is null");
            return;
        }
        UpdateAgreePrivacyBean bean = new UpdateAgreePrivacyBean();
        // The int is copied into the bean unchanged; no range or value check happens here.
        bean.setAgreeAgreement(i);
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                URLConstant.UPDATE_AGREE_PRIVACY, new Gson().toJson(bean),
                new GsonCallback<ResultBean>() {
                    @Override
                    public void onFinish(ResultBean resultBean) {
                        if (resultBean != null) {
                            LogUtils.i("隐私协议同意上报成功，状态码："
                                    + resultBean.getCode() + " msg=" + resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ResultBean resultBean) {
                        if (resultBean != null) {
                            LogUtils.i("隐私协议同意上报失败，状态码："
                                    + resultBean.getCode() + " msg=" + resultBean.getMsg());
                        }

                    }
                });
    }

    /**
     * 上报PC扫码支付状态
     *
     * @param mActivity 上下文
     * @param status    扫码支付状态
     * @param uuid      扫码uuid
     * @param orderId   订单号，为空时不上传
     * @param callBack  结果回调
     */
    public static void updateQrCodePayState(Activity mActivity, String status, String uuid, String orderId,
                                            IGameCallBack<String> callBack) {
        if (mActivity == null) {
            LogUtils.e("updateQrCodePayState activity is null");
            return;
        }
        PCScanCodePayBean bean = new PCScanCodePayBean();
        bean.setPcScanCodePayParamStatus(status);
        bean.setUuid(uuid);
        // An empty or null orderId leaves the bean's order field unset instead of setting it to a
        // blank string.
        if (!TextUtils.isEmpty(orderId)) {
            bean.setOrderId(orderId);
        }
        // This call uses the post overload that takes an extra true argument, unlike
        // updateQrCodeState below.
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                URLConstant.UPDATE_PC_SCAN_CODE_PAY, new Gson().toJson(bean), true,
                new GsonCallback<ResultBean>() {
                    @Override
                    public void onFinish(ResultBean resultBean) {
                        // A success reply with a null body calls neither onSuccess nor onFailure.
                        if (resultBean != null) {
                            LogUtils.d("扫码支付成功上报");
                            callBack.onSuccess("支付上报成功");
                        }
                    }

                    @Override
                    public void onFailure(ResultBean resultBean) {
                        if (resultBean != null) {
                            LogUtils.d("扫码支付上报失败:" + resultBean.getMsg());
                        }
                        // Failure always reports -1 with a fixed message; the server's own message
                        // goes only to the log.
                        callBack.onFailure(-1, "扫码支付上报失败");
                    }
                });
    }

    /**
     * 上报PC扫码登录状态
     *
     * @param mActivity 上下文
     * @param status    扫码登录状态
     * @param uuid      扫码uuid
     * @param callBack  结果回调
     */
    public static void updateQrCodeState(Activity mActivity, String status, String uuid,
                                         IGameCallBack<String> callBack) {
        if (mActivity == null) {
            LogUtils.e("updateQrCodeState activity is null");
            return;
        }
        PCScanCodeBean bean = new PCScanCodeBean();
        bean.setPcScanCodeLoginStatus(status);
        bean.setUuid(uuid);
        // Same flow as updateQrCodePayState but with the login status field, no order id, and the
        // post overload without the extra flag.
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                URLConstant.UPDATE_PC_SCAN_CODE_LOGIN, new Gson().toJson(bean),
                new GsonCallback<ResultBean>() {
                    @Override
                    public void onFinish(ResultBean resultBean) {
                        // As in the pay variant, a null body on success produces no callback,
                        // while failure always produces onFailure(-1, "扫码上报失败").
                        if (resultBean != null) {
                            LogUtils.d("扫码成功上报");
                            callBack.onSuccess("上报成功");
                        }
                    }

                    @Override
                    public void onFailure(ResultBean resultBean) {
                        if (resultBean != null) {
                            LogUtils.d("扫码上报失败:" + resultBean.getMsg());
                        }
                        callBack.onFailure(-1, "扫码上报失败");
                    }
                });
    }

    /**
     * 发送验证码
     *  @param mContext              上下文
     * @param sendVerifyCode        发送者
     * @param codeFinishCallBack    完成后回调
     */
    public static void sendCode(Context mContext, SendVerifyCode sendVerifyCode, int code, CheckCodeView.CodeFinishCallBack codeFinishCallBack) {
        // The caller's code value is echoed back unchanged on success, so one callback can tell
        // which kind of send it started.
        RequestHttp.getInstance().doHttpActionWithPost(mContext,
                "/login/verifyCode/send?", new Gson().toJson(sendVerifyCode),
                new GsonCallback<ResultBean>() {
                    @Override
                    public void onFinish(ResultBean resultBean) {
                        if (codeFinishCallBack != null) {
                            codeFinishCallBack.result(code);
                        }
                    }

                    @Override
                    public void onFailure(ResultBean resultBean) {
                        // No response shows the retry message and returns without calling
                        // codeFinishCallBack.
                        if (resultBean == null) {
                            LoginUtils.onFailed(mContext, ErrorCode.HTTP_TIME_OUT_ERROR,
                                    GetResUtils.getString(mContext, "network_check_retry"));
                            return;
                        }
                        // Code 2203 is not passed to onFailed; every other server failure is.
                        if (resultBean.getCode() != 2203) {
                            LoginUtils.onFailed(mContext, resultBean.getCode(), resultBean.getMsg());
                        }

                        // Code 2203 is the only failure that reaches codeFinishCallBack, as result
                        // 5. Example: 2203 gives result(5) with no onFailed message; 1001 gives
                        // onFailed only and no callback.
                        if (resultBean.getCode() != 200) {
                            if (codeFinishCallBack != null) {
                                if (2203 == resultBean.getCode()) {
                                    codeFinishCallBack.result(5);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Same success path as sendCode against the v2 SMS endpoint, but every server failure goes to
     * onFailed and codeFinishCallBack is never called on failure.
     */
    public static void sendContactBindCode(Context mContext, SendContactBindCode sendVerifyCode, int code, CheckCodeView.CodeFinishCallBack codeFinishCallBack) {
        RequestHttp.getInstance().doHttpActionWithPost(mContext,
                "/login/sms/v2/verifyCode/send?", new Gson().toJson(sendVerifyCode),
                new GsonCallback<ResultBean>() {
                    @Override
                    public void onFinish(ResultBean resultBean) {
                        if (codeFinishCallBack != null) {
                            codeFinishCallBack.result(code);
                        }
                    }

                    @Override
                    public void onFailure(ResultBean resultBean) {
                        if (resultBean == null) {
                            LoginUtils.onFailed(mContext, ErrorCode.HTTP_TIME_OUT_ERROR,
                                    GetResUtils.getString(mContext, "network_check_retry"));
                            return;
                        }

                        LoginUtils.onFailed(mContext, resultBean.getCode(), resultBean.getMsg());
                    }
                });
    }

    /**
     * 首次绑定联系方式
     * @param mActivity
     * @param mobileStr
     * @param verifyCode
     * @param codeFinishCallBack
     */
    public static void firstContactBindMobile(Context mActivity, String mobileStr,
                                              String verifyCode, CheckCodeView.CodeFinishCallBack codeFinishCallBack) {
        // Same device id lookup as getAuthorizePhoneCode: the stored value first,
        // Point.getLocalUUID when it is empty.
        String deviceId = SharedPreferencesUtils.getStringValueFormXML(mActivity,
                "edfdeviceids", "deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Point.getLocalUUID(mActivity);
        }
        // The package name serves as the channel id sent with the bind request.
        String channelId = mActivity.getPackageName();
        FirstBindContactBean mBean = new FirstBindContactBean(channelId, mobileStr,
                deviceId, verifyCode);

        RequestHttp.getInstance().doHttpActionWithPost(mActivity, "/login/user/contactInfo/firstBind?",
                new Gson().toJson(mBean), new GsonCallback<ResultBean>() {
                    @Override
                    public void onFinish(ResultBean resultBean) {
                        LogUtils.i("EDF", "首次绑定联系方式成功。");
                        // The number is encoded with SE.DO_ENCRYPT_BASE64 and stored under
                        // contactBindMobile in edfdeviceids, and only after the server accepted
                        // the bind.
                        String encodeMobile = SE.DO_ENCRYPT_BASE64(mobileStr);
                        LogUtils.i("EDF", "加密后的Mobile:" + encodeMobile);
                        // 绑定成功上报事件
                        CommonUtils.sdkBindV2(mActivity, "CONTACTPHONE");
                        // 设置绑定联系方式为加密后的手机号码
                        SharedPreferencesUtils.saveValueToXML(mActivity,
                                "edfdeviceids", "contactBindMobile", encodeMobile);
                        // Result 1 tells the code view the first bind succeeded; a failure with
                        // any code other than 200 sends 0 below.
                        if (codeFinishCallBack != null) {
                            codeFinishCallBack.result(1);
                        }
                    }

                    @Override
                    public void onFailure(ResultBean resultBean) {
                        if (resultBean == null) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            return;
                        }
                        LoginUtils.onFailed(mActivity, resultBean.getCode(), resultBean.getMsg());

                        // Unlike secondContactBindMobile there is no special server code here:
                        // every non-200 failure maps to result 0, and a failure carrying 200
                        // notifies nobody.
                        if (resultBean.getCode() != 200) {
                            if (codeFinishCallBack != null) {
                                codeFinishCallBack.result(0);
                            }
                        }
                    }
                });
    }

    /**
     * 第二次绑定联系方式时，与第一次不同的是不需要传入验证码信息。
     * @param mActivity
     * @param mobileStr
     * @param codeFinishCallBack
     */
    public static void secondContactBindMobile(Context mActivity, String mobileStr,
                                              CheckCodeView.CodeFinishCallBack codeFinishCallBack) {
        // Same device id lookup as the first bind.
        String deviceId = SharedPreferencesUtils.getStringValueFormXML(mActivity,
                "edfdeviceids", "deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Point.getLocalUUID(mActivity);
        }
        String channelId = mActivity.getPackageName();
        // The same bean type as the first bind is reused, with an empty string in place of the
        // verify code.
        FirstBindContactBean mBean = new FirstBindContactBean(channelId, mobileStr,
                deviceId,"");

        RequestHttp.getInstance().doHttpActionWithPost(mActivity, "/login/user/contactInfo/secondBind?",
                new Gson().toJson(mBean), new GsonCallback<ResultBean>() {
                    @Override
                    public void onFinish(ResultBean resultBean) {
                        // Unlike the first bind, success here does not store contactBindMobile in
                        // preferences.
                        LogUtils.i("EDF", "非首次绑定联系方式成功。");
                        // 绑定成功上报事件
                        CommonUtils.sdkBindV2(mActivity, "CONTACTPHONE");
                        if (codeFinishCallBack != null) {
                            codeFinishCallBack.result(1);
                        }
                    }

                    @Override
                    public void onFailure(ResultBean resultBean) {
                        if (resultBean == null) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            return;
                        }
                        LoginUtils.onFailed(mActivity, resultBean.getCode(), resultBean.getMsg());
                        if (resultBean.getCode() != 200) {
                            if (codeFinishCallBack != null) {
                                // Code 2210 maps to result 2, every other non-200 code to 0, and a
                                // failure carrying 200 to nothing. Example: 2210 gives result(2);
                                // 400 gives result(0).
                                if (resultBean.getCode() == 2210) {
                                    codeFinishCallBack.result(2);
                                } else {
                                    codeFinishCallBack.result(0);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 游客转手机号
     *
     * @param mActivity         上下文
     * @param mUserAccountStr   手机号
     */
    private static void changeTouristToPhone(Context mActivity, String mUserAccountStr) {
        // Scans the stored accounts for one with loginType 8, the type touristLogin stores, and
        // rewrites it as type 1 named by the given number, keeping its userId, token, privacy flag
        // and last login time.
        try {
            ArrayList<DBHelper.SdkAccount> mAccountList
                    = AccountHelper.getDbAccountsList(mActivity);
            // An empty list skips the loop and leaves isTouristLogin unchanged.
            if (mAccountList.size() > 0) {
                for (int i = 0; i < mAccountList.size(); i++) {
                    // Only the first match is converted; the break means any later type 8 rows
                    // stay as they are.
                    if (mAccountList.get(i).loginType == 8) {
                        DBHelper.SdkAccount mAccountBean = mAccountList.get(i);
                        mAccountBean.loginType = 1;
                        // updateAccount receives type 1 explicitly along with the new account
                        // name; the local field change above only affects this in-memory object.
                        AccountHelper.updateAccount(mActivity, mUserAccountStr,
                                mAccountBean.userId, mAccountBean.userToken,
                                1, mAccountBean.isAgreementPrivacy, mAccountBean.lastLoginTime);
                        // The flag is cleared only when a match is found; with no type 8 row it
                        // stays true, so the next successful bind tries again.
                        Global.isTouristLogin = false;
                        break;
                    }
                }
            }
        } catch (Exception e){
            // Any exception also clears the tourist flag, so bindPhoneNum will not call this
            // conversion again for the current session.
            Global.isTouristLogin = false;
            LogUtils.e(e, "EDF", "test log");
        }
    }

    /**
     * 手机验证码登录请求接口
     *
     * @param mActivity         mActivity,context
     * @param mobileStr         手机号
     * @param verifyCode        验证码
     * @param codeFinishCallBack    登录结果回调
     */
    public static void phoneCodeLogin(Context mActivity, String mobileStr,
                                      String verifyCode, CheckCodeView.CodeFinishCallBack codeFinishCallBack) {
        PhoneCodeLogin.MobileAccountParamsBean mParamsBean =
                new PhoneCodeLogin.MobileAccountParamsBean(mobileStr, verifyCode);
        PhoneCodeLogin mBean = new PhoneCodeLogin(mParamsBean);
        // The start event is sent before the request, so every attempt is counted even if it later
        // fails or gets no response.
        CommonUtils.sdkLoginStartV2(mActivity, "phone");
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                "/login/user/login/mobile?", new Gson().toJson(mBean),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        // Both history flags are reset to 0 so this fresh login is not counted as
                        // a token or history login; tokenLogin and tokenLoginForHistory set them
                        // to 1.
                        Global.isHistoryTokenLogin = 0;

                        // Type 1 with the mobile number as the stored account name;
                        // changeTouristToPhone writes the same type when it converts a tourist.
                        LoginUtils.setLoginResult(mobileStr, 1,
                                resultBean.getData());
                        if (codeFinishCallBack != null) {
                            codeFinishCallBack.result(1);
                        }
                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                        // No response: onFailed and the SLS report run, but no sdkLoginFailV2
                        // event is sent and codeFinishCallBack gets no result.
                        if (resultBean == null) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));

                            reportAliyunSLS(mActivity, "phone",
                                    String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR), "no response",0);
                            return;
                        }
                        LoginUtils.onFailed(mActivity, resultBean.getCode(), resultBean.getMsg());

                        //登录失败上报事件
                        CommonUtils.sdkLoginFailV2(mActivity, "phone",
                                String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 0);

                        reportAliyunSLS(mActivity, "phone",
                                resultBean.getCode() + "",resultBean.getMsg(),0);

                        // As in bindPhoneNum, a failure carrying code 200 with data notifies
                        // nobody; every other failure sends result 0.
                        if (resultBean.getCode() == 200 && resultBean.getData() != null) {
                        } else {
                            if (codeFinishCallBack != null) {
                                codeFinishCallBack.result(0);
                            }
                        }
                    }
                });
    }

    /**
     * 游客登录
     *
     * @param mActivity
     * @param deviceId
     */
    public static void touristLogin(Context mActivity, String deviceId) {
        // The device id from the caller is the only credential in the visitor request.
        TouristLogin.VisitorAccountParamsBean mParamsBean =
                new TouristLogin.VisitorAccountParamsBean(deviceId);

        TouristLogin mBean = new TouristLogin(mParamsBean);
        CommonUtils.sdkLoginStartV2(mActivity, "guest");
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                "/login/user/login/visitor?", new Gson().toJson(mBean),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        Global.isHistoryTokenLogin = 0;
                        // isTouristLogin is set here and is what bindPhoneNum checks before
                        // converting the stored account to a phone account.
                        Global.isTouristLogin = true;
                        // Type 8 with an empty account name; changeTouristToPhone later searches
                        // for this type to rewrite it.
                        LoginUtils.setLoginResult("", 8, resultBean.getData());
                        //游客注册成功回调
                        CommonUtils.sdkRegisterV2(mActivity, "guest");
                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                        // No response shows the retry message and sends the SLS report, but no
                        // sdkLoginFailV2 event.
                        if (resultBean == null) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            reportAliyunSLS(mActivity, "guest", String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR),
                                    "no response", 0);
                            return;
                        }

                        //游客登录失败回调
                        CommonUtils.sdkLoginFailV2(mActivity, "guest",
                                String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 0);
                        LoginUtils.onFailed(mActivity, resultBean.getCode(), resultBean.getMsg());
                        reportAliyunSLS(mActivity, "guest", resultBean.getCode() + "",
                                resultBean.getMsg(), 0);
                    }
                });
    }

    /**
     * 账号密码登录
     *
     * @param mActivity
     * @param inputAccountStr
     * @param psd
     */
    public static void requestLoginAccountPsd(Context mActivity,
                                              String inputAccountStr, String psd) {
        // The login reuses the register request beans; only the endpoint and the analytics events
        // differ from requestRegisterAccountPsd.
        AccountPsdRegister.AccountPsdRegisterBean mPkParamsBean
                = new AccountPsdRegister.AccountPsdRegisterBean(inputAccountStr, psd);
        AccountPsdRegister mPkBean = new AccountPsdRegister(mPkParamsBean);
        CommonUtils.sdkLoginStartV2(mActivity, "account");
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                "/login/user/login/customer?", new Gson().toJson(mPkBean),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        Global.isHistoryTokenLogin = 0;
                        // Type 2 with the account string the user typed as the stored name.
                        LoginUtils.setLoginResult(inputAccountStr, 2, resultBean.getData());
                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                        // No response skips the sdkLoginFailV2 event; a server failure sends it
                        // before onFailed.
                        if (resultBean == null) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            reportAliyunSLS(mActivity, "account", String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR),
                                    "no response", 0);
                            return;
                        }
                        CommonUtils.sdkLoginFailV2(mActivity, "account", String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unkown", 0);
                        LoginUtils.onFailed(mActivity, resultBean.getCode(), resultBean.getMsg());

                        reportAliyunSLS(mActivity, "account", resultBean.getCode() + "",
                                resultBean.getMsg(), 0);
                    }
                });
    }

    /**
     * 账号密码注册请求接口
     *
     * @param mActivity
     * @param mAccountStr
     * @param mPsdStr
     */
    public static void requestRegisterAccountPsd(Context mActivity, String mAccountStr,
                                                 String mPsdStr) {
        AccountPsdRegister.AccountPsdRegisterBean mPkParamsBean
                = new AccountPsdRegister.AccountPsdRegisterBean(mAccountStr, mPsdStr);

        AccountPsdRegister mPkBean = new AccountPsdRegister(mPkParamsBean);
        // Registration uses its own start and fail events rather than the login ones.
        CommonUtils.sdkRegister_startV2(mActivity, "account");
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                "/login/user/register/customer?", new Gson().toJson(mPkBean),
                new GsonCallback<ResultBean<LoginResult>>() {
                    @Override
                    public void onFinish(ResultBean<LoginResult> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        Global.isHistoryTokenLogin = 0;
                        // Registration success does not call setLoginResult; it records the
                        // register event and the register report, then hands control to
                        // COMMONSTATEVIEW.
                        if (resultBean != null) {
                            LoginResult mBean = resultBean.getData();
                            CommonUtils.sdkRegisterV2(mActivity, "account");
                            //抖音注册上报
                            DouYinUtils.getInstance().onAccountRegister(String.valueOf(mBean.getUserId()));
                        }
                        // The view payload is built even when resultBean is null. Example payload:
                        // {"type":"register","account":"a1","psd":"p1"}, passed to addView as a
                        // string.
                        JsonObject obj = new JsonObject();
                        obj.addProperty("type", "register");
                        obj.addProperty("account", mAccountStr);
                        obj.addProperty("psd", mPsdStr);
                        LoginViewManager.getInstance().addView(LoginType.COMMONSTATEVIEW, obj.toString());
                    }

                    @Override
                    public void onFailure(ResultBean resultBean) {
                        // No response sends the SLS report labelled "register no response"; a
                        // server failure sends the register fail event but no SLS report.
                        if (resultBean == null) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            reportAliyunSLS(mActivity, "account", String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR),
                                    "register no response", 0);
                            return;
                        }
                        LoginUtils.onFailed(mActivity, resultBean.getCode(), resultBean.getMsg());
                        CommonUtils.sdkRegister_failV2(mActivity, "account",
                                String.valueOf(resultBean.getCode()), resultBean.getMsg());
                    }
                });
    }

    /**
     * Exchanges the token produced by PhoneNumberAuthHelper for a session. The auth page is closed
     * on both success and server failure, and on failure the login views are cleared too.
     */
    public static void oneKeyLogin(Context mActivity, String loginToken,
                                   PhoneNumberAuthHelper aliLoginView) {
        OneKeyLogin.OneKeyParamsBean oneKeyParamsBean = new OneKeyLogin.OneKeyParamsBean(loginToken);
        OneKeyLogin oneKeyLogin = new OneKeyLogin(oneKeyParamsBean);
        // Uses the post overload with the extra true argument, and no start event is sent for this
        // path.
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                "/login/user/login/onekey?", new Gson().toJson(oneKeyLogin),
                true, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        Global.isHistoryTokenLogin = 0;
                        if (aliLoginView != null) {
                            aliLoginView.quitLoginPage();
                        } else {
                            LogUtils.e("aliLoginView 对象为空");
                        }
                        // Type 9, with the account name taken from the mobile in the response data
                        // rather than from the caller.
                        LoginUtils.setLoginResult(resultBean.getData().getMobile(), 9, resultBean.getData());
                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                        // No response leaves the auth page open; only a server failure closes it.
                        if (resultBean == null) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            reportAliyunSLS(mActivity, "phone",
                                    String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR), "no response",0);
                            return;
                        }
                        if (aliLoginView != null) {
                            aliLoginView.quitLoginPage();
                            LoginViewManager.getInstance().clear();
                        } else {
                            LogUtils.e("aliLoginView 对象为空");
                        }
                        // Failures are reported under the phone login type, the same label
                        // phoneCodeLogin uses.
                        CommonUtils.sdkLoginFailV2(mActivity, "phone", String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 0);
                        LoginUtils.onFailed(mActivity, resultBean.getCode(),
                                resultBean.getMsg());
                        reportAliyunSLS(mActivity, "phone",
                                resultBean.getCode() + "",resultBean.getMsg(),0);
                    }
                });
    }

    /**
     * Logs in with a saved token through the token-carrying post. On success both history flags
     * become 1, the caller's name and login type are stored again, and callFinishDialog.result()
     * runs on every outcome.
     */
    public static void tokenLogin(Context mActivity, String mTokenStr,
                                  String mUserAccountNameStr, int mLoginType,
                                  LoginAutoLoginDialog.CallFinishDialog callFinishDialog) {
        // The extra 1 matches the autoLogin value 1 this method passes to reportAliyunSLS and
        // sdkLoginFailV2 below; all other paths pass 0.
        CommonUtils.sdkLoginStartV2(mActivity, "token", 1);
        MRequestBase mRequestBase = new MRequestBase();
        RequestHttp.getInstance().doHttpActionWithPostToken(mActivity, mTokenStr,
                "/login/token/login?", new Gson().toJson(mRequestBase),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 1;
                        Global.isHistoryTokenLogin = 1;
                        // Restores the tourist flag when the saved account is type 8, so a later
                        // phone bind still converts it.
                        if (8 == mLoginType) {
                            Global.isTouristLogin = true;
                        }
                        LoginUtils.setLoginResult(mUserAccountNameStr, mLoginType,
                                resultBean.getData());
                        // callFinishDialog is called without a null check, so the caller must
                        // always supply one.
                        callFinishDialog.result();
                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                        // No response closes the dialog first, then shows the retry message and
                        // reopens the history account login container.
                        if (null == resultBean) {
                            LogUtils.e("EDF","tokenLogin onFailure e is null");
                            callFinishDialog.result();
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            LoginViewManager.getInstance().launchLoginContainerView(mActivity, LoginType.HISTORY_ACCOUNT_LOGIN_TYPE);

                            CommonUtils.sdkLoginFailV2(mActivity, "token", String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR), "no response", "unknow", 1);

                            reportAliyunSLS(mActivity, "token",
                                    String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR), "no response",1);
                            return;
                        }
                        // A server failure runs the same steps as no response but closes the
                        // dialog last.
                        LogUtils.e("EDF","tokenLogin onFailure code: "+ resultBean.getCode());
                        LoginUtils.onFailed(mActivity, resultBean.getCode(), resultBean.getMsg());
                        LoginViewManager.getInstance().launchLoginContainerView(mActivity, LoginType.HISTORY_ACCOUNT_LOGIN_TYPE);

                        CommonUtils.sdkLoginFailV2(mActivity, "token", String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 1);
                        reportAliyunSLS(mActivity, "token",
                                resultBean.getCode() + "",resultBean.getMsg(), 1);
                        callFinishDialog.result();
                    }
                });
    }

    /**
     * QQ登陆
     * @param mActivity
     * @param mNickNameStr
     * @param mStr
     */
    public static void qqLoginServer(Activity mActivity, String mNickNameStr, String... mStr) {
        // Only the first vararg is sent; calling with no extra strings throws
        // ArrayIndexOutOfBoundsException before any request or start event.
        QqLoginBean.QqAccountParamsBean mQqAccountParamsBean
                = new QqLoginBean.QqAccountParamsBean(mStr[0]);
        QqLoginBean mQqLoginBean = new QqLoginBean(mQqAccountParamsBean);
        CommonUtils.sdkLoginStartV2(mActivity, "QQ");
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                "/login/user/login/qq?", new Gson().toJson(mQqLoginBean),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        Global.isHistoryTokenLogin = 0;
                        // Type 7 with the nickname as the stored account name.
                        LoginUtils.setLoginResult(mNickNameStr, 7, resultBean.getData());
                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                        if (null == resultBean) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            reportAliyunSLS(mActivity, "qq", String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR),
                                    "no response",0);
                            return;
                        }
                        // The analytics events use "QQ" while the SLS reports use "qq".
                        CommonUtils.sdkLoginFailV2(mActivity, "QQ",
                                String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 0);
                        LoginUtils.onFailed(mActivity, resultBean.getCode(), resultBean.getMsg());
                        reportAliyunSLS(mActivity, "qq", resultBean.getCode() + "",
                                resultBean.getMsg(),0);
                    }
                });

    }

    /**
     * 微信获取Token
     * @param mActivity
     * @param mStr      授权code
     * @param mValue    获取token的接口地址前缀
     */
    public static void getWeChatToken(Activity mActivity, String mStr, String mValue) {
        // Returns quietly when the code is empty or the activity is null; no failure callback or
        // message follows.
        if (TextUtils.isEmpty(mStr) || mActivity == null) {
            return;
        }

        // The token request is a GET to the URL built by weChatTokenUrl, not a JSON post to the
        // account server.
        String url = weChatTokenUrl(mValue, mStr);
        LogUtils.i("EDF","wechat_url"+ mValue);
        RequestHttp.getInstance().doHttpActionWithGet(mActivity,
                url, new GsonCallback<WeChatAccountBean>() {
                    @Override
                    public void onFinish(WeChatAccountBean weChatAccountBean) {
                        LogUtils.d("wechatResult=" + weChatAccountBean);
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        // The flags are reset before the null check, so even an empty reply clears
                        // them.
                        Global.isHistoryTokenLogin = 0;
                        if (null == weChatAccountBean) {
                            return;
                        }
                        try {
                            // A reply without access_token is reported through the LoginManager
                            // game callback as -1, not through LoginUtils.onFailed.
                            if (TextUtils.isEmpty(weChatAccountBean.getAccess_token())) {
                                LoginManager.getInstance().getIGameCallBack().onFailure(-1, "登录异常");
                                return;
                            }
                            // The user info URL is host + USERINFOURL + access token + "&openid="
                            // + openid; the host comes from AssetsUtils.getHost with the public
                            // API address as its second argument.
                            String weChatInfoUrl = AssetsUtils.getHost(mActivity, "https://api.weixin.qq.com") + USERINFOURL + weChatAccountBean.
                                    getAccess_token() + "&openid=" + weChatAccountBean.getOpenid();
                            // The token bean travels on so sendWeChatLogin can read openid and
                            // unionid once the nickname arrives.
                            getWeChatUserInfo(mActivity, weChatInfoUrl, weChatAccountBean);
                        } catch (Exception e){
                            LogUtils.e(e, "EDF", "test log");
                        }

                    }

                    @Override
                    public void onFailure(WeChatAccountBean weChatAccountBean) {
                        // No response shows the retry message and an SLS report and returns.
                        if (null == weChatAccountBean) {
                            LogUtils.e("getWeChatToken onFailure e is null");
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            reportAliyunSLS(mActivity, "wechat", String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR), "no response", 0);
                            return;
                        }
                        // A failure body sends only the analytics event; LoginUtils.onFailed is
                        // not called and no SLS report is made.
                        CommonUtils.sdkLoginFailV2(mActivity, "wechat",
                                String.valueOf(weChatAccountBean.getCode()), weChatAccountBean.getMsg(), "unknow", 0);
                        LogUtils.d("weChatLoginGetToken=" + weChatAccountBean);
                    }
                });
    }

    /**
     * 用授权code换取微信access_token的地址
     * @param mValue    获取token的接口地址前缀
     * @param mStr      授权code
     */
    public static String weChatTokenUrl(String mValue, String mStr) {
        // Concatenates the query fields without encoding, so mValue must supply everything up to
        // the app id value. Example: mValue "P?appid=" and code "c1" give "P?appid=" +
        // WECHAT_APPID + "&secret=" + WEIXIN_SECRET + "&code=c1&grant_type=authorization_code".
        return mValue + Global.WECHAT_APPID + "&secret="
                + Global.WEIXIN_SECRET + "&code=" + mStr + "&grant_type=authorization_code";
    }

    /**
     * 获取用户信息
     * @param mActivity         上下文
     * @param mStr              url
     * @param weChatAccountBean 微信账户存储类
     */
    public static void getWeChatUserInfo(Activity mActivity, String mStr,WeChatAccountBean weChatAccountBean) {
        LogUtils.d("getWeChatUserInfo request");
        RequestHttp.getInstance().doHttpActionWithGet(mActivity,
                mStr, new GsonCallback<WeChatUserInfoBean>() {
                    @Override
                    public void onFinish(WeChatUserInfoBean weChatUserInfo) {
                        LogUtils.d("weChatInfo=" + weChatUserInfo);
                        // Only the nickname is taken from the user info; a null body stops the
                        // chain with no callback.
                        if (null == weChatUserInfo) {
                            return;
                        }
                        sendWeChatLogin(mActivity, weChatUserInfo.getNickname(),weChatAccountBean);
                    }

                    @Override
                    public void onFailure(WeChatUserInfoBean weChatUserInfo) {
                        // A body with an error is only logged; only a missing body shows the
                        // network retry message.
                        if (weChatUserInfo != null) {
                            LogUtils.d("获取用户昵称失败,code= " + weChatUserInfo.getCode() + ",msg= "
                                    + weChatUserInfo.getMsg());
                        } else {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                        }
                    }
                }
        );
    }

    /**
     * 微信登陆
     * @param mActivity         当前activity
     * @param mNickNameStr      微信昵称
     * @param weChatAccountBean 微信实体类
     */
    public static void sendWeChatLogin(Activity mActivity, String mNickNameStr,
                                       WeChatAccountBean weChatAccountBean) {
        // Returns without any callback when the bean or its openid is missing; unionid is not
        // checked and is sent as it is.
        if (null == weChatAccountBean) {
            return;
        }
        String openId = weChatAccountBean.getOpenid();
        String unionId = weChatAccountBean.getUnionid();
        LogUtils.d("openId=" + openId);
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        WeChatLoginBean.WechatAccountParamsBean weChatAccountParamsBean
                = new WeChatLoginBean.WechatAccountParamsBean(openId, unionId);
        WeChatLoginBean weChatLoginBean = new WeChatLoginBean(weChatAccountParamsBean);

        // Uses the post overload with the extra true argument, and no start event is sent for this
        // path.
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                "/login/user/login/wechat?", new Gson().toJson(weChatLoginBean),
                true, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        Global.isHistoryTokenLogin = 0;
                        // Type 6 with the nickname as the stored account name.
                        LoginUtils.setLoginResult(mNickNameStr, 6, resultBean.getData());

                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                        if (resultBean == null) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            reportAliyunSLS(mActivity, "wechat",
                                    String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR), "no response",0);
                        } else {
                            CommonUtils.sdkLoginFailV2(mActivity, "wechat",
                                    String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 0);
                            LoginUtils.onFailed(mActivity, resultBean.getCode(), resultBean.getMsg());
                            reportAliyunSLS(mActivity, "wechat", resultBean.getCode() + "",
                                    resultBean.getMsg(),0);
                        }
                    }
                });
    }

    /**
     * OPPO登录
     * @param context context
     * @param ssoToken ssoToken
     * @param placeholder placeholder
     * @param userName userName
     */
    public static void oppoLogin(Context context, String ssoToken, String placeholder,
                                 String userName) {
        // ssoToken fills both the first and the fourth argument of the params constructor.
        OppoAccountParamsBean.OppoAccountParams mAccountParams =
                new OppoAccountParamsBean.OppoAccountParams(ssoToken, placeholder, userName, ssoToken);
        OppoAccountParamsBean mOppoAccountParamsBean = new OppoAccountParamsBean(mAccountParams);
        RequestHttp.getInstance().doHttpActionWithPost(context,
                "/login/user/login/third/oppo?", new Gson().toJson(mOppoAccountParamsBean),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                        if (resultBean == null) {
                            LoginUtils.onFailed(context, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(context,
                                    "network_check_retry"));
                            reportAliyunSLS(context, "oppo",
                                    String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR), "no response",0);
                        } else {
                            CommonUtils.sdkLoginFailV2(context, "oppo", String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 0);
                            LoginUtils.onFailed(context, resultBean.getCode(), resultBean.getMsg());
                            reportAliyunSLS(context, "oppo", resultBean.getCode() + "",
                                    resultBean.getMsg(),0);
                        }
                    }

                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        Global.isHistoryTokenLogin = 0;
                        // Type 18 with an empty account name; no start event is sent for this
                        // path.
                        LoginUtils.setLoginResult("", 18, resultBean.getData());
                    }
                });

    }

    /**
     * 字节跳动小游戏登录
     * @param context
     * @param token
     */
    public static void byteDanceMiniGameCode(Context context, String token) {
        // The token from the caller is the only field in the params bean.
        ByteDanceMiniGameAccountParamsBean.ByteDanceMiniGameAccountParams mAccountParams =
                new ByteDanceMiniGameAccountParamsBean.ByteDanceMiniGameAccountParams(token);
        ByteDanceMiniGameAccountParamsBean mByteDanceMiniGameAccountParamsBean =
                new ByteDanceMiniGameAccountParamsBean(mAccountParams);
        // 上报登录开始事件
        CommonUtils.sdkLoginStartV2(context, "douyin_mini_game");
        RequestHttp.getInstance().doHttpActionWithPost(context,
                "/login/user/login/byteDanceMiniGame?",
                new Gson().toJson(mByteDanceMiniGameAccountParamsBean),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                // No response shows the retry message and an SLS report; a server failure also
                // sends sdkLoginFailV2, all labelled douyin_mini_game.
                if (resultBean == null) {
                    LoginUtils.onFailed(context, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(context,
                            "network_check_retry"));
                    reportAliyunSLS(context, "douyin_mini_game",
                            String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR), "no response",0);
                } else {
                    CommonUtils.sdkLoginFailV2(context, "douyin_mini_game", String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 0);
                    LoginUtils.onFailed(context, resultBean.getCode(), resultBean.getMsg());
                    reportAliyunSLS(context, "douyin_mini_game", resultBean.getCode() + "",
                            resultBean.getMsg(),0);
                }
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                LogUtils.i("EDF", "===byteDanceGameCode onFinish==");
                //计数是否为历史账户登录
                Global.tokenLoginState = 0;
                Global.isHistoryTokenLogin = 0;
                // Type 20 with an empty account name.
                LoginUtils.setLoginResult("", 20, resultBean.getData());
            }
        });
    }

    /**
     * 字节跳动授权码获取
     * @param context
     * @param token
     * @param type
     * @param callback
     */
    public static void byteDanceGameCode(Context context, String token, int type,
                                         GsonCallback<String> callback) {
        // The bean takes the token, a fixed 1 and the caller's type.
        ByteDanceGetCodeBean mByteDanceGetCodeBean = new ByteDanceGetCodeBean(token, 1, type);
        RequestHttp.getInstance().doHttpActionWithPost(context,
                "/login/user/login/byte_dance/gameCode?", new Gson().toJson(mByteDanceGetCodeBean),
                new GsonCallback<ResultBean<ByteDanceGetCodeResultBean>>() {
                    @Override
                    public void onFinish(ResultBean<ByteDanceGetCodeResultBean> resultBean) {
                        LogUtils.i("EDF", "===byteDanceGameCode onFinish==");
                        // The caller always gets onFinish on this path: a JSON string with
                        // gameCode and sdkOpenId on success, or "" when the body or data is
                        // missing or building the JSON throws.
                        if (null != resultBean) {
                            if (resultBean.getData() != null) {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("gameCode", resultBean.getData().getGameCode());
                                    json.put("sdkOpenId", resultBean.getData().getSdkOpenId());
                                    callback.onFinish(json.toString());
                                } catch (Exception e) {
                                    LogUtils.e(e, "EDF",
                                            "byteDanceGameCode onFinish Exception");
                                    callback.onFinish("");
                                }
                            } else {
                                callback.onFinish("");
                            }
                        } else {
                            callback.onFinish("");
                        }
                    }

                    @Override
                    public void onFailure(ResultBean<ByteDanceGetCodeResultBean> resultBean) {
                        // Server failures go only to onFailed and the reports; callback.onFailure
                        // is never called, so the caller hears nothing on failure.
                        if (resultBean == null) {
                            LoginUtils.onFailed(context, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(context,
                                    "network_check_retry"));
                            reportAliyunSLS(context, "douyin_get_code",
                                    String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR), "no response",0);
                        } else {
                            CommonUtils.sdkLoginFailV2(context, "douyin_get_code", String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 0);
                            LoginUtils.onFailed(context, resultBean.getCode(), resultBean.getMsg());
                            reportAliyunSLS(context, "douyin_get_code", resultBean.getCode() + "",
                                    resultBean.getMsg(),0);
                        }
                    }
                }
        );
    }

    /**
     * 抖音Token登录
     * @param mActivity
     * @param mToken
     * @param callBack
     */
    public static void byteDanceLogin(Context mActivity, String mToken,
                                      GsonCallback<ResultBean<AccountPsdLoginBean>> callBack) {
        // Unlike the other third-party logins, success does not call setLoginResult; the raw
        // result goes to the caller's callBack after the flags are reset.
        ByteDanceAccountParamsBean.ByteDanceAccountParams mByteDanceAccountParams =
                new ByteDanceAccountParamsBean.ByteDanceAccountParams(mToken);
        ByteDanceAccountParamsBean mByteDanceLoginBean =
                new ByteDanceAccountParamsBean(mByteDanceAccountParams);
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                "/login/user/login/third/byte_dance?", new Gson().toJson(mByteDanceLoginBean),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        Global.isHistoryTokenLogin = 0;
                        callBack.onFinish(resultBean);
                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                        // Failures are handled here and never reach callBack.
                        if (resultBean == null) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR,
                                    GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            reportAliyunSLS(mActivity, "douyin",
                                    String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR), "no response",0);
                        } else {
                            CommonUtils.sdkLoginFailV2(mActivity, "douyin", String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 0);
                            LoginUtils.onFailed(mActivity, resultBean.getCode(),
                                    resultBean.getMsg());
                            reportAliyunSLS(mActivity, "douyin", resultBean.getCode() + "",
                                    resultBean.getMsg(),0);
                        }
                    }
                });
    }

    /**
     * 上报设备信息
     * @param activity
     */
    public static void deviceInfoReport(Activity activity) {
        if (activity == null) {
            LogUtils.e("deviceInfoReport activity  is null");
            return;
        }
        // oaId stays null when the MSA helper returns no map, and setOaid then receives null.
        String oaId = null;
        Map<String, String> map = new HashMap<>();
        DeviceInfoReportBean bean = new DeviceInfoReportBean();
        try {
            // The OAID and AAID are put into the map passed to DeviceUtils.getDeviceMsg, whose
            // returned map supplies uuid, androidId, imei, imsi and userAgent.
            HashMap<String, String> msaDeviceId =
                    MSADeviceIdUtil.getInstance().getMSADeviceId();
            if (msaDeviceId != null) {
                oaId = msaDeviceId.get("MSA_OAID");
                String aaid = msaDeviceId.get("MSA_AAID");
                map.put("oaId", oaId);
                map.put("aaId", aaid);
            }
            Map<String, String> info = DeviceUtils.getDeviceMsg(activity, map);
            bean.setDeviceId(info.get("uuid"));

            // Brand and model are joined by an underscore, for example brand x and model y give
            // "x_y".
            bean.setDeviceModel(Build.BRAND + "_" + Build.MODEL);

            bean.setAndroidId(info.get("androidId"));

            bean.setAppBuild(GUtils.getVersionCode(activity));

            bean.setAppVersion(GUtils.getVersionName(activity));

            bean.setImei(info.get("imei"));

            bean.setOaid(oaId);

            bean.setImsi(info.get("imsi"));

            // The OS field is the literal prefix followed by the release string, for example
            // release 13 gives "Andorid13".
            bean.setOsVersion("Andorid" + Build.VERSION.RELEASE);

            bean.setPackageName(activity.getPackageName());

            bean.setUserAgent(info.get("userAgent"));

            // The simulator flag is fixed to false; no detection runs here.
            bean.setSimulator(false);

            bean.setPackageType("STANDARD");

            bean.setUiType("UI");

            // The build and version fields are hard-coded strings set here, not read from the
            // package.
            bean.setSdkBuild("202602251843");

            bean.setSdkVersion("1.35.9");

            bean.setSdkAnalysisVersion("3.0.2_2.1.11");

            bean.setSdkAnalysisBuild("202503181452");
            LogUtils.i("EDF","设备上报信息：" + bean.toString());
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "deviceInfoReport exception");
        }
        // Both outcomes are only written to the log; nothing is reported to the caller.
        RequestHttp.getInstance().doHttpActionWithPost(activity, "/login/device/android/report?",
                new Gson().toJson(bean), true, new GsonCallback<ResultBean<Boolean>>() {
            @Override
            public void onFailure(ResultBean<Boolean> resultBean) {
                if (resultBean != null) {
            LogUtils.d("设备信息上报失败:"
                    + "code= " + resultBean.getCode() + "," + "msg= " + resultBean.getMsg());
                }
            }

            @Override
            public void onFinish(ResultBean<Boolean> resultBean) {
                if (resultBean != null) {
                LogUtils.d("设备信息上报成功" + resultBean.getCode());
                }
                LogUtils.d("设备信息上报成功");
            }
        });
    }

    /**
     * 获取oaid证书
     * @param context
     * @param packageMd5
     * @param callBack
     */
    public static void getCertPemFileContent(Context context, String packageMd5,
                                             IGameCallBack<ResultBean<OAIDContentBean>> callBack) {
        // A null context returns with no callback.
        if (context == null) {
            LogUtils.e("EDF", "getCertPemFile context is null");
            return;
        }
        LogUtils.i("EDF", "开始获取oaid证书");
        CheckOAIDBean mCheckOAIDBean = new CheckOAIDBean();
        mCheckOAIDBean.setMd5(packageMd5);
        RequestHttp.getInstance().doHttpActionWithPost(context,
                "/login/other/oaidCheck?", new Gson().toJson(mCheckOAIDBean),
                true, new GsonCallback<ResultBean<OAIDContentBean>>() {
            @Override
            public void onFailure(ResultBean<OAIDContentBean> resultBean) {
                LogUtils.e("EDF", "getCertPemFileContent failure");
                // Failure always reports -1; the server code goes only to the log, and a missing
                // body uses a fixed message.
                if (callBack != null) {
                    if (resultBean == null) {
                        callBack.onFailure(-1, "获取OAID证书内容失败");
                    } else {
                        LogUtils.e("EDF", "获取OAID证书内容失败：" + resultBean.getCode()
                                + ",msg==" + resultBean.getMsg());
                        callBack.onFailure(-1, resultBean.getMsg());
                    }
                }
            }

            @Override
            public void onFinish(ResultBean<OAIDContentBean> resultBean) {
                LogUtils.i("EDF", "getCertPemFileContent success");
                if (callBack != null) {
                    // Success passes the whole ResultBean, not just its data, so the caller reads
                    // the certificate content itself.
                    callBack.onSuccess(resultBean);
                }
            }
        });
    }

    /**
     * 首次启动激活上报
     *
     * @param activity
     */
    public static void activationReport(Activity activity) {
        if (activity == null) {
            LogUtils.e("activationReport activity  is null");
            return;
        }
        // The flag is written true only after a successful report, so true means a report already
        // succeeded and the method stops; a failed report leaves it unchanged and the next call
        // sends again.
        boolean firstStart = SharedPreferencesUtils.getBooleanValueFormXML(activity,
                "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP");
        if (firstStart) {
            LogUtils.d("不是首次启动，无需上报激活");
            return;
        }
        // The body is the same init bean that SDKInitManager.setSdkInitBean builds.
        RequestHttp.getInstance().doHttpActionWithPost(activity,
                URLConstant.FIRST_ACTIVATION_REPORT, new Gson().toJson(
                        SDKInitManager.setSdkInitBean(activity)), true,
                new GsonCallback<ResultBean<SdkInitResponseBean>>() {
                    @Override
                    public void onFailure(ResultBean<SdkInitResponseBean> resultBean) {
                        if (resultBean != null) {
                            LogUtils.d("激活上报失败:code= " + resultBean.getCode()
                                    + ",msg= " + resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onFinish(ResultBean<SdkInitResponseBean> resultBean) {
                        LogUtils.d("激活上报成功");
                        SharedPreferencesUtils.saveValueToXML(activity,
                                "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP", true);
                    }
                });
    }

    /**
     * 绑定激活码
     * @param context
     * @param activationCode
     * @param activationCodeCallback
     */
    public static void bindActivationCode(Context context, String activationCode,
                                          ActivationCodeView.bindActivationCodeCallBack activationCodeCallback) {
        // Unlike most methods here, a null context still notifies the callback, with null.
        if (context == null) {
            LogUtils.e("EDF", "bindActivationCode context为空");
            if (activationCodeCallback != null) {
                activationCodeCallback.result(null);
            }
            return;
        }
        ActivationCodeBean mActivationCodeBean = new ActivationCodeBean(activationCode);
        RequestHttp.getInstance().doHttpActionWithPost(context,
                URLConstant.BIND_ACTIVATION_CODE,
                new Gson().toJson(mActivationCodeBean), new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean resultBean) {
                // A missing body also yields result(null), the same value as the null-context
                // case.
                if (resultBean == null) {
                    LogUtils.e("EDF", "bindActivationCode onFailure 返回结果为空");
                    if (activationCodeCallback != null) {
                        activationCodeCallback.result(null);
                    }
                } else { // 绑定失败
                    // The callback receives a bean on both success and failure, so it tells them
                    // apart by the code; a failure carrying 200 calls nothing.
                    if (resultBean.getCode() != 200) {
                        if (activationCodeCallback != null) {
                            activationCodeCallback.result(resultBean);
                        }
                    }
                }
            }

            @Override
            public void onFinish(ResultBean resultBean) {
                LogUtils.i("EDF", "bindActivationCode success");
                if (activationCodeCallback != null) {
                    activationCodeCallback.result(resultBean); //绑定成功
                }
            }
        });
    }

    /**
     * 获取悬浮球配置
     * @param context
     * @param callBack
     */
    public static void getBuoyConfigs(Activity context, IGameCallBack<ResultBean<BuoyConfigsBean>> callBack) {
        if (context == null) {
            LogUtils.e("EDF", "getBuoyConfigs activity is null");
            return;
        }
        // The body is a bare MRequestBase with no extra fields.
        MRequestBase mQueryRegisterStateBean = new MRequestBase();
        RequestHttp.getInstance().doHttpActionWithPost(context,
                "/login/other/buoy?",
                new Gson().toJson(mQueryRegisterStateBean), true,
                new GsonCallback<ResultBean<BuoyConfigsBean>>() {
            @Override
            public void onFailure(ResultBean resultBean) {
                LogUtils.e("EDF","getBuoyConfigs fail");
                // Failure always reports -1; the message is the server's when a body exists,
                // otherwise a fixed text.
                if (callBack == null) {
                    return;
                }
                if (resultBean == null) {
                    callBack.onFailure(-1, "获取数据失败");
                } else {
                    LogUtils.e("EDF","获取数据失败：" + resultBean.getCode()
                            + ",msg==" + resultBean.getMsg());
                    callBack.onFailure(-1, resultBean.getMsg());
                }
            }

            @Override
            public void onFinish(ResultBean<BuoyConfigsBean> resultBean) {
                LogUtils.i("EDF","getBuoyConfigs success");
                if (callBack != null) {
                    // Success passes the whole ResultBean to the caller.
                    callBack.onSuccess(resultBean); //查询成功
                }
            }
        });

    }

    /**
     * 上报红点点击事件
     * @param context
     * @param type
     * @param callBack
     */
    public static void reportHotPointType(Activity context, int type,
                                          IGameCallBack<ResultBean> callBack) {
        if (context == null) {
            LogUtils.e("EDF","reportHotPointType activity is null");
            return;
        }
        LogUtils.i("EDF", "开始上报红点点击事件report type==" + type);
        UserClickParamBean mUserClickParamBean = new UserClickParamBean();
        mUserClickParamBean.setType(type);
        // Failure reports -1 with the server message or a fixed text; success passes the whole
        // bean.
        RequestHttp.getInstance().doHttpActionWithPost(context,
                "/login/click/user?",
                new Gson().toJson(mUserClickParamBean), true, new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean resultBean) {
                LogUtils.e("EDF","reportHotPointType failure");
                if (callBack == null) {
                    return;
                }
                if (resultBean == null) {
                    callBack.onFailure(-1, "上报服务器失败");
                } else {
                    LogUtils.e("EDF","上报红点到服务器失败："
                            + resultBean.getCode()
                            + ",msg==" + resultBean.getMsg());
                    callBack.onFailure(-1, resultBean.getMsg());
                }
            }

            @Override
            public void onFinish(ResultBean resultBean) {
                LogUtils.i("EDF","reportHotPointType success");
                if (callBack != null) {
                    callBack.onSuccess(resultBean);
                }
            }
        });

    }

    /**
     * 阿里云SLS
     * @param context
     * @param loginType
     * @param errorCode
     * @param errorDesc
     * @param autoLogin
     */
    private static void reportAliyunSLS(Context context, String loginType, String errorCode,
                                        String errorDesc,int autoLogin) {
        // Shared by the login failure paths; autoLogin is 1 only from tokenLogin. Example: a guest
        // timeout records login_type "guest", error_code as the timeout code string, error_desc
        // "no response" and auto_login 0.
        HashMap<String, Object> map = new HashMap<>();
        map.put("login_type", loginType);
        map.put("error_code", errorCode);
        map.put("error_desc", errorDesc);
        map.put("auto_login", autoLogin);
        AliSLS.aliYunSls_loginServerFail(context, map);
    }

    /**
     * XjLeague账户登录
     * @param mActivity
     * @param channelUserId
     * @param channelId
     * @param codeId
     * @param accessToken
     */
    public static void xjLeagueLogin(Context mActivity, String channelUserId, String channelId,String codeId,String accessToken) {

        // channelUserId is not part of the request; it only becomes the stored account name.
        XjLeagueAccountParamsBean.XjLeagueAccountParams mAccountParams
                = new XjLeagueAccountParamsBean.XjLeagueAccountParams(channelId, codeId,accessToken);
        XjLeagueAccountParamsBean mXjLeagueAccountParamsBean = new XjLeagueAccountParamsBean(mAccountParams);
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                "/login/user/login/xjLeague?", new Gson().toJson(mXjLeagueAccountParamsBean),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                        if (null == resultBean) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            reportAliyunSLS(mActivity, "XJ_LEAGUE", String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR),
                                    "no response",0);
                            return;
                        }
                        CommonUtils.sdkLoginFailV2(mActivity, "XJ_LEAGUE",
                                String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 0);
                        LoginUtils.onFailed(mActivity, resultBean.getCode(), resultBean.getMsg());
                        reportAliyunSLS(mActivity, "XJ_LEAGUE", resultBean.getCode() + "",
                                resultBean.getMsg(),0);
                    }

                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        Global.isHistoryTokenLogin = 0;
                        // Type 16 with channelUserId as the stored account name.
                        LoginUtils.setLoginResult(channelUserId, 16, resultBean.getData());
                    }
                });
    }

    /**
     *TapTap登录
     * @param mActivity
     * @param channelUserId
     * @param channelId
     * @param code
     * @param token
     * @param nickName
     * @param nickName2
     * @param nickName3
     * @param avatar
     * @param nameSpace
     */
    public static void tapTapLogin(Context mActivity, String channelUserId, String channelId, String code, String token,
                                   String nickName, String nickName2, String nickName3, String avatar, String nameSpace) {

        // The remaining arguments go into the params bean in order; channelUserId is not sent.
        TapTapAccountParamsBean.TapTapAccountParams mAccountParams = new TapTapAccountParamsBean.TapTapAccountParams(channelId, code, token,
                nickName, nickName2, nickName3, avatar, nameSpace);
        TapTapAccountParamsBean mTapTapAccountParamsBean = new TapTapAccountParamsBean(mAccountParams);
        RequestHttp.getInstance().doHttpActionWithPost(mActivity,
                "/login/user/login/third/tap_tap?", new Gson().toJson(mTapTapAccountParamsBean),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                        if (null == resultBean) {
                            LoginUtils.onFailed(mActivity, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(mActivity,
                                    "network_check_retry"));
                            reportAliyunSLS(mActivity, "taptap", String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR),
                                    "no response",0);
                            return;
                        }
                        CommonUtils.sdkLoginFailV2(mActivity, "taptap",
                                String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 0);
                        LoginUtils.onFailed(mActivity, resultBean.getCode(), resultBean.getMsg());
                        reportAliyunSLS(mActivity, "taptap", resultBean.getCode() + "",
                                resultBean.getMsg(),0);
                    }

                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        Global.isHistoryTokenLogin = 0;
                        // Type 17 with channelUserId as the stored account name.
                        LoginUtils.setLoginResult(channelUserId, 17, resultBean.getData());
                    }
                });
    }

    /**
     * 历史账号token登录具体实现
     * @param context           上下文
     * @param mAccountBean      账号实体
     * @param historyViewContainer  历史账号图层
     */
    public static void tokenLoginForHistory(Context context, DBHelper.SdkAccount mAccountBean,
                                            HistoryView.HistoryAccountCallBack historyViewContainer) {
        // Reuses the stored account's token, name and login type. On success isHistoryTokenLogin
        // becomes 1 but tokenLoginState stays 0, unlike tokenLogin which sets both.
        MRequestBase mRequestBase = new MRequestBase();
        RequestHttp.getInstance().doHttpActionWithPostToken(context, mAccountBean.userToken,
                "/login/token/login?", new Gson().toJson(mRequestBase),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                        //计数是否为历史账户登录
                        Global.tokenLoginState = 0;
                        Global.isHistoryTokenLogin = 1;
                        LoginUtils.setLoginResult(mAccountBean.userName,
                                mAccountBean.loginType, resultBean.getData());
                    }

                    @Override
                    public void onFailure(ResultBean resultBean) {
                        // No response returns before historyViewContainer.result(), so the history
                        // view is not notified on this path.
                        if (resultBean == null) {
                            LoginUtils.onFailed(context, ErrorCode.HTTP_TIME_OUT_ERROR, GetResUtils.getString(context,
                                    "network_check_retry"));
                            reportAliyunSLS(context, "account", String.valueOf(ErrorCode.HTTP_TIME_OUT_ERROR),
                                    "no response",0);
                            return;
                        }
                        LoginUtils.onFailed(context, resultBean.getCode(), resultBean.getMsg());
                        // A server failure hands control back to the history view before the
                        // reports; the SLS report uses "account" while the analytics event uses
                        // "token".
                        historyViewContainer.result();
                        CommonUtils.sdkLoginFailV2(context, "token", String.valueOf(resultBean.getCode()), resultBean.getMsg(), "unknow", 0);
                        reportAliyunSLS(context, "account", resultBean.getCode() + "",
                                resultBean.getMsg(),0);
                    }
                });
    }
}
