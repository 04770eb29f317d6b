/*
 * Holds the SDK's process-wide login, session, URL and UI-flag state as public static fields that
 * login, float-view and web-bridge code read and write directly. It also holds fixed dialog tags,
 * permission request codes and QR-code state strings. The one method, resetMsg, clears only the
 * per-session subset when a login ends. Fields it leaves alone keep their last values across a
 * logout, for example user ids, agreement URLs, the buoy list and the third-party app ids.
 */
package com.torrevan.logic.configs;

import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.login.bean.RealNameInfo;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.FloatViewConfig;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.view.LoginViewManager;

import java.util.List;

/**
 * Has no instance state: every member is static, so each value is shared by the whole process and
 * by every caller that touches it.
 */
public class Global {

    // 弹窗标识
    public static final String ACCOUNTEXITGAMEDIALOG = "ACCOUNTEXITGAMEDIALOG";
    /**
     * The dialog tags are plain strings with mixed casing (some upper case, one all lower case),
     * so a lookup must use the constant rather than retype the text.
     */
    public static final String AUTHORIZEPHONEDIALOG = "AUTHORIZEPHONEDIALOG";
    public static final String CANCELLATIONACCOUNTDIALOG = "CancellationAccountDialog";
    public static final String CONFIRMDIALOG = "ConfirmDialog";
    public static final String CONTACTBINDMOBILEDIALOG = "ContactBindMobileDialog";
    public static final String ERROREXCEPTIONTIPSDIALOG = "ErrorExceptionTipsDialog";
    public static final String EXITDIALOG = "ExitDialog";
    public static final String LOGINAUTOLOGINDIALOG = "LoginAutoLoginDialog";
    public static final String LOGINEMAILINPUTCODEDIALOG = "LoginEmailInputCodeDialog";
    public static final String LOGINEMAILREGISTEREDDIALOG = "LoginEmailRegisteredDialog";
    public static final String LOGINEMAILSETTINGPSDDIALOG = "LoginEmailSettingPsdDialog";
    public static final String PAYMENTTIPSDIALOG = "PAYMENTTIPSDIALOG";
    public static final String PRIVACYCHECKDIALOG = "privacycheckdialog";
    public static final String PRIVACYDIALOG = "PrivacyDialog";
    public static final String TOKENINVALIDDIALOG = "TokenInvalidDialog";
    public static final String VERIFICATIONCODEDIALOG = "VerificationCodeDialog";

    /**
     * A fixed tag whose value equals its own name.
     */
    public static final String PREFIX = "PREFIX";

    // PC扫码登录/支付状态
    public static final String PC_QRCODE_STATE_CONFIRM = "CONFIRM";
    /**
     * The name says pay-finish but the value is "PRE_ORDER"; any comparison sees only the value.
     */
    public static final String PC_QRCODE_STATE_PAY_FINISH = "PRE_ORDER";
    public static final String PC_QRCODE_STATE_SUCCESS = "SUCCESS";
    /**
     * Not final despite the constant-style name; it starts empty and is meant to be overwritten at
     * run time.
     */
    public static String PC_QRCODE_STATE_PAY_UUID = "";

    /**
     * 记录apk的信息，由于此类在logic项目中不能包含隐私弹窗的功能所以这里的包名不能用BuildConfig中的
     */
    public static String APP_PACKAGE_NAME = "";

    //抖音的sdkOpenId
    public static String DOUYIN_SDKOPENID ="";
    //调用需要打开相册权限的申请回调
    public static final int WB_REQUEST_ALBUM_CODE = 101;

    //调用需要打开相机权限的申请回调
    public static final int PC_REQUEST_CAMERA_CODE = 100;

    // 是否已经同意运营的协议
    public static boolean agreementState = false;
    // 是否记录点击弹窗隐私协议时的状态
    public static boolean clickAgreement = false;

    // 游戏屏幕方向
    public static int GAME_SCREEN_ORIENTATION;

    // 是否能手动点击关闭公告
    public static boolean isForceAgreementAlert;

    /**
     * Defaults to false until some other code sets it.
     */
    public static boolean IS_REALME_DEVICE = false;

    // 接入登录方分配给每个游戏的唯一标识
    public static String sUniqueAppId = "";
    // 属于此游戏唯一的Token加密密钥
    public static String sEbuTokenSecretKey = "";

    /**
     * resetMsg clears this id back to an empty string on logout.
     */
    public static String OPPO_SSOID = "";
    /**
     * Unlike OPPO_SSOID, this one is not touched by resetMsg, so it survives a logout.
     */
    public static String OPPO_APP_SECRET = "";


    // 用户中心的webView
    public static WebManagerCenterActivity sWebManagerCenterActivity = null;

    //点击V广播，返回游戏的红包地址
    public static String redPaperAddress;

    /**
     * 301 and 302 are a pair of distinct result codes, one for agreeing and one for cancelling.
     */
    public static final int Agree_Confidentiality_301 = 301;
    public static final int Cancel_Confidentiality_302 = 302;

    //悬浮球相关配置
    public static FloatViewConfig floatViewConfig;

    public static String WEIXIN_SECRET = ""; // 微信接口密钥

