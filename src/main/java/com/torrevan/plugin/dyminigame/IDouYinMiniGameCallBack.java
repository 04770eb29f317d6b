/*
 * Two-way result callback: either a typed result, or an int code with a message.
 */
package com.torrevan.plugin.dyminigame;

/**
 * 抖音小游戏插件的结果回调
 */
public interface IDouYinMiniGameCallBack<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
