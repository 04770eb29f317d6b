/*
 * Sends analytics events through Point and AliSLS, and fetches a log token from the SDK server
 * over an encrypted POST. getAliyunSLSToken builds the token URL and hands it to request. request
 * runs httpPostByte on a new thread, decrypts the reply and passes a string to a callback; that
 * callback stores it in the static token and counts down the latch the caller is waiting on.
 * httpPostByte repeats the POST until it gets HTTP 200, sleeping two seconds between tries. The
 * other methods each wrap one event, with login URL paths mapped to short login-type labels.
 */
package com.torrevan.logic.util;

import android.content.Context;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.http.RequestHttp;
import com.torrevan.logic.http.URLConstant;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class AliyunSLSTools {

    /**
     * Written by the request callback and read by getAliyunSLSToken after the latch opens. It
     * keeps the last value across calls.
     */
    private static String token;


    /**
     * Sends an empty map with the same first, second and last arguments as the continue event
     * below; only the event name differs.
     */
    public static void aliYunSls_pay_retain_cancel(Context context){
        HashMap<String, Object> map = new HashMap<>();
        Point.reportCustomLog(context,"log","charge","pay_retain_cancel","sdkclient",map);
    }


    public static void aliYunSls_pay_retain_continue(Context context){
        HashMap<String, Object> map = new HashMap<>();
        Point.reportCustomLog(context,"log","charge","pay_retain_continue","sdkclient",map);
    }

    /**
     * Blocks the calling thread until the latch reaches zero. The callback counts down once per
     * request, so a latch created with a count of 1 returns after one reply, while a larger count
     * also waits for count-downs made elsewhere.
     */
    public static String getAliyunSLSToken(Context context,CountDownLatch countDownLatch) {
        LogUtils.i("EDF","getAliyunSLSToken start ");
        String url = "";
        if (DebugHelper.getInstance().isDebugOn()) {
            url = AssetsUtils.getHost(context, "https://sdktest.example");
        } else {
            url = AssetsUtils.getHost(context, URLConstant.BASE_URL_HOST);
        }
        // Request parameters follow the '?', giving host + "/login/other/slsToken?" + params.
        url = url + "/login/other/slsToken?" + RequestHttp.getInstance().getUrlParamsFormat();
        AliyunSLSTools.request(context, url, new RequestCallBack() {
            @Override
            public void callback(String result) {
                LogUtils.i("EDF","SLStoken = "+result);
                token = result;
                countDownLatch.countDown();
            }
        });
        try {
            // If interrupted, the wait ends early and the method returns whatever token holds at
            // that moment, which may be null or a value from an earlier call.
            countDownLatch.await();
        } catch (InterruptedException e) {
            LogUtils.e(e,"EDF","test log");
        }

        return token;
    }


    /**
     * Matches exact path strings, including the trailing '?'. For example, "/login/user/login/qq"
     * without it falls to "unknow". A null argument throws NullPointerException from the String
     * switch.
     */
    public static String getLoginType(String loginType){
        switch (loginType){
            case "/login/user/login/wechat?":
                return "wechat";
            case "/login/user/login/qq?":
                return "qq";
            case "/login/user/login/visitor?":
                return "guest";
            case "/login/user/login/xjLeague?":
                return "xjlm";
            case "/login/user/login/onekey?":
                return "onekey";
            case "/login/user/login/customer?":
                return "account";
            case "/login/user/login/mobile?":
                return "phone";
            default:
                return "unknow";
        }
    }

    public static byte[] httpPostByte(Context context,String url, byte[] bytes) {
        HttpURLConnection connection = null;
        try {
            byte[] result = null;

            //创建连接
            int responseCode = 0;
            // Each attempt opens a fresh connection and rewrites the whole body. The loop has no
            // attempt limit, so a server that keeps answering with a non-200 code keeps this
            // thread looping.
            do {
                connection = (HttpURLConnection) new URL(url).openConnection();
                LogUtils.i("EDF","connection =  "+connection.toString());

                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Charset", "utf-8");

                LogUtils.i("EDF","isGrayVersion ConstantUtils.isGrayVersion = "+ConstantUtils.isGrayVersion);
                boolean isGrayDeviceId = SharedPreferencesUtils.getBooleanValueFormXML(context, "edfdeviceids", "grayversion");
                LogUtils.i("EDF","isGrayVersion Global.isCheck = "+isGrayDeviceId);

                // The header value is "true" when either the static gray flag or the stored
                // "grayversion" preference is true, otherwise "false".
                connection.setRequestProperty("Gray-Version", String.valueOf(ConstantUtils.isGrayVersion || isGrayDeviceId));

                DataOutputStream out = new DataOutputStream(connection.getOutputStream());

                out.write(bytes);
                out.flush();
                out.close();

                responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    //获取字节流
                    result = input2byte(connection.getInputStream());

                    break;
                } else {
                    // Retry every two seconds until the server answers with 200
                    try {
                        LogUtils.e("LYSDK", "post connection failed. code:" + responseCode);
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // An interrupt during the wait ends the retries and returns null. An
                        // IOException anywhere, such as in getResponseCode, is caught below and
                        // also yields null.
                        return null;
                    }
                }
            } while (responseCode != HttpURLConnection.HTTP_OK);

            return result;
        } catch (Exception e) {
            LogUtils.e(e,"EDF","test log");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Copies the stream in 100-byte chunks until read returns -1 and returns all the bytes
     * collected. An empty body gives a zero-length array, and the stream is not closed here.
     */
    public final static byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }

    /**
     * error_desc goes into the map as given; HashMap accepts null, so a null description is still
     * sent.
     */
    public static void privacy_agreement_accept(Context context,String error_desc){
        HashMap<String, Object> map = new HashMap<>();
        map.put("error_desc",error_desc);
        Point.reportCustomLog(context,"warning", "init", "privacy_agreement_accept","sdkclient", map);
    }

    public static void privacy_agreement_reject(Context context,String error_desc){
        HashMap<String, Object> map = new HashMap<>();
        map.put("error_desc",error_desc);
        Point.reportCustomLog(context,"warning", "init", "privacy_agreement_reject","sdkclient", map);
    }

    public static void reportAliSLSLoginClick(Context context,String loginType, int autoLogin) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("login_type",loginType );
        // autoLogin is boxed to an Integer when it is put into the map.
        map.put("auto_login",autoLogin );
        AliSLS.aliYunSls_loginClick(context,map);
    }


    public static void reportAliSLSOneKeyAction(Context context,String action, String page,HashMap<String, Object> map){
        Point.reportCustomLog(context,page,"login",action,"sdkclient",map);
    }


    public static void reportServerStartByUrlType(Context context,String urlType) {
        // These are the same seven paths that getLoginType maps, so the label here is never
        // "unknow", and auto_login is always 0 for these server-start events.
        if ("/login/user/login/onekey?".equals(urlType)
                || "/login/user/login/customer?".equals(urlType)
                || "/login/user/login/visitor?".equals(urlType)
                || "/login/user/login/mobile?".equals(urlType)
                || "/login/user/login/wechat?".equals(urlType)
                || "/login/user/login/qq?".equals(urlType)
                || "/login/user/login/xjLeague?".equals(urlType)
        ) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("login_type",getLoginType(urlType) );
            map.put("auto_login",0 );
            AliSLS.aliYunSls_loginServerStart(context,map);
        } else if ("/login/user/init?".equals(urlType)) {
            HashMap<String, Object> map = new HashMap<>();
            AliSLS.aliYunSls_initServerStart(context,map);
        } else {
            LogUtils.i("EDF","can't find urlType , report nothing");
        }
    }

    /**
     * Returns at once and calls callBack on the new thread, never on the caller's thread. Any
     * exception in the try block, including one thrown by the callback itself, leads to
     * callBack(null).
     */
    public static void request(Context context, String url, final RequestCallBack callBack) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String params = "{}";

                            // The request body is the empty JSON object "{}" passed through
                            // SE.DO_ENCRYPT.
                            byte[] resultData = httpPostByte(context, url, SE.DO_ENCRYPT(params));

                                LogUtils.d("EDF","sls url = " + url);

                                String resultstr = SE.DO_DECRYPT(resultData);

                                LogUtils.d("EDF","resultstr =  " + resultstr);

                                JSONObject jsonObject = new JSONObject(resultstr);
                                // For code 200, only the data string is handed over (an empty
                                // string if that field is absent). Any other code, including a
                                // missing one read as 0, hands over the whole JSON text, so the
                                // stored token can hold an error body.
                                if (jsonObject.optInt("code") == 200) {
                                    callBack.callback(jsonObject.optString("data"));
                                } else {
                                    callBack.callback(jsonObject.toString());
                                }
                            } catch (Exception e) {
                            LogUtils.e(e,"EDF","test log");
                            callBack.callback(null);
                        }
                    }
                }
        ).start();
    }

}
