/*
 * Provides a per-device identifier: the system ANDROID_ID when usable, otherwise a random UUID
 * kept in private preferences, with both values cached in static fields.
 */
package com.zenvorio.gamety;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.UUID;

public final class LRDevice
{
    private static final String[] INVALID_ANDROID_IDS = {
            "0000000000000000"
    };

    private static String sAndroidId;
    private static String sDeviceId;

    public static final void init(Context context)
    {
        getAndroidId(context);
    }

    public static final String getAndroidId(Context context)
    {
        // A null or empty cached value triggers a fresh lookup, so a failed first read is retried
        // on the next call.
        if (TextUtils.isEmpty(sAndroidId))
        {
            sAndroidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return sAndroidId;
    }

    public static final String getDeviceId(Context context)
    {
        if (sDeviceId == null)
        {
            String androidId = getAndroidId(context);

            // An ID that is empty or listed in INVALID_ANDROID_IDS falls through to the stored or
            // generated ID.
            if (!TextUtils.isEmpty(androidId) && !Arrays.asList(INVALID_ANDROID_IDS).contains(androidId)) {
                sDeviceId = androidId;
                return androidId;
            }

            SharedPreferences preferences = context.getSharedPreferences("_lrgame_", Context.MODE_PRIVATE);
            sDeviceId = preferences.getString("device_id", null);

            if (!TextUtils.isEmpty(sDeviceId))
            {
                return sDeviceId;
            }

            // Generated only when nothing usable is stored; commit persists it so later runs read
            // it back from preferences instead of creating a new one.
            sDeviceId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("device_id", sDeviceId);
            editor.commit();
        }

        return sDeviceId;
    }
}
