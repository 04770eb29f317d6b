/*
 * Outcome callback for LYUserAdapter.showWebViewWithUrl, reporting success or failure with no
 * details.
 */
package com.ly.sdk.platform;

public interface ICloseCallback
{
    void onSuccess();

    void onFailed();
}
