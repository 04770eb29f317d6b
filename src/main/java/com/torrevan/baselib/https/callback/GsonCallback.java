package com.torrevan.baselib.https.callback;

/**
 * 请求结果回调，结果按T的类型解析后在主线程回调
 */
public abstract class GsonCallback<T> {

    /**
     * 返回code为200或不带code时回调
     */
    public abstract void onFinish(T result);

    /**
     * 返回其他code时回调解析后的结果；请求无结果时为null
     */
    public abstract void onFailure(T result);
}
