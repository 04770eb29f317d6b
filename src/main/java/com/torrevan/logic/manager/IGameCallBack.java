/*
 * Result callback with either a typed success value or a failure code and message.
 */
package com.torrevan.logic.manager;

/**
 * 回调给游戏的结果
 */
public interface IGameCallBack<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
