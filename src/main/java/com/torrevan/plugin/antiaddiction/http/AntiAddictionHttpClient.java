/*
 * Sends POST requests for the anti-addiction module through HttpManager and builds a query string
 * of common parameters. The two SDK request methods first call selectBaseUrl, which rewrites the
 * shared Constant.BASEPREFIX on every call. They then append the path to that prefix or, when
 * Constant.ISDEBUG is set, to the test host. postLog resolves its own host and leaves BASEPREFIX
 * untouched. One shared instance is reached through getInstance.
 */
package com.torrevan.plugin.antiaddiction.http;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.base.HttpManager;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AntiAddictionHttpClient {
    private static final String PAIR_SEPARATOR = "&";
    private static final String KEY_VALUE_SEPARATOR = "=";
    /**
     * Replaced by a fresh map on each buildCommonParams call, so it holds only the parameters of
     * the latest query string.
     */
    private Map<String, String> params = new HashMap<>();

    private AntiAddictionHttpClient() {

    }

    /**
     * Holder idiom: the JVM creates the instance once, when this class is first initialized, which
     * happens on the first getInstance call.
     */
    public static class InstanceHolder{
        public static AntiAddictionHttpClient instance = new AntiAddictionHttpClient();

        private InstanceHolder() {
        }
    }

    public static AntiAddictionHttpClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Picks the backup or primary default host from ConstantUtils, then passes it to
     * AssetsUtils.getHost and stores whatever comes back in Constant.BASEPREFIX, so the getHost
     * result always has the last word.
     */
    private void selectBaseUrl(Context context) {
        if (ConstantUtils.isValidateBackupDomain(context)) {
            Constant.BASEPREFIX = "https://sdkapi.backup.example";
        } else {
            Constant.BASEPREFIX = "https://sdkapi.sdk.example";
        }
        Constant.BASEPREFIX = AssetsUtils.getHost(context, Constant.BASEPREFIX);

        LogUtils.i("EDF", "防沉迷模块最终使用的域名为：" + Constant.BASEPREFIX);
    }


    /**
     * @param context 上下文
     * @param url 请求路径
     * @param json 请求参数
     */
    public void postSdkRequest(Context context, String url, String json, boolean isShowLoading, GsonCallback callback) {
        // Runs even in debug mode, so Constant.BASEPREFIX is refreshed for other readers although
        // this request then goes to the test host.
        selectBaseUrl(context);
        String sdkBasePrefix = Constant.BASEPREFIX;
        if (Constant.ISDEBUG) {
            sdkBasePrefix = AssetsUtils.getHost(context, "https://sdktest.sdk.example");
        }

        // The same callback is set on the request and also passed to HttpManager; isShowLoading is
        // inverted because the builder takes a not-show flag.
        HttpManager.request(context, new Request.Builder()
                .setUrl(sdkBasePrefix + url)
                .setContext(context)
                .setParams(json)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setNotShowLoading(!isShowLoading)
                .builder(), callback);

    }

    /**
     * @param context 上下文
     * @param url 请求路径
     * @param json 请求参数
     * @param header 请求头
     */
    public void postSdkRequestWithHeaders(Context context, String url, String json, Map<String, String> header, boolean isShowLoading, GsonCallback callback) {
        selectBaseUrl(context);
        String sdkBasePrefix = Constant.BASEPREFIX;
        if (Constant.ISDEBUG) {
            sdkBasePrefix = AssetsUtils.getHost(context, "https://sdktest.sdk.example");
        }

        HttpManager.request(context, new Request.Builder()
                .setUrl(sdkBasePrefix + url)
                .setContext(context)
                .setParams(json)
                .setHeaders(header)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setNotShowLoading(!isShowLoading)
                .builder(), callback);
    }


    /**
     * 日志上报接口
     * @param context 上下文
     * @param url 请求路径
     * @param json 请求参数
     */
    public void postLog(Context context, String url, String json, boolean isShowLoading, GsonCallback callback) {
        //log上报地址
        String logBasePrefix = "https://logtest.sdk.example";
        if (!Constant.ISDEBUG) {
            logBasePrefix = "https://sdklog.sdk.example";
        }
        logBasePrefix = AssetsUtils.getHost(context, logBasePrefix);
        // With no usable host the log is dropped and the callback is never called.
        if (TextUtils.isEmpty(logBasePrefix)){
            return;
        }
        HttpManager.request(context, new Request.Builder()
                .setUrl(logBasePrefix + url)
                .setContext(context)
                .setParams(json)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setNotShowLoading(!isShowLoading)
                .builder(), callback);

    }

    /**
     * Joins the common parameters as key=value pairs separated by & and skips any pair whose key
     * or value is empty; no URL encoding is applied. Pair order follows HashMap iteration, not
     * insertion; an empty package name, for example, leaves only the v and r pairs.
     */
    public String buildQueryString() {
        Map<String, String> param = buildCommonParams();
        StringBuilder sb = new StringBuilder();
        for (String key : param.keySet()) {
            String value = param.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (sb.length() > 0) {
                    sb.append(PAIR_SEPARATOR);
                }
                sb.append(key);
                sb.append(KEY_VALUE_SEPARATOR);
                sb.append(value);
            }
        }
        return sb.toString();
    }

    /**
     * 构建请求参数
     */
    private Map<String, String> buildCommonParams() {
        params = new HashMap<>();
        params.put("v", "1.35.9");
        // nextInt(89999999) yields 0 to 89999998, so adding 10000000 gives 10000000 to 99999998:
        // always eight digits, new on every call.
        params.put("r", String.valueOf(new Random().nextInt(89999999) + 10000000));
        params.put("p", Constant.APP_PACKAGE_NAME);
        return params;
    }


}
