/*
 * Holds the API hosts and endpoint paths. Relative paths start with '/' and end with '?', so
 * RequestHttp can append its query string directly and prefix a host. BASE_URL_HOST is non-final
 * because RequestHttp.validateBackupDomain overwrites it before every POST and UPOST.
 * PAY_MEDIAREPORT_INIT is the one absolute URL, and it bypasses that host choice.
 */
package com.torrevan.logic.http;

public class URLConstant {

    /**
     * This starting value only matters until the first POST or UPOST, because validateBackupDomain
     * replaces it then.
     */
    public static String BASE_URL_HOST = "https://sdkapi.vendor.example";
    /**
     * Used in place of BASE_URL_HOST whenever DebugHelper reports debug on, after being passed
     * through AssetsUtils.getHost.
     */
    public static final String TEST_BASE_URL_HOST = "https://sdktest.vendor.example";

    //用户游客登录接口
    public static final String TOURIST_LOGIN = "/login/user/login/visitor?";
    //账号密码登录
    public static final String ACCOUNT_PSD_LOGIN = "/login/user/login/customer?";
    //账号密码注册
    public static final String ACCOUNT_PSD = "/login/user/register/customer?";

    //初始化
    public static final String SDK_INIT = "/login/user/init?";
    /**
     * Token 登录游戏
     */
    public static final String TOKEN_LOGIN = "/login/token/login?";
    //微信登录
    public static final String WECHAT_LOGIN = "/login/user/login/wechat?";
    //QQ登录
    public static final String QQ_LOGIN = "/login/user/login/qq?";
    //极简一键登录
    public static final String ONE_KEY_LOGIN = "/login/user/login/onekey?";
    //手机号验证码一键登录
    public static final String PHONE_VERIFY_CODE_LOGIN = "/login/user/login/mobile?";
    //绑定手机号
    public static final String BIND_PHONE_NUM = "/login/user/bind/mobile?";
    //绑定第三方账号
    public static final String BIND_THIRD_PARTY = "/login/user/bind/third?";
    //TapTap 登录
    public static final String TAP_TAP_LOGIN = "/login/user/login/third/tap_tap?";
    //XJ 联盟登录
    public static final String XJ_LEAGUE_LOGIN = "/login/user/login/xjLeague?";
    //oppo联运登录
    public static final String OPPO_LOGIN = "/login/user/login/third/oppo?";
    //抖音联运登录
    public static final String BYTE_DANCE_DOUYIN_LOGIN = "/login/user/login/third/byte_dance?";

    public static final String BYTE_DANCE_MINIGAME_CODE_LOGIN = "/login/user/login/byteDanceMiniGame?";
    public static final String BYTE_DANCE_GET_GAME_CODE = "/login/user/login/byte_dance/gameCode?";

    //发送验证码
    public static final String SEND_VERIFY_CODE = "/login/verifyCode/send?";

    public static final String DEVICE_INFO_REPORT = "/login/device/android/report?";

    public static final String INIT_PAY = "/charge/pay/payInit?";

    /**
     * 支付预下单
     */
    public static final String PRE_ORDER_PAY = "/charge/pay/preOrder?";

    /**
     * 请求支付结果
     */
    public static final String PAY_CONSULT = "/charge/pay/queryResult?";

    public static final String GET_BUOY_CONFIGS = "/login/other/buoy?";
    public static final String GET_OAID_CHECK = "/login/other/oaidCheck?";
    /**
     * Unlike the final paths, this and some later paths are mutable statics that any code can
     * reassign.
     */
    public static String FIRST_ACTIVATION_REPORT = "/login/user/activation/report?";
    public static String GET_PRIVACY_TEXT = "/login/user/getTipsAgreement?";
    public static String UPDATE_AGREE_PRIVACY = "/login/user/agreement/save?";
    public static String PAY_REFERER = "";
    //阿里云日志SLS
    public static final String GET_ALIYUN_SLS_TOKEN = "/login/other/slsToken?";

    /**
     * Absolute, so neither the debug switch nor the backup switch applies. mediareportInit
     * replaces only its host prefix with the AssetsUtils.getHost value.
     */
    public static final String PAY_MEDIAREPORT_INIT = "https://bireport.vendor.example/api/sdk/report_verification";
    public static final String ROLE_INFO_REPORT = "/login/roleInfo/event/report?";
    /**
     * 活动激活码绑定
     */
    public static String BIND_ACTIVATION_CODE = "/login/activeCode/bind?";
    /**
     * 点击用户数据上报
     */
    public static final String REPORT_CLICK_USER = "/login/click/user?";
    /**
     * PC 扫码登录
     */
    public static String UPDATE_PC_SCAN_CODE_LOGIN = "/login/pc/scanCode/login?";
    /**
     * 获取授权码
     */
    public static final String GET_AUTHORIZATION_CODE = "/login/authorization/code/generate?";
    /**
     * PC 扫码支付
     */
    public static String UPDATE_PC_SCAN_CODE_PAY = "/charge/pay/pc/scanCode/preOrder?";
    /**
     * 通行证绑定手机号-第一步：获取手机验证码
     */
    public static final String CONTACT_BIND_SEND_VERIFY_CODE = "/login/sms/v2/verifyCode/send?";
    /**
     * 通行证绑定手机号-第二步：（旧手机）校验验证码
     */
    public static final String CONTACT_BIND_FIRST_BIND = "/login/user/contactInfo/firstBind?";
    /**
     * 通行证绑定手机号-第三步：(新手机）校验验证码绑定
     */
    public static final String CONTACT_BIND_SECOND_BIND = "/login/user/contactInfo/secondBind?";
}
