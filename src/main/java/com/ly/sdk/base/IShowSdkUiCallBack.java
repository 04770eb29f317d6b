/*
 * LYNotice reports true after showing its dialog and false when it is dismissed.
 */
package com.ly.sdk.base;

/**
 * SDK弹窗显示（true）或隐藏（false）时回调游戏
 */
public interface IShowSdkUiCallBack
{
    void onShowingSdkUi(boolean show);
}
