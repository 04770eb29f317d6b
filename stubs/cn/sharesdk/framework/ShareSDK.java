// Stand-in for ShareSDK: the platforms by id and name, and each platform's developer settings.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, HashMap<String, Object>> devInfos = new HashMap<>();
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        devInfos.put(name, devInfo);
    }

    static HashMap<String, Object> getDevInfo(String name) {
        return devInfos.get(name);
    }

    /** The platforms with their client apps' packages; an unknown id gives null. */
    public static String platformIdToName(int id) {
        switch (id) {
            case 1: return "SinaWeibo";
            case 22: return "Wechat";
            case 23: return "WechatMoments";
            case 24: return "QQ";
            default: return null;
        }
    }

    public static Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name, name.startsWith("Wechat") ? "com.tencent.mm"
                    : name.equals("QQ") ? "com.tencent.mobileqq" : "com.sina.weibo");
            platforms.put(name, platform);
        }
        return platform;
    }
}
