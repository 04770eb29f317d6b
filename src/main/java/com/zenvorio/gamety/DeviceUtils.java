/*
 * Classifies the device vendor by substring matches on manufacturer and brand, checked in a fixed
 * order, with Other as the fallback.
 */
package com.zenvorio.gamety;

import android.os.Build;

/**
 * Tells the phone's vendor from Build, for the vendor-specific notch and permission paths.
 */
public class DeviceUtils {
    public enum AndroidPhoneType {
        HuaWei,
        XiaoMi,
        VIVO,
        OPPO,
        Other
    }

    public static AndroidPhoneType GetAndroidPhoneType() {
        // Both fields are joined and lowercased, so a match in either one counts. For example,
        // "HUAWEI" plus "HONOR" gives "huawei honor" and returns HuaWei; honor maps to HuaWei and
        // redmi to XiaoMi.
        String vendor = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        if (vendor.contains("huawei") || vendor.contains("honor")) {
            return AndroidPhoneType.HuaWei;
        } else if (vendor.contains("xiaomi") || vendor.contains("redmi")) {
            return AndroidPhoneType.XiaoMi;
        } else if (vendor.contains("vivo")) {
            return AndroidPhoneType.VIVO;
        } else if (vendor.contains("oppo")) {
            return AndroidPhoneType.OPPO;
        }
        return AndroidPhoneType.Other;
    }
}
