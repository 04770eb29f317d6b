/*
 * Process-wide singleton reached through getInstance. init must run first with the game Activity:
 * it stores that Activity and its Application, rereads the SDK parameters and, once per process,
 * builds the user and pay plugins by reflection. Channel results come in through onLoginResult,
 * onAuthResult, onLogout, onExit and onResult, which update the cached UToken and pass the result
 * to the LYSDKListener when one is set. Lifecycle calls go to every registered IActivityCallback
 * in the order they were added.
 */
package com.ly.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ly.sdk.base.IActivityCallback;
import com.ly.sdk.base.IShowSdkUiCallBack;
import com.ly.sdk.log.Log;
import com.ly.sdk.platform.ILYExtPlugTool;
import com.ly.sdk.platform.LYSDKListener;
import com.ly.sdk.plugin.LYPay;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK核心：保存游戏Activity与SDK参数，创建渠道插件，把渠道结果交给平台层（LYSDKListener），
 * 把游戏Activity的生命周期转给渠道注册的IActivityCallback。
 * 结果码：1/2 初始化成功/失败，4 登录成功，5 登录失败，8/9 登出成功/失败，10/11 支付成功/失败，36/37 退出成功/失败
 */
public class LYSDK
{
    /**
     * Created lazily under the class lock in getInstance, and the private constructor keeps this
     * the only instance.
     */
    private static LYSDK instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IActivityCallback> activityCallbacks = new ArrayList<>();
    private Activity context;
    private Application application;
    /**
     * Built with null before init, so getSDKParams never returns null.
     */
    private SDKParams sdkParams = new SDKParams(null);
    /**
     * Set before the plugins are built, so a later init call does not try again even if
     * construction threw.
     */
    private boolean pluginsCreated;
    private LYSDKListener listener;
    private ILYExtPlugTool extPlugTool;
    private IShowSdkUiCallBack showSdkUiCallBack;
    /**
     * The current login credential: onAuthResult replaces it, onLogout clears it and
     * getSetChannelSortId reads it.
     */
    private UToken uToken;

    private LYSDK()
    {
    }

    public static synchronized LYSDK getInstance()
    {
        if(instance == null)
        {
            instance = new LYSDK();
        }
        return instance;
    }

    /**
     * 保存Activity并读取SDK参数；渠道插件只在第一次按类名以(Activity)构造，用户插件的构造即初始化渠道SDK
     */
    public void init(Activity activity)
    {
        context = activity;
        application = activity.getApplication();
        // Parameters are reread on every init, but the plugins keep the Activity they were first
        // built with.
        sdkParams = new SDKParams(activity);
        if(!pluginsCreated)
        {
            pluginsCreated = true;
            // Each plugin is cast to its adapter type, so a class of the wrong type fails here
            // with ClassCastException, and an absent key passes null.
            LYUser.getInstance().init((LYUserAdapter) newPlugin("LY_USER_PLUGIN"));
            LYPay.getInstance().init((LYPayAdapter) newPlugin("LY_PAY_PLUGIN"));
        }
    }

    /**
     * 参数中没有类名时为null（该功能不支持）；类名无法构造时抛出，初始化失败
     */
    private Object newPlugin(String key)
    {
        String className = sdkParams.getString(key);
        if(TextUtils.isEmpty(className))
        {
            return null;
        }
        try
        {
            // Requires a public constructor that takes exactly one Activity; the context passed is
            // the one init has just stored.
            return Class.forName(className).getConstructor(Activity.class).newInstance(context);
        }
        catch(ReflectiveOperationException e)
        {
            throw new RuntimeException("create plugin " + className + " failed", e);
        }
    }

    public void setSDKListener(LYSDKListener listener)
    {
        this.listener = listener;
    }

    public void setExtPlugTool(ILYExtPlugTool extPlugTool)
    {
        this.extPlugTool = extPlugTool;
    }

    public void setActivityCallback(IActivityCallback callback)
    {
        // Callbacks are appended and never deduplicated or removed, so a callback registered twice
        // receives every lifecycle event twice.
        activityCallbacks.add(callback);
    }

    public void setIShowSdkUiCallBack(IShowSdkUiCallBack callBack)
    {
        showSdkUiCallBack = callBack;
    }

    /**
     * SDK弹窗显示或隐藏时告知游戏
     */
    public void onShowingSdkUi(boolean show)
    {
        if(showSdkUiCallBack != null)
        {
            showSdkUiCallBack.onShowingSdkUi(show);
        }
    }

    /**
     * 在主线程时立即执行，否则投递到主线程
     */
    public void runOnMainThread(Runnable runnable)
    {
        // Comparing loopers tells whether the caller is on the UI thread. Posted runnables keep
        // their posting order.
        if(Looper.myLooper() == Looper.getMainLooper())
        {
            runnable.run();
        }
        else
        {
            mainHandler.post(runnable);
        }
    }

