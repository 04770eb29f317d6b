/*
 * Obtains the device OAID, VAID and AAID through the MSA identifier SDK and publishes them to
 * analytics, reporting and an AppIdsUpdater callback. The constructor reads the CPU ABI and loads
 * the native library only on non-x86 devices, and getDeviceIds does nothing unless that load step
 * was reached. getDeviceIds first initialises the certificate from the preference cache or from
 * assets, then calls InitSdk with this object as listener; the return code decides whether
 * onSupport runs now or later from the SDK callback. On the certificate-failure code, a background
 * thread fetches a certificate from the server once per instance, caches it, re-initialises and
 * calls getDeviceIds again. onSupport either asks for OAID permission, which on grant calls
 * getDeviceIds again, or publishes the ids with a fallback OAID taken from the "dudeviceid"
 * preferences.
 */
package com.torrevan.logic.login.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.log.EdfSLSUtils;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.MD5Utils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.OAIDContentBean;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.util.LoginHelper;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class MiittHelper implements IIdentifierListener {

    /**
     * Preference key for the cached certificate text, read by getAssetsPemFileContent and the
     * server thread and written by both.
     */
    public static final String CERT_FILE_VALUES = "CERT_FILE_VALUES";
    private final String XML_FILE_NAME = "edfcertpemids";

    /**
     * Set by getDeviceIds only after the architecture check passes, and used by onSupport for the
     * permission request and the fallback preferences.
     */
    private Context mContext;
    /**
     * Receives the summary text at the end of onSupport's publish branch; if it is null, onSupport
     * returns before reading any ids.
     */
    private final AppIdsUpdater appIdsUpdater;
    /**
     * Once true, later getDeviceIds calls skip loading the certificate; it is also written from
     * the server callback.
     */
    private boolean isCertInit = false;
    private boolean isSupported = false;
    private boolean isLimited = false;
    private boolean isSupportRequestOAIDPermission = false;
    /**
     * Set before the server request starts, so the retry getDeviceIds made after the download
     * cannot start a second request even if it gets the same code again.
     */
    private boolean isFirstRequestServer = false; // 缓存初次执行初始化之后，去请求服务器
    /**
     * Decided once in the constructor; it stays false on x86 ABIs and when reading the ABI throws.
     */
    private boolean isArchSupport = false; // Rom是否支持运行so库对应的CPU架构
    /**
     * Static and shared by all instances; each run of onSupport's publish branch overwrites it
     * with "MSA" or "DU".
     */
    public static String oaidSource = "MSA";

    /**
     * Gets the multi-line summary built in onSupport, not the separate id values.
     */
    public interface AppIdsUpdater {
        void onIdsValid(String ids);
    }


    public MiittHelper(AppIdsUpdater idsUpdater) {
        // Runs first, so isArchSupport is settled before any getDeviceIds call on this instance.
        loadLibrary("msaoaidsec");
        appIdsUpdater = idsUpdater;
    }

    private int callFromReflect(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        int nres = 0;
        try {
            // The first flag is always true, and this object is the listener whose onSupport the
            // SDK calls for asynchronous results.
            nres = MdidSdkHelper.InitSdk(context, true, isGetOAID, isGetVAID, isGetAAID, this);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
        return nres;
    }

    public void getDeviceIds(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        //X86架构的机器，不支持初始化
        if(!isArchSupport) {
            LogUtils.i("EDF", "X86架构的机器，不支持初始化");
            return;
        }
        // Stored before the SDK call because onSupport may run synchronously below and needs it.
        mContext = context;
        if (!isCertInit) {
            //获取证书文件名
            String certFile = context.getPackageName() + ".cert.pem";
            try {
                //获取OAID证书，优先获取缓存，没有则读取assets下的证书内容
                String certContent = getAssetsPemFileContent(context, certFile);
                // InitCert runs even on empty content; the empty check comes afterwards only to
                // pick the report code, 1001010 for empty and 1001011 for rejected.
                isCertInit = MdidSdkHelper.InitCert(context, certContent);
                if (TextUtils.isEmpty(certContent)) {
                    LogUtils.e("EDF", "OAID 证书为空，请检查assets目录下是否存在");
                    EdfSLSUtils.get_oaid_exception_report(context, "1001010", "获取OAID证书为空");
                } else if (!isCertInit) {
                    LogUtils.e("EDF", "OAID 证书初始化失败，请检查证书合法性。");
                    EdfSLSUtils.get_oaid_exception_report(context, "1001011", "OAID 证书初始化失败，请检查证书合法性。");
                }

            } catch (Exception | UnsatisfiedLinkError e) {
                LogUtils.e(e, "LYSDK", "getDeviceIds test log ");
                EdfSLSUtils.get_oaid_exception_report(context, "1001012", "OAID 获取证书初始化异常");
            }
            if (!isCertInit) {
                Log.w(getClass().getSimpleName(), "getDeviceIds: cert init failed" + certFile);
                LogUtils.e("EDF", "getDeviceIds: cert init failed" + ":" + certFile);
            }
        }

        int nres = callFromReflect(context, isGetOAID, isGetVAID, isGetAAID);
        LogUtils.e("EDF", "nres getDeviceIds： " + nres);
        // Passed to onSupport on the error codes below, so the publish or permission path still
        // runs when the SDK gives no callback.
        IdSupplier _supplier = new IdSupplierImpl();
        //获取到错误码,处理进入onSupport方法
        if (nres == 1008616) {
            //证书未初始化或证书无效
            if (!isFirstRequestServer) {
                // The flag is set before the thread starts, and the error handling below continues
                // at once without waiting for the download.
                isFirstRequestServer = true;
                //初次执行初始化失败，尝试从服务器获取证书，并重新调用初始化
                getHttpCertPemFileContent(context);
            }
            LogUtils.w("EDF", "cert not init or check not pass");
            onSupport(_supplier);
            reportAliyunSLS(nres + "", "证书未初始化或证书无效");
        } else if (nres == 1008612) {
            //不支持的设备
            LogUtils.w("EDF", "device not supported");
            onSupport(_supplier);
            reportAliyunSLS(nres + "", "不支持的设备");
        } else if (nres == 1008613) {
            //失败，加载配置文件出错
            LogUtils.w("EDF", "failed to load config file");
            onSupport(_supplier);
            reportAliyunSLS(nres + "", "加载配置文件出错");
        } else if (nres == 1008611) {
            //不支持的设备厂商
            LogUtils.w("EDF", "manufacturer not supported");
            onSupport(_supplier);
            reportAliyunSLS(nres + "", "不支持的设备厂商");
        } else if (nres == 1008614) {
            //获取接口是异步的，结果会在回调中的onSupport返回
            LogUtils.i("EDF", "result delay (async)");
        } else if (nres == 1008610) {
            //获取接口是同步的
            LogUtils.i("EDF", "result ok (sync)");
        } else if (nres == 1008615) {
            //失败，sdk调用出错
            LogUtils.w("EDF", "sdk call error");
            onSupport(_supplier);
            reportAliyunSLS(nres + "", "sdk调用出错");
        } else {
            // Unknown codes, including 0 from a caught exception, are only reported; onSupport is
            // not called and appIdsUpdater is not notified.
            LogUtils.w("EDF", "getDeviceIds: unknown code: " + nres);
            reportAliyunSLS(nres + "", "sdk版本高于DemoHelper代码版本可能出现的情况");
        }

        LogUtils.d("EDF", "getDeviceIds return value: " + nres);
    }


    /**
     * 获取OAID证书，优先获取缓存，没有则读取assets下的证书内容
     */
    private String getAssetsPemFileContent(Context context, String assetsFile) {
        // The cache wins over assets, and asset content is saved to the cache, so later calls
        // never reread assets once any certificate is cached; an empty return means neither source
        // had content.
        String localFileContent = SharedPreferencesUtils.getStringValueFormXML(context, XML_FILE_NAME, CERT_FILE_VALUES);
        if (!TextUtils.isEmpty(localFileContent)) {
            LogUtils.i("EDF", "返回SP缓存证书：" + localFileContent);
            return localFileContent;
        }

        String assetsFileContent = loadPemFromAssetFile(context, assetsFile);
        if (!TextUtils.isEmpty(assetsFileContent)) {
            SharedPreferencesUtils.saveValueToXML(context, XML_FILE_NAME, CERT_FILE_VALUES, assetsFileContent);
            LogUtils.i("EDF", "返回assetsFile文件证书：" + assetsFileContent);
            return assetsFileContent;
        }
        return "";
    }


    /**
     * 请求服务器获取OAID证书，获取成功后缓存并重新初始化
     */
    private void getHttpCertPemFileContent(Context context) {
        //服务器获取OAID证书
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cached certificate's MD5 is sent so the server can compare versions; with no
                // cache an empty string is sent.
                String localValue = SharedPreferencesUtils.getStringValueFormXML(context, XML_FILE_NAME, CERT_FILE_VALUES);
                LogUtils.d("EDF", "localValue==" + localValue);
                String md5OAID = "";
                if (!TextUtils.isEmpty(localValue)) {
                    //将换行符去掉
                    md5OAID = MD5Utils.getOAIDCertMd5(localValue.trim().replace("\n", ""));
                    LogUtils.d("EDF", "localValue md5 == " + md5OAID);
                }

                LoginHelper.getCertPemFileContent(context, md5OAID, new IGameCallBack<ResultBean<OAIDContentBean>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.e("EDF", "服务器返回结果，code==" + code + ",msg==" + msg);
                    }

                    @Override
                    public void onSuccess(ResultBean<OAIDContentBean> bean) {
                        if (bean == null) {
                            return;
                        }
                        // Only code 200 with non-empty content changes the cache; a 200 with null
                        // data or blank content does nothing.
                        if (200 == bean.getCode()) {
                            if (bean.getData() != null) {
                                OAIDContentBean contentBean = bean.getData();
                                String content = contentBean.getContent();
                                //打印data数据
                                LogUtils.d("EDF", "服务器返回证书md5 == " + contentBean.getMd5());
                                LogUtils.d("EDF", "服务器返回证书内容 == " + content);
                                if (!TextUtils.isEmpty(content)) {
                                    //去掉首尾空白
                                    String result = content.trim();
                                    // The cache holds the trimmed text, while InitCert below
                                    // receives the untrimmed content.
                                    SharedPreferencesUtils.saveValueToXML(context, XML_FILE_NAME, CERT_FILE_VALUES, result);
                                    isCertInit = MdidSdkHelper.InitCert(context, content);
                                    //获取到证书后，重新获取OAID
                                    getDeviceIds(context, true, true, true);
                                }
                            }

                        } else {
                            // A non-200 code clears isCertInit, so the next getDeviceIds call
                            // reloads the certificate from the cache or assets.
                            isCertInit = false;
                            LogUtils.e("EDF", "服务器返回结果，code==" + bean.getCode() + ",msg==" + bean.getMsg());
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * 加载so库
     */
    private void loadLibrary(String sourceId) {
        try {
            // 在load之前检查rom是否支持该so的架构
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            String method = "get";
            Method get = clazz.getMethod(method, String.class, String.class);
            String cpuArch = (String) get.invoke(clazz, "ro.product.cpu.abi", "");
            LogUtils.i("EDF", "机器使用的cpu架构为：" + cpuArch);
            // Any ABI string containing "x86", such as "x86" or "x86_64", skips loading the
            // library.
            if (cpuArch.contains("x86")) {
                isArchSupport = false;
            } else {
                //armeabi-v7a arm64-v8a
                isArchSupport = true;
                System.loadLibrary(sourceId);
            }
        } catch (Throwable ignore) {
            LogUtils.e(ignore, "EDF", "test log");
        }
        LogUtils.i("EDF", "isArchSupport == " + isArchSupport);
    }





    /**
     * Each line is followed by '\n', so any non-empty result ends with a newline; a missing asset
     * throws IOException and gives "".
     */
    public static String loadPemFromAssetFile(Context mContext, String assetsCertName) {
        try {
            InputStream in = mContext.getAssets().open(assetsCertName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            for (; ; ) {
                line = bf.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            LogUtils.e(e, "EDF", "test log loadPemFromAssetFile failed");
        }
        return "";
    }

    private void reportAliyunSLS(String errorCode, String errorDesc) {
        //上传阿里云日志
        HashMap<String, Object> mapAliyun = new HashMap<>();
        mapAliyun.put("device_method", "oaid");
        mapAliyun.put("error_desc", errorDesc);
        mapAliyun.put("error_code", errorCode);
        // Uses the application context from SDKInitManager, not mContext, so it works even before
        // mContext is set.
        AliSLS.aliYunSls_getDeviceInfoFail(SDKInitManager.getAppContext(), mapAliyun);
    }


    @Override
    public void onSupport(IdSupplier _supplier) {
        // Reached both from the SDK callback and directly from getDeviceIds on error codes.
        if (_supplier == null) {
            LogUtils.w("EDF", "onSupport: idSupplier is null");
            return;
        }
        if (appIdsUpdater == null) {
            LogUtils.w("EDF", "onSupport: appIdsUpdater is null");
            return;
        }
        boolean supported = _supplier.isSupported();
        boolean limited = _supplier.isLimited();
        boolean supportRequestOAIDPermission = _supplier.isSupportRequestOAIDPermission();
        LogUtils.i("EDF", "onSupport: isSupported=" + supported + ", isLimited=" + limited + ", isSupportRequestOAIDPermission=" + supportRequestOAIDPermission);
        // Permission is requested only when the device is supported, limited and able to ask, and
        // mContext is set; any other combination goes straight to publishing.
        if (mContext != null && supported && limited && supportRequestOAIDPermission) {
            //请求用户授权获取OAID
            requestOAIDPermission(mContext, new IPermissionCallbackListener() {
                @Override
                public void onGranted(String[] permissions) {
                    LogUtils.d("用户同意获取OAID" + permissions.toString());
                    // Granting starts getDeviceIds again, which leads back here; denial or
                    // ask-again only logs, so appIdsUpdater is not called in those cases.
                    getDeviceIds(mContext, true, true, true);
                }

                @Override
                public void onDenied(List<String> permissions) {
                    LogUtils.d("用户拒绝获取OAID" + permissions.toString());

                }

                @Override
                public void onAskAgain(List<String> permissions) {
                    LogUtils.d("用户拒绝获取OAID,onAskAgain" + permissions.toString());

                }
            });
        } else {
            //获取oaid
            String oaid = _supplier.getOAID();
            //获取vaid
            String vaid = _supplier.getVAID();
            //获取aaid
            String aaid = _supplier.getAAID();
            String idstext = "isSupported: " + (supported ? "true" : "false") + "\n"
                    + "isLimited:: " + (limited ? "true" : "false") + "\n"
                    + "OAID: " + oaid + "\n"
                    + "VAID: " + vaid + "\n"
                    + "AAID: " + aaid + "\n";
            LogUtils.i("EDF", "idstext： " + idstext);
            // An empty MSA OAID falls back to the "OAID" value in the "dudeviceid" preferences,
            // and the source becomes "DU" even if that value is also empty.
            if (TextUtils.isEmpty(oaid)) {
                //使用融合插件的数盟OAID
                SharedPreferences dudeviceid = mContext.getSharedPreferences("dudeviceid", Context.MODE_PRIVATE);
                oaid = dudeviceid.getString("OAID", "");
                LogUtils.i("EDF", "融合插件获取的数盟OAID： " + oaid);
                //oaid 来源：数盟
                oaidSource = "DU";

            } else {
                //oaid 来源：MSA
                oaidSource = "MSA";
            }
            // Analytics user data is set only for a non-empty OAID, but the report, the saved ids
            // and the updater call below also run with an empty one.
            if (!TextUtils.isEmpty(oaid)) {
                LogUtils.i("EDF", "埋点库设置oaid： " + oaid);
                //埋点库设置获取到的oaid
                String userId = Global.userId;
                Point.setUserData(userId, userId, Global.userName, Global.userMobile, oaid);
            }
            LogUtils.i("EDF", "埋点库设置来源： " + oaidSource + ", oaid: " + oaid);
            EdfSLSUtils.report_oaid(mContext, oaid, oaidSource);

            MSADeviceIdUtil.getInstance().saveMSADeviceId(oaid, vaid, aaid);
            appIdsUpdater.onIdsValid(idstext);

            // The success report is sent only when the supplier says the device is supported, not
            // merely because an OAID was found.
            if (supported) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("device_method", "oaid");
                AliSLS.aliYunSls_getDeviceInfoSuccess(SDKInitManager.getAppContext(), map);
            }
        }
    }

    /**
     * 获取oaid权限,上游拒绝后,回传oaid拿不到,需要调用此接口
     */
    private void requestOAIDPermission(Context context, IPermissionCallbackListener callbackListener) {
        MdidSdkHelper.requestOAIDPermission(context, callbackListener);
    }
}
