/*
 * Keeps the server's real-name and tip texts in the preferences file edf_realname_text, one entry
 * per field named after that field, plus a version entry. It also holds the last bean in memory.
 * parseRealNameText writes and getRealnametext reads one key back. The in-memory bean is never
 * restored from storage, so after a restart getsRealNameTextBean returns null until
 * parseRealNameText runs again.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;

/**
 * 服务端下发的实名与防沉迷文案：按版本保存到本地，按key读取
 */
public class ParseTextUtils {
    private static final String XML_FILE_NAME = "edf_realname_text";
    /**
     * Set only by parseRealNameText, and it keeps even the empty fields that were not written to
     * storage.
     */
    private static RealNameTextBean sRealNameTextBean;

    /**
     * 保存文案及其版本；为空的文案不覆盖已保存的
     */
    public static boolean parseRealNameText(Context context, String version, RealNameTextBean bean) {
        if (context == null || bean == null) {
            return false;
        }
        // The bean is stored in memory before the file is written, so the two can differ. For
        // example, a null prohibitTips leaves the old stored text in place while the bean holds
        // null.
        sRealNameTextBean = bean;
        save(context, "agreement", bean.getAgreement());
        save(context, "prohibitTips", bean.getProhibitTips());
        save(context, "durationTips", bean.getDurationTips());
        save(context, "touristTips", bean.getTouristTips());
        save(context, "noticeTips", bean.getNoticeTips());
        // version passes through the same emptiness check, so an empty version keeps the
        // previously saved one.
        save(context, "version", version);
        return true;
    }

    private static void save(Context context, String key, String text) {
        if (!TextUtils.isEmpty(text)) {
            SharedPreferencesUtils.saveValueToXML(context, XML_FILE_NAME, key, text);
        }
    }

    /**
     * 已保存的文案，没有时为""
     */
    public static String getRealnametext(Context context, String key) {
        return SharedPreferencesUtils.getStringValueFormXML(context, XML_FILE_NAME, key);
    }

    public static RealNameTextBean getsRealNameTextBean() {
        return sRealNameTextBean;
    }
}
