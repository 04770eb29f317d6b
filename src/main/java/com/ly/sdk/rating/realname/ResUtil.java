/*
 * Adds to GetResUtils a lookup of a string by resource id through the given context.
 */
package com.ly.sdk.rating.realname;

import android.content.Context;

import com.torrevan.baselib.utils.GetResUtils;

/**
 * 按名称取资源；getStringId 继承自GetResUtils
 */
public class ResUtil extends GetResUtils
{
    public static String getStringFromRes(Context context, int id)
    {
        return context.getString(id);
    }
}
