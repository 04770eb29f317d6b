/*
 * Sends the SDK's requests to its login and payment API and performs one raw report POST. The
 * public doHttpAction* methods add an Authorization header and append a query string of version,
 * random number and package name. The private toPost/toUPost methods then re-pick the base host
 * with validateBackupDomain and hand a built Request to HttpManager. The payment helpers serialize
 * beans with Gson and go through those same public methods. Separately, mediareportInit runs the
 * blocking httpPostByte/input2byte pair on a new thread. URLConstant.BASE_URL_HOST is shared
 * static state that is rewritten before each POST and UPOST.
 */
package com.torrevan.logic.http;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.base.HttpManager;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.io.google.gson.Gson;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.request.PayConsoleBean;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.login.bean.request.ReportVerificationBean;
import com.torrevan.logic.login.thirdparty.MSADeviceIdUtil;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PreOrderResponseBean;
import com.torrevan.logic.util.AliyunSLSTools;
import com.torrevan.plugin.point.utils.GUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class RequestHttp {

    private static final String LOG_TAG = "EDF";
    //参数分隔符
    private static final String PARAMETER_SEPARATOR = "&";
    //名称和值分隔符
    private static final String NAME_VALUE_SEPARATOR = "=";
    /**
     * Must stay volatile for the double-checked locking in getInstance, so that another thread
     * never sees a non-null reference to an unfinished object.
     */
    private static volatile RequestHttp instance = null;

    /**
     * The first null check avoids taking the lock once the instance exists; the second, inside the
     * lock, stops two racing threads from each creating one.
     */
    public static RequestHttp getInstance() {
        if (instance == null) {
            synchronized (RequestHttp.class) {
                if (instance == null) {
                    instance = new RequestHttp();
                }
            }
        }
        return instance;
    }

    private Map<String, String> getUrlMap() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "1.35.9");//客户端版本号
        // nextInt(89999999) yields 0..89999998, so r lies in 10000000..99999998 and always has
        // eight digits; for example, a draw of 2345678 gives 12345678.
        paramsMap.put("r", String.valueOf(new Random().nextInt(89999999) + 10000000));
        paramsMap.put("p", Global.APP_PACKAGE_NAME);//产品包名
        return paramsMap;
    }

    /**
     * validateBackupDomain must run before the URL is built, because the non-debug branch reads
     * BASE_URL_HOST, which that call has just overwritten. With debug on, the test host (passed
     * through AssetsUtils.getHost) is used instead, and the backup choice has no effect.
     */
    private void toPost(Context context, String url, String params, Map<String, String> headers, GsonCallback callback) {
        validateBackupDomain(context);
        Request.Builder builder = new Request.Builder()
                .setUrl((DebugHelper.getInstance().isDebugOn() ? AssetsUtils.getHost(context, URLConstant.TEST_BASE_URL_HOST) : URLConstant.BASE_URL_HOST) + url)
                .setContext(context)
                .setParams(params)
                .setHeaders(headers)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback);
        HttpManager.request(context, builder.builder(), callback);
    }

    /**
     * UPOST 请求
     */
    private void toUPost(Context context, String url, String params, Map<String, String> headers, boolean hideLoading,
                         GsonCallback callback) {
        validateBackupDomain(context);
        Request.Builder builder = new Request.Builder()
                .setUrl((DebugHelper.getInstance().isDebugOn() ? AssetsUtils.getHost(context, URLConstant.TEST_BASE_URL_HOST) : URLConstant.BASE_URL_HOST) + url)
                .setContext(context)
                .setParams(params)
                .setHeaders(headers)
                .setNotShowLoading(hideLoading)
                .setRequestType(Request.RequestType.UPOST)
                .setCallback(callback);
        HttpManager.request(context, builder.builder(), callback);
    }


    /**
     * 请求参数转换
     *
     * @param params
     * @return
     */
    private String urlParamsFormat(Map<String, String> params) {
        // Joins the pairs as name=value with '&', appending values exactly as given. The order
        // follows HashMap iteration, not insertion order. A pair with an empty or null name or
        // value is dropped without a trace, so {v=1.35.9, p=""} yields just "v=1.35.9".
        StringBuilder sb = new StringBuilder();
        for (String name : params.keySet()) {
            String value = params.get(name);
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                continue;
            }
            // we know its not empty now
            if (sb.length() > 0) {
                sb.append(PARAMETER_SEPARATOR);
            }
            sb.append(name);
            sb.append(NAME_VALUE_SEPARATOR);
            sb.append(value);
        }
        LogUtils.d(sb.toString());
        return sb.toString();
    }

    /**
     * Writes the shared static BASE_URL_HOST on every call: the backup host when ConstantUtils
     * reports the backup flag, otherwise the primary host. In both cases the value is passed
     * through AssetsUtils.getHost, which may replace it.
     */
    private void validateBackupDomain(Context context) {
        boolean isValidateBackupDomain = ConstantUtils.isValidateBackupDomain(context);
        if (isValidateBackupDomain) {
            URLConstant.BASE_URL_HOST = AssetsUtils.getHost(context, "https://sdkapi.backup-vendor.example");
        } else {
            URLConstant.BASE_URL_HOST = AssetsUtils.getHost(context, "https://sdkapi.vendor.example");
        }
        LogUtils.i(LOG_TAG, "最终使用的域名为：" + URLConstant.BASE_URL_HOST);
    }

    /**
     * 可控制是否显示加载框的 POST 请求
     */
    private void toPost(Context context, String url, String params, Map<String, String> headers, boolean hideLoading,
                        GsonCallback callback) {
        validateBackupDomain(context);
        Request.Builder builder = new Request.Builder()
                .setUrl((DebugHelper.getInstance().isDebugOn() ? AssetsUtils.getHost(context, URLConstant.TEST_BASE_URL_HOST) : URLConstant.BASE_URL_HOST) + url)
                .setContext(context)
                .setParams(params)
                .setHeaders(headers)
                .setNotShowLoading(hideLoading)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback);
        HttpManager.request(context, builder.builder(), callback);
    }

    /**
     * Unlike the POST paths, the URL is used as given, with no base host, query string or
     * Authorization header, and the loading dialog is always hidden.
     */
    public void doHttpActionWithGet(Context context, String url, GsonCallback callback) {
        Request.Builder builder = new Request.Builder()
                .setUrl(url)
                .setContext(context)
                .setRequestType(Request.RequestType.GET)
                .setCallback(callback)
                .setNotShowLoading(true);
        HttpManager.request(context, builder.builder(), callback);
    }

    /**
     * The header is set only for a non-empty Global.USER_TOKEN. URLConstant paths end in '?', so
     * appending getUrlParamsFormat gives a URL such as "/charge/pay/payInit?v=1.35.9&r=...&p=...",
     * which toPost then prefixes with the host.
     */
    public void doHttpActionWithPost(Context context, String url, String params, GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(Global.USER_TOKEN)) {
            headers.put("Authorization", Global.USER_TOKEN);
        }
        AliyunSLSTools.reportServerStartByUrlType(context, url);
        toPost(context, url + getUrlParamsFormat(), params, headers, callback);
    }

    public void doHttpActionWithPost(Context context, String url, String params, boolean hideLoading,
                                     GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(Global.USER_TOKEN)) {
            headers.put("Authorization", Global.USER_TOKEN);
        }
        AliyunSLSTools.reportServerStartByUrlType(context, url);
        toPost(context, url + getUrlParamsFormat(), params, headers, hideLoading, callback);
    }

    /**
     * 单独传 token 字段
     */
    public void doHttpActionWithPostToken(Context context, String token, String url, String params,
                                          GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("login_type", "token");
        map.put("auto_login", 1);
        AliSLS.aliYunSls_loginServerStart(context, map);
        headers.put("Authorization", token);
        toPost(context, url + getUrlParamsFormat(), params, headers, callback);
    }

    /**
     * Takes the UPOST route and, unlike the POST variants, makes no AliyunSLSTools start report.
     */
    public void doHttpActionWithUPost(Context context, String url, String params, boolean hideLoading,
                                      GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(Global.USER_TOKEN)) {
            headers.put("Authorization", Global.USER_TOKEN);
        }
        toUPost(context, url + getUrlParamsFormat(), params, headers, hideLoading, callback);
    }

    /**
     * Each call makes a new r value, so two requests never reuse one query string object, though
     * equal r values can still occur by chance.
     */
    public String getUrlParamsFormat() {
        return urlParamsFormat(getUrlMap());
    }

    /**
     * 支付初始化
     */
    public void initPayParams(Context context, PayParams.PreOrderParamBean bean,
                              GsonCallback<ResultBean<PayInitBean>> callback) {
        // Wraps the bean inside PayParams before serializing. preOrderPay, by contrast, serializes
        // the bean itself and hides the loading dialog.
        String url = URLConstant.INIT_PAY;
        PayParams param = new PayParams();
        param.setPreOrderParam(bean);
        String params = new Gson().toJson(param);
        doHttpActionWithPost(context, url, params, callback);
    }

    /**
     * 支付预下单
     */
    public void preOrderPay(Context context, PayParams.PreOrderParamBean bean,
                            GsonCallback<ResultBean<PreOrderResponseBean>> callback) {
        String url = URLConstant.PRE_ORDER_PAY;
        String params = new Gson().toJson(bean);
        doHttpActionWithPost(context, url, params, true, callback);
    }

    /**
     * POST 请求，返回响应字节，非 200 响应时最多尝试两次
     */
    public static byte[] httpPostByte(Context context, String url, byte[] data) {
        HttpURLConnection urlcon = null;
        byte[] resultByte = null;
        int failedAttempts = 0;
        try {
            while (true) {
                URL requestUrl = new URL(url);
                urlcon = (HttpURLConnection) requestUrl.openConnection();
                LogUtils.i(LOG_TAG, "connection =  " + urlcon.toString());
                //设置是否从HttpUrlConnection读入，默认值为true
                urlcon.setDoInput(true);
                //设置是否向HttpURLConnection输出数据，默认值为false
                urlcon.setDoOutput(true);

                //设置请求方式
                urlcon.setRequestMethod("POST");
                urlcon.setRequestProperty("Content-Type", "application/json");
                urlcon.setRequestProperty("Charset", "utf-8");
                //获取输出流
                DataOutputStream os = new DataOutputStream(urlcon.getOutputStream());
                os.write(data);
                os.flush();
                os.close();
                // Only exactly 200 counts as success; any other 2xx code is handled as a failure
                // and retried.
                if (urlcon.getResponseCode() == 200) {
                    InputStream inputStream = urlcon.getInputStream();
                    resultByte = input2byte(inputStream);
                    break;
                }
                LogUtils.e("LYSDK", "post connection failed. code:" + urlcon.getResponseCode());
                // The loop stops after 2 failed attempts, so at most two requests go
                // out.
                failedAttempts++;
                // On the first failure the loop sleeps 2000 ms and repeats; on the second it
                // breaks with resultByte still null.
                if (failedAttempts == 2) {
                    break;
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    return null;
                }
            }
        } catch (Exception e) {
            LogUtils.e(e, LOG_TAG, "test log httpPostByte");
        } finally {
            // 关闭HttpURLConnection
            if (urlcon != null) {
                urlcon.disconnect();
            }

        }
        return resultByte;

    }

    /**
     * Reads 100-byte chunks until read returns 0 or -1 and returns the collected bytes. On an
     * IOException it returns null, and it leaves closing inStream to the caller.
     */
    public final static byte[] input2byte(InputStream inStream) {
        ByteArrayOutputStream bis = new ByteArrayOutputStream();
        byte[] buf = new byte[100];
        int len = 0;
        byte[] data = null;
        try {
            while ((len = inStream.read(buf, 0, 100)) > 0) {
                bis.write(buf, 0, len);
            }
            data = bis.toByteArray();
        } catch (IOException e) {
            LogUtils.e(e, LOG_TAG, "test log IOException");
        } finally {
            try {
                bis.close();
            } catch (Exception e2) {
                LogUtils.e(e2, LOG_TAG, "test log ");
            }
        }
        return data;
    }

    /**
     * 媒体上报key接口
     *
     * @param context  上下文
     * @param orderId  SDK 订单号
     * @param money    充值金额
     * @param callback 回调
     */
    public void mediareportInit(Context context, String orderId, int money, final GsonCallback<String> callback) {
        try {
            ReportVerificationBean obj = new ReportVerificationBean();
            obj.setActionType("recharge");
            obj.setActionTime(System.currentTimeMillis() / 1000);
            obj.setPackageName(context.getPackageName());
            obj.setPackageChannel(GUtils.getProjectId(context));
            obj.setChannelSortId(AssetsUtils.getChannelSortId(context));
            obj.setOs(2);
            obj.setUuid(Point.getLocalUUID(context));
            obj.setImei(AndroidSystemUtils.getCurrentImei(context));
            obj.setAndroidid(AndroidSystemUtils.getAndroidId(context));
            obj.setUa(DeviceUtils.getUserAgent(context));
            String oaid = MSADeviceIdUtil.getInstance().getMSADeviceId().get("MSA_OAID");
            obj.setOaid(oaid);

            JSONObject json = new JSONObject();
            json.put("userID", Global.userId);
            json.put("userAccount", Global.userName);
            json.put("sdkOrderNo", orderId);
            json.put("payMoney", money);
            obj.setExtendedData(json.toString());

            final String data = new Gson().toJson(obj);
            LogUtils.i(LOG_TAG, "mediareportInit data== " + data);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] resultBytes = data.getBytes(StandardCharsets.UTF_8);
                        // This is an absolute URL, so debug and backup host switching do not
                        // apply; the host setting does.
                        byte[] resBytes = httpPostByte(context, URLConstant.PAY_MEDIAREPORT_INIT.replace("https://bireport.vendor.example",
                                AssetsUtils.getHost(context, "https://bireport.vendor.example")), resultBytes);
                        // When httpPostByte returns null, this constructor throws, and the inner
                        // catch turns that into onFailure.
                        String resultstr = new String(resBytes, StandardCharsets.UTF_8);
                        LogUtils.i(LOG_TAG, "mediareportInit resultstr== " + resultstr);

                        JSONObject responseObj = new JSONObject(resultstr);
                        int responseCode = responseObj.optInt("code");
                        // Server code 0 means success and passes the "data" string on. A response
                        // without "code" also reads as 0 via optInt, and so counts as success.
                        if (responseCode == 0) {
                            callback.onFinish(responseObj.optString("data"));
                        } else {
                            callback.onFailure(responseObj.optString("message"));
                        }
                    } catch (Exception e) {
                        LogUtils.e(e, LOG_TAG, "test log mediareportInit");
                        callback.onFailure("请求出现异常情况，正常上报给媒体即可。");
                    }
                }
            }).start();
        } catch (Exception e) {
            LogUtils.e(e, LOG_TAG, "mediareportInit exception");
            callback.onFailure("出现异常情况，正常上报给媒体即可。");
        }
    }

    /**
     * 咨询充值结果
     */
    public void consultPayResult(Context context, String orderId, boolean hideLoading, GsonCallback<ResultBean<Integer>> callback) {
        // Uses the UPOST route, so this query makes no SLS start report.
        PayConsoleBean payBean = new PayConsoleBean();
        payBean.setOrderId(orderId);
        String url = URLConstant.PAY_CONSULT;
        String params = new Gson().toJson(payBean);
        doHttpActionWithUPost(context, url, params, hideLoading, callback);
    }
}