    public Activity getContext()
    {
        return context;
    }

    public void setContext(Activity context)
    {
        this.context = context;
    }

    public Application getApplication()
    {
        return application;
    }

    public SDKParams getSDKParams()
    {
        return sdkParams;
    }

    /**
     * 渠道分区id：扫码登录账号所属的优先，否则取SDK参数
     */
    public String getChannelSortId()
    {
        String setChannelSortId = getSetChannelSortId();
        // A non-empty account value from the token always wins. If there is no token, or its value
        // is null or empty, the channelSortId parameter is used.
        return TextUtils.isEmpty(setChannelSortId) ? sdkParams.getString("channelSortId") : setChannelSortId;
    }

    public String getSetChannelSortId()
    {
        return uToken == null ? null : uToken.getAccountChannelSortId();
    }

    /**
     * 子渠道id（SDK参数subChannelId）
     */
    public int getCurrChannel()
    {
        return sdkParams.getInt("subChannelId");
    }

    /**
     * 本SDK的渠道id（SDK参数channelId）
     */
    public int getCurrChannelself()
    {
        return sdkParams.getInt("channelId");
    }

    public UToken getUToken()
    {
        return uToken;
    }

    public void onResult(int code, String msg)
    {
        // The result is logged even without a listener, so results that arrive before
        // setSDKListener show only in the log.
        Log.d("LYSDK", "onResult code=" + code + " msg=" + msg);
        if(listener != null)
        {
            listener.onResult(code, msg);
        }
    }

    /**
     * 渠道登录结果{"userid","timestamp","sign","token","version"}：本地生成登录凭证，扩展数据为该结果；无法解析时为失败凭证
     */
    public void onLoginResult(String result)
    {
        UToken token;
        try
        {
            JSONObject json = new JSONObject(result);
            String userId = json.getString("userid");
            // userid is passed as a string three times and read once as a long. A non-numeric
            // userid therefore throws JSONException and produces the failure token. The token key
            // is optional, and the raw result string is passed along too.
            token = new UToken(json.getLong("userid"), userId, userId, userId, json.optString("token"), result, 0, "", null);
        }
        catch(JSONException e)
        {
            Log.e("LYSDK", "login result parse failed: " + result, e);
            // A parse failure still goes through onAuthResult, so the listener always gets
            // onLogin, here with a token from the no-argument constructor.
            token = new UToken();
        }
        onAuthResult(token);
    }

    public void onAuthResult(UToken authResult)
    {
        // The token is stored before the listener is notified, so a listener that calls getUToken
        // sees the new value.
        uToken = authResult;
        if(listener != null)
        {
            listener.onLogin(authResult);
        }
    }

    public void onLoginSuccess()
    {
        // Reports code 4 through onResult only and leaves uToken untouched.
        onResult(4, "login success");
    }

    public void onSwitchAccount()
    {
        Log.d("LYSDK", "onSwitchAccount");
    }

    public void onLogout()
    {
        // Cleared first, so getChannelSortId falls back to the SDK parameter from then on.
        uToken = null;
        if(listener != null)
        {
            listener.onLogout();
        }
    }

    public void onExit(int code)
    {
        // Any code other than 36 gets the failure message, but the code itself is passed on
        // unchanged, for example 37.
        onResult(code, code == 36 ? "exit success" : "exit fail");
    }

    public void onCreate()
    {
        // Each lifecycle method runs the callbacks on the caller's thread, in the order they were
        // added.
        for(IActivityCallback callback : activityCallbacks)
        {
            callback.onCreate();
        }
    }

    public void onStart()
    {
        for(IActivityCallback callback : activityCallbacks)
        {
            callback.onStart();
        }
    }

    public void onRestart()
    {
        for(IActivityCallback callback : activityCallbacks)
        {
            callback.onRestart();
        }
    }

    public void onResume()
    {
        for(IActivityCallback callback : activityCallbacks)
        {
            callback.onResume();
        }
    }

    public void onPause()
    {
        for(IActivityCallback callback : activityCallbacks)
        {
            callback.onPause();
        }
    }

    public void onStop()
    {
        for(IActivityCallback callback : activityCallbacks)
        {
            callback.onStop();
        }
    }

    public void onDestroy()
    {
        for(IActivityCallback callback : activityCallbacks)
        {
            callback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent)
    {
        for(IActivityCallback callback : activityCallbacks)
        {
            callback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for(IActivityCallback callback : activityCallbacks)
        {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
        for(IActivityCallback callback : activityCallbacks)
        {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
