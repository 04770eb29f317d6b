/*
 * Checks camera availability by opening the default camera and releasing it at once; null or any
 * exception means unusable.
 */
package com.torrevan.logic.google.zxing.common;

import android.hardware.Camera;

/**
 * 扫码工具
 */
public class CommonUtil {

    /**
     * 摄像头能否打开
     */
    public static boolean isCameraCanUse() {
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            // Released right away so a later Camera.open can succeed.
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
