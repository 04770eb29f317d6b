/*
 * Validates a username and a password against fixed patterns. Each check returns IS_OK on success
 * and otherwise a localized hint string loaded by resource name.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

/**
 * 账号、密码输入校验：通过时返回IS_OK，否则返回提示文字
 */
public class InputCheckerUtils {
    public static final String IS_OK = "OK";

    /**
     * 6-20位字母、数字或下划线
     */
    public static String checkUsername(String username, Context context) {
        // matches tests the whole string: "abc_12" passes, while "abc12" (five characters),
        // "abc-123" and null fail.
        if (username != null && username.matches("[A-Za-z0-9_]{6,20}")) {
            return IS_OK;
        }
        return GetResUtils.getString(context, "edf_check_username_tips");
    }

    /**
     * 6-20位可见字符，不含空格
     */
    public static String checkPassword(String password, Context context) {
        // The range 0x21-0x7E is printable ASCII without the space at 0x20, so "pass word" fails.
        if (password != null && password.matches("[\\x21-\\x7E]{6,20}")) {
            return IS_OK;
        }
        return GetResUtils.getString(context, "edf_check_password_tips");
    }
}
