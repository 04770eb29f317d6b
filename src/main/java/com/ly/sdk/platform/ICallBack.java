/*
 * Single-string result callback used by LYUserAdapter's phone authorization, custom function and
 * preload methods.
 */
package com.ly.sdk.platform;

public interface ICallBack
{
    void onResult(String result);
}
