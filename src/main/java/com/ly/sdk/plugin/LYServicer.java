/*
 * Singleton reporting that no SDK customer service exists: supportServicer always returns false,
 * and the show and hide calls only write an error log.
 */
package com.ly.sdk.plugin;

import com.ly.sdk.UserExtraData;
import com.ly.sdk.log.Log;

/**
 * SDK自有客服：本包没有，客服由渠道提供
 */
public class LYServicer
{
    private static final LYServicer instance = new LYServicer();

    public static LYServicer getInstance()
    {
        return instance;
    }

    /**
     * Callers should check this first, because the show methods produce nothing visible.
     */
    public boolean supportServicer()
    {
        return false;
    }

    public void showServicer(UserExtraData userData)
    {
        Log.e("LYSDK", "showServicer: no SDK servicer");
    }

    public void showServicerFloat(UserExtraData userData)
    {
        Log.e("LYSDK", "showServicerFloat: no SDK servicer");
    }

    public void hideServiceFloat()
    {
        Log.e("LYSDK", "hideServiceFloat: no SDK servicer");
    }
}
