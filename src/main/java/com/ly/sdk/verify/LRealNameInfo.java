/*
 * Parses a real-name verification result from JSON into three read-only values.
 */
package com.ly.sdk.verify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名信息；realNameAgeType不小于5为成年
 */
public class LRealNameInfo
{
    private boolean realname;
    private int age;
    private int realNameAgeType;

    /**
     * {"realname":bool,"age":int,"realNameAgeType":int}；无法解析时为null
     */
    public static LRealNameInfo parseFromJson(String json)
    {
        try
        {
            JSONObject object = new JSONObject(json);
            LRealNameInfo info = new LRealNameInfo();
            // The opt getters give false or 0 for missing or mistyped fields, so only unparseable
            // text yields null.
            info.realname = object.optBoolean("realname");
            info.age = object.optInt("age");
            info.realNameAgeType = object.optInt("realNameAgeType");
            return info;
        }
        catch(JSONException e)
        {
            // Callers must check for null, for example when the text is a JSON array.
            return null;
        }
    }

    public boolean isRealname()
    {
        return realname;
    }

    public int getAge()
    {
        return age;
    }

    public int getRealNameAgeType()
    {
        return realNameAgeType;
    }
}
