/*
 * Runs a Request end to end. It may first show a loading dialog on the main thread, then sends the
 * request on a new background thread through the HttpRequestHelper method that matches the request
 * type, and posts the raw text back to the main thread. There deliver dismisses the dialog, parses
 * the text into the callback's declared type and chooses onFinish or onFailure from the JSON code
 * field. The show is posted before the thread starts and the dismiss only after the send, both to
 * the same main looper, so the show always runs first.
 */
package com.torrevan.baselib.https.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.io.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.dialog.LoadingDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求执行：子线程发送，按回调的泛型类型解析结果，主线程回调
 */
public class HttpManager {
    /**
     * Handler on the main looper; every dialog and callback step is posted through it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static <T> void request(final Context context, final Request request, final GsonCallback<T> callback) {
        // A one-element array lets both inner runnables share the dialog reference, which a plain
        // local variable could not, since it must be effectively final.
        final LoadingDialog[] loading = new LoadingDialog[1];
        if (!request.isNotShowLoading() && context instanceof Activity) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // A finishing Activity cannot show a window, so the dialog is skipped and
                    // loading[0] stays null.
                    if (!((Activity) context).isFinishing()) {
                        loading[0] = new LoadingDialog((Activity) context);
                        loading[0].show();
                    }
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result;
                // GET and UPOST send plain bodies; every other type, POST or an unset null type,
                // goes through the encrypted send.
                if (request.getMethod() == Request.RequestType.GET) {
                    result = HttpRequestHelper.sendGet(request);
                } else if (request.getMethod() == Request.RequestType.UPOST) {
                    result = HttpRequestHelper.sendPlainPost(request);
                } else {
                    result = HttpRequestHelper.sendEncryptedPost(request);
                }
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null when no dialog was shown: loading was turned off, the context was
                        // not an Activity, or the Activity was finishing.
                        if (loading[0] != null) {
                            loading[0].dismiss();
                        }
                        deliver(result, callback);
                    }
                });
            }
        }).start();
    }

    /**
     * code为200或不带code时onFinish，否则onFailure；无结果或无法解析时onFailure(null)
     */
    @SuppressWarnings("unchecked")
    private static <T> void deliver(String result, GsonCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onFailure(null);
            return;
        }
        T bean;
        // Starts at 200, so a body without a code field, such as a JSON array, counts as success.
        int code = 200;
        try {
            Type type = resultType(callback);
            // With a String type the raw text is handed back unparsed, but it is still parsed
            // below to read code. For example, {"code":200,"data":{...}} with a ResultBean<X>
            // callback yields a ResultBean and calls onFinish.
            bean = type == String.class ? (T) result : (T) new Gson().fromJson(result, type);
            JsonElement element = JsonParser.parseString(result);
            if (element.isJsonObject() && element.getAsJsonObject().has("code")) {
                // getAsInt throws if code is not numeric; that lands in the catch and ends in
                // onFailure(null).
                code = element.getAsJsonObject().get("code").getAsInt();
            }
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "parse result failed: " + result);
            callback.onFailure(null);
            return;
        }
        // The token-invalid notice goes out before the callback runs, and the callback still
        // receives onFailure with the parsed bean.
        if (code == ErrorCode.TOKEN_INVALID_CODE) {
            CaptchaLimitingManager.getInstance().tokenInvalid();
        }
        if (code == 200) {
            callback.onFinish(bean);
        } else {
            callback.onFailure(bean);
        }
    }

    /**
     * 回调匿名子类的泛型参数；未带泛型时按String
     */
    private static Type resultType(GsonCallback<?> callback) {
        // Only the first type argument of the direct superclass is read, so the callback should
        // extend GsonCallback<T> directly, usually as an anonymous class. If that superclass is
        // not parameterized, the result is String.
        Type superclass = callback.getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return String.class;
    }
}
