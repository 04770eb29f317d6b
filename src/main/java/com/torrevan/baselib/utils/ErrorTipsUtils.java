/*
 * Shows an error as a short toast built from an optional title, a message and a code. Example:
 * title "Login", code 1001 and msg "Failed" give "Login：Failed(1001)", while an empty title leaves
 * just "Failed(1001)".
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 错误提示：标题、错误信息与错误码
 */
public class ErrorTipsUtils {

    public static void showErrorTips(Context context, String title, int code, String msg) {
        String tips = msg + "(" + code + ")";
        ToastUtils.show(context, TextUtils.isEmpty(title) ? tips : title + "：" + tips);
    }
}
