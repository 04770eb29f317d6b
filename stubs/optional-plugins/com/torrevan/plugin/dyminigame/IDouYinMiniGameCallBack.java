// Compile-time API of the optional DouYin mini-game plugin (not in this build; the code looks for it by class name).
package com.torrevan.plugin.dyminigame;

public interface IDouYinMiniGameCallBack<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