    // 微信第三方登录
    public static String WECHAT_APPID = "";  // 微信获取code

    // QQ登录
    public static String QQ_SECRET = ""; //QQ密钥
    public static String QQ_APPID = ""; //QQ id



    // 头条SDK缓存参数
    public static String TOUTIAO_AID = ""; // 头条AID
    public static String TOUTIAO_APPNAME = ""; // 头条 应用名称
    public static String TOUTIAO_CHANNEL = ""; // 渠道号
    public static int TOUTIAO_REPORT_FLAG = 1; // 是否初始化上报数据  默认为 1   1开启 ，0 关闭


    /**
     * Has no initializer, so it reads as 0 until set.
     */
    public static int tokenLoginState; // 流转登录状态


    // 用户信息
    public static String USER_TOKEN = "";
    /**
     * This is a separate field from the String userId below. Nothing here links the two, so
     * setting one does not update the other.
     */
    public static long USER_ID;
    public static String serviceUrl;//绑定手机号的h5地址，和忘记密码的地址都需要携带token拼接到b后面
    /**
     * Has no initializer, so it reads as 0, meaning not a token-handoff login, until set.
     */
    public static int isHistoryTokenLogin;//0是不是流转登录，1是流转登录
    public static String gameConventionUrl;  //游戏公约
    public static String buoyMainUrl; //新悬浮窗地址
    public static String buoyIconUrl;  //新悬浮窗图标地址
    /**
     * Defaults to false, so no red point shows until a config sets it.
     */
    public static boolean isShowBuoyRedPoint;
    public static String userCenterUrl;

    public static String userName;
    public static String userId;
    public static String userMobile; //悬浮窗手机绑定
    /**
     * Null until clickFloatMenu in FloatJsBridge replaces it with the list parsed from the page.
     * getFloatMenu serializes it back. resetMsg does not clear it.
     */
    public static List<BuoyConfigsBean.BuoysBean> mBuoyList; //新悬浮窗列表
    public static String userAgreementUrl;//用户协议
    public static String userPrivacyAgreementUrl; //用户隐私协议
    public static String childRuleUrl;//儿童协议
    public static String retrievePasswordUrl;//找回密码
    /**
     * Off by default; stays false until a config turns the buoy on.
     */
    public static boolean buoySwitch = false;
    public static String authorizationAgreementUrl;
    public static String secrecyUrl = ""; // 用户隐私政策链接
    /**
     * Has no initializer, so it is null rather than empty until set.
     */
    public static String PHONE_NUMBER;

    //我的-积分logo显示
    public static boolean isShowLogo = true;
    public static boolean isShowBindMobile = false;
    public static boolean isShowContactBindMobile = false;

    //一键号码登录是否需要输入密码--用于注册，用于支持这个逻辑：如果输入过密码就不需要再走输入密码这一行
    public static boolean isCanAuthorizationMobile = false;

    // 是否是从"用户中心"直接进入"游戏公约弹窗"
    public static boolean isComeUserCenter = false;

    //一键登录的秘钥
    public static String ONE_KEY_SECRET = "";
    //忘记密码的开关 用于是否关闭在切换账号那显示忘记密码按钮
    public static boolean isOpenRetrievePassword = true;

    //oppo兜底返回登录界面

    public static boolean isShowBackLogin = true;

    public static boolean isShowOtherBackLogin = true;

    public static boolean isShowPrivacyAgain = false;

    /**
     * Kept as the string "0" rather than a boolean, so checks must compare strings.
     */
    public static String h5ScanCodeSwitch = "0";

    public static boolean isOppoPluginBrand = false;

    //判断是否初次打开协议弹窗
    public static boolean isFirstOpenAgreement = false;

    public static boolean isTouristLogin = false;

    // 玩家是否选择过平台币/支付宝
    public static boolean isPayChannelSelected = false;

    //自动登录
    public static boolean isAutoLogin = true;

    //用户信息是否激活 0未激活 1激活
    public static int activeStatus = -1;

    // 玩家实名信息
    public static RealNameInfo sRealNameInfo = null;


    //是否展示协议弹窗--用于oppo、三登、confirm登录，勾选协议一键登录的逻辑--
    // 该功能点cancellationAndRevocationRegisterAgreement（注销登录账号、撤销注册协议），支持默认不勾选；跳转链接后，勾选协议；且无密码登录的情况，需要勾选并输入过密码才能勾选协议，不走无密码登录流程；
    public static boolean isShowAgreement = false;


    //重置登录相关的信息
    public static void resetMsg(){
        // Reset to an empty string rather than null, so String methods called on it do not throw,
        // and TextUtils.isEmpty reports no token.
        Global.USER_TOKEN = "";
        Global.sRealNameInfo = null;
        // Clears the shared library's login flag in step with this class, so both report logged
        // out.
        ConstantUtils.isLogin = false;
        Global.redPaperAddress = null;
        Global.floatViewConfig = null;
        Global.OPPO_SSOID = "";
        // Runs after the static fields are cleared and hands the rest of the reset to the
        // LoginViewManager singleton.
        LoginViewManager.getInstance().clear();
    }


}
