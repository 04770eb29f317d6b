/*
 * Callback contract for a result of type T: onSuccess receives the parsed result, and onFailure
 * receives an error code and message.
 */
package com.torrevan.plugin.tq;

/**
 * 天穹插件的结果回调
 */
public interface ITQResultCallBack<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
