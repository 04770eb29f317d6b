/*
 * Returns the zip archive comment of the installed APK as the channel attribution string. It opens
 * the file at sourceDir and closes it again through try-with-resources.
 */
package com.tormerel.jtlyanalyticsV2.plgin.gbsdk.reader;

import android.content.Context;
import android.util.Log;

import java.util.zip.ZipFile;

/**
 * 读取写在APK里的渠道归因数据（APK的zip注释）
 */
public class ChannelReader {

    /**
     * 没有写入或读取失败时为null
     */
    public static String getAttributionExFromApk(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            return apk.getComment();
        } catch (Exception e) {
            // Any failure is only logged, so callers get null here just as when the archive has no
            // comment.
            Log.w("ChannelReader", "read apk comment failed", e);
            return null;
        }
    }
}
