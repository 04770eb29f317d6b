/*
 * Stores and reads the three MSA device ids (OAID, VAID, AAID) in a SharedPreferences file named
 * edfadeviceids. initMiit must run first: it captures the application context on the singleton and
 * starts the id lookup through MiittHelper. Until then, getMSADeviceId returns null and
 * saveMSADeviceId does nothing. The singleton uses double-checked locking on a volatile field.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Application;
import android.content.Context;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * MSA设备标识：由MiittHelper获取，保存在edfadeviceids
 */
public class MSADeviceIdUtil {
    private static final String XML_FILE_NAME = "edfadeviceids";
    private static volatile MSADeviceIdUtil instance;
    private Context mContext;

    private MSADeviceIdUtil() {
    }

    public static MSADeviceIdUtil getInstance() {
        if (instance == null) {
            synchronized (MSADeviceIdUtil.class) {
                if (instance == null) {
                    instance = new MSADeviceIdUtil();
                }
            }
        }
        return instance;
    }

    public static void initMiit(Application application) {
        // Keeps the application context rather than an activity; this is set before MiittHelper
        // runs, because the getter and the save both depend on it.
        getInstance().mContext = application.getApplicationContext();
        new MiittHelper(new MiittHelper.AppIdsUpdater() {
            @Override
            public void onIdsValid(String ids) {
                LogUtils.i("EDF", "MSA ids: " + ids);
            }
        }).getDeviceIds(application, true, true, true);
    }

    /**
     * 未初始化时为null
     */
    public HashMap<String, String> getMSADeviceId() {
        // Returns null, not an empty map, before initMiit, so callers must check.
        if (mContext == null) {
            return null;
        }
        // Once initialised, the map always has these three keys, each holding whatever
        // SharedPreferencesUtils returns for it, stored or not.
        HashMap<String, String> map = new HashMap<>();
        map.put("MSA_OAID", SharedPreferencesUtils.getStringValueFormXML(mContext, XML_FILE_NAME, "MSA_OAID"));
        map.put("MSA_VAID", SharedPreferencesUtils.getStringValueFormXML(mContext, XML_FILE_NAME, "MSA_VAID"));
        map.put("MSA_AAID", SharedPreferencesUtils.getStringValueFormXML(mContext, XML_FILE_NAME, "MSA_AAID"));
        return map;
    }

    public void saveMSADeviceId(String oaid, String vaid, String aaid) {
        // Dropped silently before initMiit; each id is then saved with its own call.
        if (mContext == null) {
            return;
        }
        SharedPreferencesUtils.saveValueToXML(mContext, XML_FILE_NAME, "MSA_OAID", oaid);
        SharedPreferencesUtils.saveValueToXML(mContext, XML_FILE_NAME, "MSA_VAID", vaid);
        SharedPreferencesUtils.saveValueToXML(mContext, XML_FILE_NAME, "MSA_AAID", aaid);
    }
}
