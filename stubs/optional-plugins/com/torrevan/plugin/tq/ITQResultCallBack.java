// Compile-time API of the optional TianQiong plugin (not in this build; the code looks for it by class name).
package com.torrevan.plugin.tq;

public interface ITQResultCallBack<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
