/*
 * Singleton facade the game calls for SDK work: init, login and logout, payment, protocol and
 * notice pages, customer service, account binding, event reporting and file preloading. Most entry
 * points record the call with DebugTools, often report it to DetectionTools, then hand the work to
 * a plugin singleton (LYUser, LYPay, LYNotice, LYServicer and others), usually posted through
 * LYSDK.runOnMainThread. init installs an LYSDKListener that turns LYSDK's login, logout and
 * numeric result events into calls on the game's LYInitListener, always on the main thread. login
 * shows a pre-login announcement whose dismissal starts the channel login; a successful login
 * result shows a post-login announcement whose dismissal completes the login. The isSwitchAccount
 * flag is shared between the login-result handling and that dismissal, and showBindUserView and
 * unbindUserInfo store the game's callbacks in public fields.
 */
package com.ly.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormerel.jtlyanalyticsV2.Point;
import com.ly.sdk.LYSDK;
import com.ly.sdk.LYSDKExt;
import com.ly.sdk.LYSDKParam;
import com.ly.sdk.MPPayParams;
import com.ly.sdk.PayParams;
import com.ly.sdk.SDKParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.analytics.ActivationReportTool;
import com.ly.sdk.analytics.AnalyticsUtil;
import com.ly.sdk.analytics.UDAgent;
import com.ly.sdk.base.IShowSdkUiCallBack;
import com.ly.sdk.eventlog.DetectionTools;
import com.ly.sdk.eventlog.GameEvent;
import com.ly.sdk.eventlog.GameRoleData;
import com.ly.sdk.eventlog.LYProPertiesType;
import com.ly.sdk.eventlog.LYSDKEventV2;
import com.ly.sdk.eventlog.StatisticsTools;
import com.ly.sdk.log.DebugTools;
import com.ly.sdk.log.Log;
import com.ly.sdk.notice.AnnouncementType;
import com.ly.sdk.notice.IAnnouncementListener;
import com.ly.sdk.notice.NoticeDataParams;
import com.ly.sdk.plugin.LYLb;
import com.ly.sdk.plugin.LYNotice;
import com.ly.sdk.plugin.LYPay;
import com.ly.sdk.plugin.LYProtocol;
import com.ly.sdk.plugin.LYScanQrCode;
import com.ly.sdk.plugin.LYServicer;
import com.ly.sdk.plugin.LYUpdate;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.plugin.LYXjlmTool;
import com.ly.sdk.plugin.MPPay;
import com.ly.sdk.plugin.MPPayAccOnly;
import com.ly.sdk.protocol.IPrivacySettingListener;
import com.ly.sdk.protocol.IProtocolListener;
import com.ly.sdk.protocol.LYBindUserInfoActivity;
import com.ly.sdk.protocol.LYProtocolActivity;
import com.ly.sdk.protocol.LYProtocolDialog;
import com.ly.sdk.qrcode.IScanQrCodeListener;
import com.ly.sdk.rating.LYRatingSystemConfig;
import com.ly.sdk.rating.realname.ResUtil;
import com.ly.sdk.utils.GUtils;
import com.ly.sdk.utils.Installation;
import com.ly.sdk.utils.LYAliyunSLS;
import com.ly.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * =====================================================
 * <p/>
 * 描述：平台API
 * <p/>
 * =====================================================
 */
public class LYPlatform
{
    /**
     * Created on the first getInstance call and reused after that; the private constructor means
     * getInstance is the only way to obtain it.
     */
    private static LYPlatform instance;
    /**
     * Decides which branch LoginResultRunnable takes: when true, a login result is handled as an
     * account switch. Only the post-login announcement's dismiss handler resets it to false, so
     * the successful-switch and failed-switch paths leave it as they found it.
     */
    boolean isSwitchAccount = false;
    /**
     * showBindUserView writes the game's callback here, replacing any earlier one. Within this
     * class the field is only written; the failure paths in showBindUserView call the parameter
     * directly.
     */
    public ICloseCallback mCloseCallback = null;//绑定账号回调
    /**
     * unbindUserInfo writes the game's callback here, replacing any earlier one; this class only
     * writes the field.
     */
    public ICloseCallback mUnbindCallback = null;//解绑账号回调

    /**
     * Private so that callers must go through getInstance.
     */
    private LYPlatform()
    {
    }

    public static LYPlatform getInstance()
    {
        // Builds the instance lazily on first use; every later call returns the same object.
        if(instance == null)
        {
            instance = new LYPlatform();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(final Activity context, final LYInitListener callback, ILYExtPlugTool extPlugTool)
    {
        // Installs an extension plug tool on LYSDK, then runs the two-argument init. The delegate
        // records "init" again, so this path logs the interface call twice.
        DebugTools.getInstance().addInterfaceCall("init", "");

        if(callback == null)
        {
            // A null listener returns before the plug tool is set, so the rejected call changes
            // nothing on LYSDK.
            Log.d("LYSDK", "LYInitListener must be not null.");
            return;
        }

        // Set before delegating so that LYSDK already holds the tool when its init and onCreate
        // run.
        LYSDK.getInstance().setExtPlugTool(extPlugTool);

        init(context, callback);
    }

    public void init(final Activity context, final LYInitListener callback)
    {
        // The log service's init-start report that follows runs before the listener null check, so
        // even a call rejected for a null listener is reported as an init start.
        DebugTools.getInstance().addInterfaceCall("init", "");
        /********************************** 阿里云日志服务 ***********************************/
        LYAliyunSLS.init_start(context, new HashMap<>());

        if(callback == null)
        {
            // With no listener there is nowhere to deliver results, so nothing past this point
            // runs: no SDK listener is installed and LYSDK is neither initialised nor created.
            Log.d("LYSDK", "LYInitListener must be not null.");
            return;
        }

        try
        {
            // The listener is installed before LYSDK.init so that codes 1 or 2 raised during init
            // already find it. Each callback only posts a Runnable to the main thread, so the
            // game's LYInitListener is always called on the main thread and never on the thread
            // that raised the event.
            Log.d("LYSDK", "调用初始化===========");
            /**
             * 实现LYSDK的回调接口，结果在主线程中分发给游戏
             */
            LYSDK.getInstance().setSDKListener(new LYSDKListener()
            {
                @Override
                public void onLogin(UToken authResult)
                {
                    // The token is captured now, but whether it counts as a login or an account
                    // switch is decided when the Runnable runs, by reading isSwitchAccount at that
                    // moment.
                    LYSDK.getInstance().runOnMainThread(new LoginResultRunnable(authResult));
                }

                @Override
                public void onLogout()
                {
                    // Logout needs no data; LogoutRunnable does the ordering of game callback,
                    // event and role-data clearing.
                    LYSDK.getInstance().runOnMainThread(new LogoutRunnable());
                }

                @Override
                public void onResult(int retCode, String msg)
                {
                    // Init, login, pay and exit outcomes that arrive as a numeric code are all
                    // sorted by ResultRunnable.
                    LYSDK.getInstance().runOnMainThread(new ResultRunnable(retCode, msg));
                }

                /**
                 * 初始化成功后回调游戏
                 */
                private void initNotice()
                {
                    // Success is always reported as code 1 with an empty message; any message that
                    // came with result code 1 is dropped.
                    callback.onInitResult(1, "");
                }

                // Carries the code and message across the thread hop: it is built on the thread
                // that raised the event and run on the main thread.
                class ResultRunnable implements Runnable
                {
                    final int code;
                    final String msg;

                    ResultRunnable(int code, String msg)
                    {
                        this.code = code;
                        this.msg = msg;
                    }

                    @Override
                    public void run()
                    {
                        // Result codes handled here: 1 ends init with success, 2 ends init with
                        // failure, 4 is a login success, 5 is a login failure, 10 is reported to
                        // the log service as a charge success, 11, 33, 34 and 35 are reported as
                        // charge failures, and 36 and 37 are the exit result. Any other code is
                        // dropped without a callback.
                        switch(code)
                        {
                            case 1:
                                // The setup steps share one try with an empty catch: if any
                                // throws, the steps after it are skipped, yet the game still gets
                                // its success callback and the log service still receives
                                // init_complete. This path stores the protocol flag as true and
                                // marks privacy as checked, so a successful init also records
                                // those two states.
                                try
                                {
                                    AnalyticsUtil.initThirdAnalytics();
                                    LYSDKEventV2.sdkEventSdkActivate();
                                    LYProtocolDialog.saveIsProtocol(LYSDK.getInstance().getApplication(), true);
                                    LYLb.getInstance().setPrivacyChecked();
                                    //支持友盟统计
                                    UDAgent.getInstance().init(LYSDK.getInstance().getApplication());
                                    GUtils.setWebViewUA(LYSDK.getInstance().getApplication());
                                }
                                catch(Exception e)
                                {

                                }
                                initNotice();
                                LYAliyunSLS.init_complete(context, new HashMap<>());
                                break;
                            case 2:
                                // The init failure message is handed to the game as it arrived,
                                // with no log-service report on this path.
                                callback.onInitResult(2, msg);
                                break;
                            case 4:
                                // The game receives whatever token LYSDK holds at this moment,
                                // null included; nothing from the message is used.
                                callback.onLoginResult(4, LYSDK.getInstance().getUToken());
                                break;
                            case 5:
                                // The failure is sent to the log service and the event log before
                                // the game hears of it, and the game gets a null token. The
                                // channel value is joined to an empty string to form the text
                                // argument.
                                LYAliyunSLS.login_fail(context, 5, msg);
                                LYSDKEventV2.sdkEventLoginFail("5", msg, LYSDK.getInstance().getCurrChannelself() + "");
                                callback.onLoginResult(5, null);
                                break;
                            case 10:
                                // The game is told first, then the log service, then purchase
                                // statistics built from the pay parameters StatisticsTools cached.
                                // The cache is cleared afterwards, so a second code 10 with no
                                // fresh pay in between sends only the game callback and the
                                // log-service success, not the same order again.
                                callback.onPayResult(10, msg);
                                LYAliyunSLS.charge_success(context);
                                PayParams payParams = StatisticsTools.getCachePayParams();
                                if(payParams != null)
                                {
                                    StatisticsTools.purchase(true, payParams.getPrice(), payParams.getOrderID());
                                    // Currency is fixed as CNY, role level and power are made text
                                    // by concatenation, and an empty string is passed between the
                                    // game order id and the SDK order id.
                                    LYSDKEventV2.sdkInitiatedSuccess(LYSDK.getInstance().getContext(), payParams.getPrice(), "CNY", payParams.getVip(), payParams.getRoleLevel() + "", payParams.getRolePower() + "", payParams.getGameOrderId(), "", payParams.getOrderID(), payParams.getProductId());
                                    StatisticsTools.savePayParams(null);
                                }
                                break;
                            case 11:
                                // Codes 11, 33, 34 and 35 share one shape: the game is told, then
                                // the log service gets the same code and message. Unlike code 10,
                                // the cached pay parameters are left in place.
                                callback.onPayResult(11, msg);
                                LYAliyunSLS.charge_fail(LYSDK.getInstance().getContext(), 11, msg);
                                break;
                            case 33:
                                callback.onPayResult(33, msg);
                                LYAliyunSLS.charge_fail(LYSDK.getInstance().getContext(), 33, msg);
                                break;
                            case 34:
                                callback.onPayResult(34, msg);
                                LYAliyunSLS.charge_fail(LYSDK.getInstance().getContext(), 34, msg);
                                break;
                            case 35:
                                callback.onPayResult(35, msg);
                                LYAliyunSLS.charge_fail(LYSDK.getInstance().getContext(), 35, msg);
                                break;
                            case 36:
                            case 37:
                                // Both exit codes are passed to the game unchanged; exitSDK hands
                                // 36 to LYSDK.onExit when the channel has no exit support of its
                                // own.
                                callback.onExit(code);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // The game's onLogout runs first, then the logout event is logged, and the cached
                // role data is cleared only after the game's callback has returned.
                class LogoutRunnable implements Runnable
                {
                    @Override
                    public void run()
                    {
                        callback.onLogout();
                        LYSDKEventV2.sdkEventLogout();
                        GameRoleData.clearGameRoleInfo();
                    }
                }

                // Same steps in the same order as LogoutRunnable.
                class SecondLogoutRunnable implements Runnable
                {
                    @Override
                    public void run()
                    {
                        callback.onLogout();
                        LYSDKEventV2.sdkEventLogout();
                        GameRoleData.clearGameRoleInfo();
                    }
                }

                // Routes one login result: a switch success goes straight to the game, a failure
                // goes to the game at once, and a normal success waits for the post-login
                // announcement to be dismissed.
                class LoginResultRunnable implements Runnable
                {
                    final UToken authResult;

                    LoginResultRunnable(UToken authResult)
                    {
                        this.authResult = authResult;
                    }

                    @Override
                    public void run()
                    {
                        // A null token produces no callback at all, neither success nor failure,
                        // so a game waiting on login is not answered here.
                        if(authResult == null)
                        {
                            return;
                        }

                        //如果是切换账号回调
                        if(isSwitchAccount)
                        {
                            // A successful switch skips the post-login announcement and reaches
                            // the game at once; the flag stays set because only the dismiss
                            // handler clears it.
                            if(authResult.isSuc())
                            {
                                callback.onSwitchAccount(authResult);
                            }
                            else
                            {
                                // A failed switch is shown to the game as a logout followed by a
                                // login failure with code 5, in that order, and both log reports
                                // carry fixed messages rather than any detail from the token.
                                callback.onLogout();
                                callback.onLoginResult(5, null);
                                LYAliyunSLS.login_fail(context, 5, "融合切换账号登录失败");
                                LYSDKEventV2.sdkEventLoginFail("5", "切换账号登录失败", "U8");
                            }
                        }
                        else
                        {
                            //如果不是切换账号回调，则为登录回调
                            if(!authResult.isSuc())
                            {
                                // A failed normal login returns before the announcement, so the
                                // game's login failure arrives immediately with a null token.
                                callback.onLoginResult(5, null);
                                LYAliyunSLS.login_fail(context, 5, "融合登录失败");
                                LYSDKEventV2.sdkEventLoginFail("5", "登录失败", "U8");
                                return;
                            }

                            // The login is reported to the event log and the log service now, but
                            // the game is not told yet: the post-login announcement (scene 2,
                            // face-photo location 1) has to be dismissed first.
                            LYSDKEventV2.sdkEventLogin();
                            LYAliyunSLS.login_success(context);
                            NoticeDataParams dataParams = new NoticeDataParams();
                            dataParams.setSdkAccountId(authResult.getUserID() + "");
                            dataParams.setRoleId(GameRoleData.getRoleDataInstance().getRoleId());
                            dataParams.setGameLanguage(Locale.getDefault().getLanguage());
                            dataParams.setGameRegion(Locale.getDefault().getCountry());
                            dataParams.setSceneId("2");
                            dataParams.setPlatform("2");
                            String channelSortId = LYSDK.getInstance().getChannelSortId();
                            // A null sort id becomes an empty string so the notice request never
                            // carries null for it; login and showNotice apply the same guard.
                            if(channelSortId == null)
                            {
                                channelSortId = "";
                            }

                            dataParams.setChannelSortId(channelSortId);
                            dataParams.setFacePhotoLocation(1);

                            // Unlike the pre-login announcement in login, this request also
                            // carries the account id from the token and the role id from
                            // GameRoleData.
                            LYNotice.getInstance().showAnnouncement(dataParams, new IAnnouncementListener()
                            {
                                @Override
                                public void onAnnouncementShow(AnnouncementType type, HashMap<String, Object> extra)
                                {
                                    try
                                    {
                                        // A null extra map is replaced with an empty one so the
                                        // face-photo event always receives a map; any exception is
                                        // printed and kept from reaching LYNotice.
                                        if(extra == null)
                                        {
                                            extra = new HashMap<String, Object>();
                                        }

                                        if(AnnouncementType.FACE_PHOTO == type)
                                        {
                                            LYSDKEventV2.sdkFacePhotoShow(LYSDK.getInstance().getContext(), extra);
                                        }
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAnnouncementClick(AnnouncementType type, HashMap<String, Object> extra)
                                {
                                    // A click opens the linked page through LYNotice with the type
                                    // and extra map unchanged.
                                    LYNotice.getInstance().jumpWebViewPage(type, extra);
                                }

                                @Override
                                public void onAnnouncementDismiss(int code, String msg)
                                {
                                    // Dismissing the post-login announcement is what completes a
                                    // login: the switch flag is cleared, then LYSDK is told of the
                                    // account switch (only when this login was one) and the login
                                    // success. The role data gets its account id from LYSDK's
                                    // current token, so a token must be held by this point. Only
                                    // then are the login events, purchase statistics and
                                    // activation report sent.
                                    boolean switched = LYPlatform.this.isSwitchAccount;
                                    // The flag is copied before it is cleared so both switch
                                    // checks below still see this login's value after the reset.
                                    LYPlatform.this.isSwitchAccount = false;
                                    if(switched)
                                    {
                                        LYSDK.getInstance().onSwitchAccount();
                                    }
                                    LYSDK.getInstance().onLoginSuccess();
                                    GameRoleData.getRoleDataInstance().setSdkAccountId(LYSDK.getInstance().getUToken().getUserID() + "");
                                    if(switched)
                                    {
                                        LYSDKEventV2.sdkEventSwitchAccount("success", "切换账号登录成功");
                                    }
                                    // Purchase statistics are sent with false and empty price and
                                    // order on each completed login.
                                    StatisticsTools.purchase(false, "", "");
                                    LYAliyunSLS.login_success(context);
                                    // The activation report posted by login before the channel
                                    // login is posted again here once the login completes.
                                    ActivationReportTool.getInstance(LYSDK.getInstance().getContext()).postActivationReport();
                                }

                                @Override
                                public void onAnnouncementDataTrack(JSONObject jsonObject)
                                {
                                    // H5 tracking data from the announcement is forwarded to the
                                    // event log with LYSDK's context.
                                    LYSDKEventV2.sdkH5Eventname(LYSDK.getInstance().getContext(), jsonObject);
                                }
                            });
                        }
                    }
                }
            });
            // LYSDK is initialised only after the listener is in place, then onCreate runs; a
            // throw from either lands in the catch below.
            LYSDK.getInstance().init(context);

            LYSDK.getInstance().onCreate();
        }
        catch(Exception e)
        {
            // This failure path calls the game directly on the current thread instead of going
            // through ResultRunnable, skips the log service, and passes the exception message as
            // given, which can be null.
            callback.onInitResult(2, e.getMessage());
            Log.e("LYSDK", "init failed.", e);
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public void login(final Activity context)
    {
        GUtils.canreadAndroid = true;
        DebugTools.getInstance().addInterfaceCall("login", "");
        /********************************** 阿里云日志服务 ***********************************/
        LYAliyunSLS.login_start(context);
        DetectionTools.detection_sdk_standard_login_api();
        // Pre-login announcement: scene 1, face-photo location 0, and no account or role id. The
        // channel login starts only when this announcement is dismissed, whatever the dismiss
        // code.
        NoticeDataParams dataParams = new NoticeDataParams();
        dataParams.setGameLanguage(Locale.getDefault().getLanguage());
        dataParams.setGameRegion(Locale.getDefault().getCountry());
        dataParams.setSceneId("1");
        dataParams.setPlatform("2");
        String channelSortId = LYSDK.getInstance().getChannelSortId();
        if(channelSortId == null)
        {
            channelSortId = "";
        }

        dataParams.setChannelSortId(channelSortId);
        dataParams.setFacePhotoLocation(0);

        LYNotice.getInstance().showAnnouncement(dataParams, new IAnnouncementListener()
        {
            @Override
            public void onAnnouncementShow(AnnouncementType type, HashMap<String, Object> extra)
            {
                try
                {
                    if(extra == null)
                    {
                        extra = new HashMap<String, Object>();
                    }

                    if(AnnouncementType.FACE_PHOTO == type)
                    {
                        LYSDKEventV2.sdkFacePhotoShow(LYSDK.getInstance().getContext(), extra);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnnouncementClick(AnnouncementType type, HashMap<String, Object> extra)
            {
                LYNotice.getInstance().jumpWebViewPage(type, extra);
            }

            @Override
            public void onAnnouncementDismiss(int code, String msg)
            {
                // Stored on LYSDK inside the dismiss callback, so LYSDK holds the activity passed
                // to this login call by the time the channel login starts.
                LYSDK.getInstance().setContext(context);
                LYSDK.getInstance().runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ActivationReportTool.getInstance(LYSDK.getInstance().getContext()).postActivationReport();
                        LYSDKEventV2.sdkEventLoginStart();
                        // With channel login support, registration statistics, the update query
                        // and the channel login run in that order; without it,
                        // LYSDK.onLoginSuccess is called directly with no channel login step.
                        if(LYUser.getInstance().isSupport("login"))
                        {
                            StatisticsTools.registerByLogin("LYSDK");
                            LYLb.getInstance().queryUpdate(); //公告已经展示，热更新在此回调
                            LYUser.getInstance().login();
                        }
                        else
                        {
                            LYSDK.getInstance().onLoginSuccess();
                        }
                    }
                });
            }

            @Override
            public void onAnnouncementDataTrack(JSONObject jsonObject)
            {
                LYSDKEventV2.sdkH5Eventname(LYSDK.getInstance().getContext(), jsonObject);
            }
        });
    }

    /**
     * 登出
     */
    public void logout()
    {
        // Channels that implement logout handle it themselves; otherwise LYSDK.onLogout is called
        // at once. Both run on the main thread.
        DebugTools.getInstance().addInterfaceCall("logout", "");
        LYSDK.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(LYUser.getInstance().isSupport("logout"))
                {
                    LYUser.getInstance().logout();
                }
                else
                {
                    LYSDK.getInstance().onLogout();
                }
            }
        });

    }

    /**
     * 显示用户中心
     */
    public void showAccountCenter()
    {

        // When the channel lacks account-center support this does nothing and the game gets no
        // signal; isCanShowAccountCenter lets the game check first.
        DebugTools.getInstance().addInterfaceCall("showAccountCenter", "");
        /********************************** 统计回调数据 ***********************************/
        DetectionTools.detection_sdk_user_center_api();
        LYSDK.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(LYUser.getInstance().isSupport("showAccountCenter"))
                {
                    LYUser.getInstance().showAccountCenter();
                }
            }
        });
    }

    public boolean isCanShowAccountCenter()
    {
        // Uses the same support key as showAccountCenter, so the answer matches whether that call
        // would do anything.
        DebugTools.getInstance().addInterfaceCall("isCanShowAccountCenter", "");
        boolean isSDKSupport = false;
        if(LYUser.getInstance().isSupport("showAccountCenter"))
        {
            isSDKSupport = true;
        }

        return isSDKSupport;
    }

    /**
     * 游戏与SDK做数据交互（旧数据上传接口）
     */
    @Deprecated
    public void submitExtraData(final UserExtraData data)
    {
        // The data object is passed to LYUser as given, on the main thread, whether or not the
        // channel claims support.
        DebugTools.getInstance().addInterfaceCall("submitExtraData", "" + data);
        LYSDK.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                LYUser.getInstance().submitExtraData(data);
            }
        });
    }

    /**
     * 退出接口
     */
    public void exitSDK()
    {
        // Channels with their own exit flow handle exit; otherwise exit result 36 is raised
        // through LYSDK.onExit on the main thread.
        DebugTools.getInstance().addInterfaceCall("exitSDK", "");
        /********************************** 统计回调数据 ***********************************/
        DetectionTools.detection_sdk_exit_api();
        LYSDK.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(LYUser.getInstance().isSupport("exit"))
                {
                    LYUser.getInstance().exit();
                }
                else
                {
                    //游戏退出
                    LYSDK.getInstance().onExit(36);
                }
            }
        });

    }

    /**
     * 支付
     */
    public void pay(Activity context, final PayParams data)
    {
        DebugTools.getInstance().addInterfaceCall("pay", "" + data);

        // In QR-code login mode pay stops here: a short toast when an activity was given, then
        // code 11 through LYSDK.onResult, the charge-failure code ResultRunnable handles. No
        // checkout detection, context change or log-service charge start is recorded on this path.
        if(LYRatingSystemConfig.isQrCodeLogin)
        {
            if(context != null)
            {
                Toast.makeText(context, "请到移动端完成支付。", Toast.LENGTH_SHORT).show();
            }

            Log.i("LYSDK", "PC扫码包不支持支付功能");
            LYSDK.getInstance().onResult(11, "暂不支持该功能，请到移动端进行支付。");

            return;
        }

        /********************************** 统计回调数据 ***********************************/
        DetectionTools.detection_sdk_initiated_checkout_api();
        // The context is set before the log-service charge start and before the posted pay, so
        // both see this activity.
        LYSDK.getInstance().setContext(context);
        LYAliyunSLS.charge_start(context, data);
        LYSDK.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A non-empty QR value set by the game is blanked and logged, so LYPay always
                // receives an empty one from this entry point. The PayParams object is changed in
                // place, so the caller's copy loses the value too.
                if(!TextUtils.isEmpty(data.getPayQrCode()))
                {
                    Log.i("LYSDK", "研发支付接口传了二维码值");
                    data.setPayQrCode("");
                }
                LYPay.getInstance().pay(data);
            }
        });
    }

    /**
     * 查询实名注册结果
     */
    public boolean realNameRegister()
    {
        // The return value says whether the request was accepted, not the real-name result: true
        // means a call was posted to run later on the main thread, false means the channel lacks
        // support and nothing was posted.
        DebugTools.getInstance().addInterfaceCall("realNameRegister", "");
        if(LYUser.getInstance().isSupport("realNameRegister"))
        {
            LYSDK.getInstance().runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    LYUser.getInstance().realNameRegister();
                }
            });

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 查询防沉迷信息
     */
    public boolean queryAntiAddiction()
    {
        // Same contract as realNameRegister: true only means the query was posted; the answer
        // arrives through LYUser, not through this return value.
        DebugTools.getInstance().addInterfaceCall("queryAntiAddiction", "");
        if(LYUser.getInstance().isSupport("queryAntiAddiction"))
        {
            LYSDK.getInstance().runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    LYUser.getInstance().queryAntiAddiction();
                }
            });
            return true;
        }
        else
        {
            return false;
        }
    }

    public void getInitParams(Activity context, final String[] params, final LYSDKParam.IParamsContent paramsContent)
    {
        // The activity is stored on LYSDK first; the parameters are looked up on the main thread
        // and delivered through paramsContent, not returned.
        DebugTools.getInstance().addInterfaceCall("getInitParams", "");
        LYSDK.getInstance().setContext(context);
        LYSDK.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                LYSDKParam.getInstance().getParam(params, paramsContent);
            }
        });
    }

    public void totaptapUpdate(final Activity activity)
    {
        // Hands the activity to LYSDKExt.toMarket on the main thread with no support check.
        DebugTools.getInstance().addInterfaceCall("totaptapUpdate", "");
        LYSDK.getInstance().runOnMainThread(new Runnable()
        {

            @Override
            public void run()
            {
                LYSDKExt.toMarket(activity);
            }
        });
    }

    //-----------------------------------------隐私协议接口------------------------------------------

    /**
     * 显示隐私协议（已废弃）
     */
    @Deprecated
    public void showProtocol(final Activity activity)
    {
        // Always uses the SDK's own dialog with a null listener, even for channels that supply
        // their own protocol, and passes true where the listener overload passes false.
        DebugTools.getInstance().addInterfaceCall("showProtocol", "");
        LYSDK.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                LYProtocolDialog.showDialog(activity, true, null);
            }
        });
    }

    public void showProtocol(final Activity activity, final IProtocolListener listener)
    {
        DebugTools.getInstance().addInterfaceCall("showProtocol2", "");
        /********************************** 统计回调数据 ***********************************/
        DetectionTools.detection_sdk_NDA_show_api();
        LYSDK.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("LYSDK", "调用隐私协议接口===========" + LYProtocol.getInstance().supportChannel());
                // Wraps the game's listener so third-party analytics start before the game hears
                // of agreement, and hardware info is collected only after the game's onAgreed
                // returns.
                final IProtocolListener locallistener = new IProtocolListener()
                {
                    @Override
                    public void onAgreed()
                    {
                        AnalyticsUtil.initThirdAnalytics();
                        listener.onAgreed();
                        AnalyticsUtil.initHardwareInfo(activity);
                    }
                };

                //如果是融合渠道使用渠道的协议，如果是自研渠道使用sdk内部的
                if(LYProtocol.getInstance().supportChannel())
                {
                    // A channel with its own protocol shows it; otherwise the SDK dialog is used.
                    // Both receive the wrapper, so the analytics steps run either way.
                    LYProtocol.getInstance().showProtocol(activity, locallistener);
                }
                else
                {
                    LYProtocolDialog.showDialog(activity, false, locallistener);
                }
            }
        });
    }
    //-----------------------------------------隐私协议接口------------------------------------------

    //-----------------------------------------广告数据接口------------------------------------------

    /**
     * 判断是否支持隐私设置
     */
    public boolean isCanShowPrivacySetting()
    {
        DebugTools.getInstance().addInterfaceCall("isCanShowPrivacySetting", "");
        // Same key as showPrivacySetting, so true means that call will reach LYUser.
        if(LYUser.getInstance().isSupport("showPrivacySetting"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 打开隐私设置
     */
    public void showPrivacySetting(final IPrivacySettingListener listener)
    {
        DebugTools.getInstance().addInterfaceCall("showPrivacySetting", "");
        // With no support the listener is never called, so the game should check
        // isCanShowPrivacySetting first.
        if(LYUser.getInstance().isSupport("showPrivacySetting"))
        {
            LYSDK.getInstance().runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    LYUser.getInstance().showPrivacySetting(listener);
                }
            });
        }
    }

    /**
     * 广告点击id
     */
    public String getAdId()
    {
        DebugTools.getInstance().addInterfaceCall("getAdId", "");
        Log.d("LYSDK", "调用获取广告id接口===========");
        /********************************** 统计回调数据 ***********************************/
        DetectionTools.detection_sdk_get_adid_api();
        // The token's ad id is preferred; with no token, or an empty ad id, the channel referrer
        // is returned as it comes, with no further check.
        String adId = null;
        UToken uToken = LYSDK.getInstance().getUToken();
        if(uToken != null)
        {
            adId = uToken.getAdId();
        }
        if(TextUtils.isEmpty(adId))
        {
            //取不到时使用referrer作为adid
            adId = LYUser.getInstance().getReferrer();
        }
        return adId;
    }

    /**
     * 部分渠道登录完成之后返回OAID的接口
     */
    public String getOAIDParams()
    {
        DebugTools.getInstance().addInterfaceCall("getOAIDParams", "");
        DetectionTools.detection_sdk_get_oaid_api();
        // The OAID value is read once for the log line and again for the return, so LYUser is
        // asked twice.
        Log.d("LYSDK", "调用获取渠道OAID口===========" + LYUser.getInstance().getOAIDParams());
        return LYUser.getInstance().getOAIDParams();
    }

    /**
     * 获取渠道分区id，优先使用设置的值，否则取SDK参数中的值
     */
    public String getChannelSortId()
    {
        DebugTools.getInstance().addInterfaceCall("getChannelSortId", "");
        /********************************** 统计回调数据 ***********************************/
        DetectionTools.detection_sdk_get_channelsortid_api();
        String res;
        SDKParams sdkParams = LYSDK.getInstance().getSDKParams();
        // A non-empty value set through LYSDK wins; an unset or empty one falls back to the
        // channelSortId entry in SDK params. The notice requests in this class read
        // LYSDK.getChannelSortId instead.
        if(LYSDK.getInstance().getSetChannelSortId() != null && !LYSDK.getInstance().getSetChannelSortId().equals(""))
        {
            res = LYSDK.getInstance().getSetChannelSortId();
        }
        else
        {
            res = sdkParams.getString("channelSortId");
        }

        return res;
    }

    /**
     * 获取uuid
     */
    public String getUUID(Context mContext)
    {
        DebugTools.getInstance().addInterfaceCall("getUUID", "");
        /********************************** 统计回调数据 ***********************************/
        DetectionTools.detection_sdk_get_uuid_api();
        // The id comes from Installation.id with the given context.
        return Installation.id(mContext);
    }

    //------------------------------------------广告数据接口-----------------------------------------

    //------------------------------------------客服接口-----------------------------------------

    /**
     * 是否支持游戏内客服中心
     */
    public boolean isCanShowServicer()
    {
        DebugTools.getInstance().addInterfaceCall("isCanShowServicer", "");
        /********************************** 统计回调数据 ***********************************/
        DetectionTools.detection_sdk_customer_service_api();
        // Either source is enough: the SDK's own servicer support is checked first, then the
        // channel's showServicer key.
        boolean isSdkSupport = LYServicer.getInstance().supportServicer();
        if(isSdkSupport)
        {
            return true;
        }
        return LYUser.getInstance().isSupport("showServicer");
    }

    /**
     * 显示客服中心
     */
    public void showServicer(UserExtraData userdata)
    {
        DebugTools.getInstance().addInterfaceCall("showServicer", "" + userdata);
        Log.i("LYSDK", "showServicer");
        // Dispatch order is the reverse of isCanShowServicer: the channel servicer wins when
        // supported and ignores userdata, otherwise the SDK servicer gets the user data. Both run
        // on the caller's thread.
        boolean isSdkSupport = LYUser.getInstance().isSupport("showServicer");
        Log.i("LYSDK", "showServicer = " + isSdkSupport);

        if(isSdkSupport)
        {
            LYUser.getInstance().showServicer();
        }
        else
        {
            LYServicer.getInstance().showServicer(userdata);
        }
    }

    public void showServicerFloat(UserExtraData userdata)
    {
        DebugTools.getInstance().addInterfaceCall("showServicerFloat", "");
        // The float is shown through LYServicer on the caller's thread with no support check.
        LYServicer.getInstance().showServicerFloat(userdata);
    }

    public void hideServicerFloat()
    {
        DebugTools.getInstance().addInterfaceCall("hideServicerFloat", "");
        // Hides the float through LYServicer, again on the caller's thread.
        LYServicer.getInstance().hideServiceFloat();
    }


    //-----------------------------------------客服接口------------------------------------------

    //-----------------------------------------热更新接口------------------------------------------

    /**
     * 二次加载游戏
     */
    public void setLbTwiceLoad(Context context)
    {
        DebugTools.getInstance().addInterfaceCall("setLbTwiceLoad", "");
        // Passes the context to LYLb for its second-load handling on the caller's thread.
        LYLb.getInstance().lbTwiceLoad(context);
    }

    /**
     * 热更提供状态方法
     */
    public void setLbSetResExtracting(Context context, boolean resExtracting)
    {
        DebugTools.getInstance().addInterfaceCall("setLbSetResExtracting", "");
        // Passes the extracting state through to LYLb unchanged.
        LYLb.getInstance().lbSetResExtracting(context, resExtracting);
    }

    //-----------------------------------------热更新接口------------------------------------------

    //------------------------------------------游戏数据统计数据接口-----------------------------------------

    /**
     * 自定义事件上报接口
     *
     * @param context
     * @param actiontype:事件名称
     * @param params
     */
    public void doCustomizeEvent(Context context, String actiontype, HashMap<String, Object> params)
    {
        try
        {
            // Each doCustomizeEvent overload and doPropertiesEvent catches and prints any
            // exception so event reporting never throws into the game, and none of them records
            // the call with DebugTools.
            GameEvent.doCustomizeEvent(context, actiontype, params);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件上报接口
     *
     * @param context
     * @param actiontype:事件名称
     * @param params
     */
    public void doCustomizeEvent(Context context, String actiontype, String params)
    {
        try
        {
            // Same as the map overload but with the parameters as one string, passed through as
            // given.
            GameEvent.doCustomizeEvent(context, actiontype, params);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件上报接口
     *
     * @param context
     * @param actiontype   :事件名称
     * @param firstCheckId :渠道
     * @param params
     */
    public void doCustomizeEvent(Context context, String actiontype, String firstCheckId, HashMap<String, Object> params)
    {
        try
        {
            // This overload and the next pass true along with firstCheckId; the two overloads
            // without it use GameEvent's shorter forms.
            GameEvent.doCustomizeEvent(context, actiontype, true, firstCheckId, params);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件上报接口
     *
     * @param context
     * @param actiontype   :事件名称
     * @param firstCheckId :渠道
     * @param params
     */
    public void doCustomizeEvent(Context context, String actiontype, String firstCheckId, String params)
    {
        try
        {
            // String form of the firstCheckId overload, also passing true.
            GameEvent.doCustomizeEvent(context, actiontype, true, firstCheckId, params);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 动态属性上报
     *
     * @param context
     * @param actiontype：动态属性上报类型
     * @param params
     */
    public void doPropertiesEvent(Context context, LYProPertiesType actiontype, HashMap<String, Object> params)
    {
        try
        {
            // The property type is passed through unchanged to GameEvent with the map.
            GameEvent.doPropertiesEvent(context, actiontype, params);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 统计数据
     *
     * @param context
     * @return
     */
    public HashMap<String, String> getPublicData(Context context)
    {
        DebugTools.getInstance().addInterfaceCall("getPublicData", "");
        /********************************** 统计回调数据 ***********************************/
        DetectionTools.detection_sdk_get_param_api();
        // Returns GameEvent's map directly; this method adds nothing to it.
        return GameEvent.getPublicData(context);
    }

    //--------------------------------------游戏数据统计数据接口-------------------------------------

    /**
     * 查询是否可以领取客服消息
     */
    public void queryServiceMessage(final IServiceMsgListener iServiceMsgListener)
    {
        DebugTools.getInstance().addInterfaceCall("queryServiceMessage", "");
        // With no channel support nothing is posted and the listener is never called.
        if(LYUser.getInstance().isSupport("queryServiceMessage"))
        {
            LYSDK.getInstance().runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    LYUser.getInstance().queryServiceMessage(iServiceMsgListener);
                }
            });
        }
    }

    /**
     * 打开指定链接的网页
     */
    public void showWebViewWithUrl(final Activity activity, final String url, final ICloseCallback callback)
    {
        DebugTools.getInstance().addInterfaceCall("showWebViewWithUrl", "" + url);
        // Channels with their own web view are posted to the main thread and get the callback; the
        // fallback opens LYProtocolActivity on the caller's thread with an empty title and never
        // calls the callback.
        if(LYUser.getInstance().isSupport("showWebViewWithUrl"))
        {
            LYSDK.getInstance().runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    LYUser.getInstance().showWebViewWithUrl(activity, url, callback);
                }
            });
        }
        else
        {
            LYProtocolActivity.showProtocol(activity, url, "");
        }
    }

    /**
     * 获取设备的deviceId
     */
    public String getDeviceId(Activity activity)
    {
        DebugTools.getInstance().addInterfaceCall("getDeviceId", "");
        String deviceId = "";
        // The device id is read only after LYSDKEventV2 reports init; before that an empty string,
        // never null, is returned and an error is logged.
        if(LYSDKEventV2.init)
        {
            deviceId = Point.getDeviceId(activity);
        }
        else
        {
            Log.e("LYSDK", "请先进行SDK初始化");
        }
        return deviceId;
    }

    /**
     * 支付中台
     * 传入支付明细进行拉单，发起支付
     *
     * @param activity
     * @param mpPayParams
     * @param baseUrl
     */
    public void startOrderAndPay(final Activity activity, final MPPayParams mpPayParams, final String baseUrl)
    {
        DebugTools.getInstance().addInterfaceCall("startOrderAndPay", "");
        /********************************** 统计回调数据 ***********************************/
        DetectionTools.detection_sdk_initiated_checkout_middleground_api();
        // Both pay-centre entry points set the context and then post to the main thread, differing
        // only in MPPay versus MPPayAccOnly. Neither applies the QR-login block or the QR-field
        // clearing that pay does.
        LYSDK.getInstance().setContext(activity);
        LYSDK.getInstance().runOnMainThread(new Runnable()
        {

            @Override
            public void run()
            {
                MPPay.getInstance().mpPay(mpPayParams, baseUrl);
            }
        });
    }

    /**
     * 支付中台 拉单接口与支付分开
     *
     * @param activity
     * @param mpPayParams
     * @param baseUrl
     */
    public void startOrderAndPayAccOnly(final Activity activity, final MPPayParams mpPayParams, final String baseUrl)
    {
        DebugTools.getInstance().addInterfaceCall("startOrderAndPayAccOnly", "");
        /********************************** 统计回调数据 ***********************************/
        DetectionTools.detection_sdk_initiated_checkout_middleground_api();
        // Same steps as startOrderAndPay, but the work goes to MPPayAccOnly.
        LYSDK.getInstance().setContext(activity);
        LYSDK.getInstance().runOnMainThread(new Runnable()
        {

            @Override
            public void run()
            {
                MPPayAccOnly.getInstance().mpPay(mpPayParams, baseUrl);
            }
        });
    }

    /**================================= PC扫码相关接口 =============================================*/
    /**
     * 展示隐私声明
     *
     * @param activity
     */
    public void showProtocolView(Activity activity)
    {
        DebugTools.getInstance().addInterfaceCall("showProtocolView", "");
        if(activity == null)
        {
            Log.e("LYSDK", "activity is null");
            return;
        }
        SDKParams data = LYProtocolDialog.doSDKParams(activity);
        // Built as the configured address plus two query parameters; for example base B, channel 7
        // and package p give B?channelId=7&packageName=p. This view pairs the privacy-guide title
        // with the LY_USER_URL key.
        String protocolUrl = data.getString("LY_USER_URL") + "?channelId=" + LYSDK.getInstance().getCurrChannelself() + "&packageName=" + activity.getPackageName();
        Log.i("LYSDK", "protocolUrl==" + protocolUrl);
        LYProtocolActivity.showProtocol(activity, protocolUrl, ResUtil.getStringFromRes(activity, ResUtil.getStringId(activity, "ly_privacy_guide")));
    }

    /**
     * 展示用户协议
     *
     * @param activity
     */
    public void showUserAgreementView(Activity activity)
    {
        DebugTools.getInstance().addInterfaceCall("showUserAgreementView", "");
        if(activity == null)
        {
            Log.e("LYSDK", "activity is null");
            return;
        }
        SDKParams data = LYProtocolDialog.doSDKParams(activity);
        // Same URL shape as showProtocolView, but from the LY_PROTOCOL_URL key and with the
        // agreement title.
        String userUrl = data.getString("LY_PROTOCOL_URL") + "?channelId=" + LYSDK.getInstance().getCurrChannelself() + "&packageName=" + activity.getPackageName();
        Log.i("LYSDK", "userUrl==" + userUrl);
        LYProtocolActivity.showProtocol(activity, userUrl, ResUtil.getStringFromRes(activity, ResUtil.getStringId(activity, "ly_privacy_agreement")));
    }

    /**
     * 扫码接口
     *
     * @param activity
     */
    public void scanQRCode(Activity activity)
    {
        DebugTools.getInstance().addInterfaceCall("scanQRCode", "");
        if(activity == null)
        {
            Log.e("LYSDK", "scanQrCodeLogin activity is null");
            return;
        }

        //重复点击
        if(!GUtils.isFastClick())
        {
            Log.e("LYSDK", "用户重复点击多次");
            return;
        }

        LYScanQrCode.getInstance().showScanQrcodeView(activity, new IScanQrCodeListener()
        {
            @Override
            public void onScanQrCodeStatus(int status, String qrContent)
            {
                // Statuses 1, 2 and 4 are reported with their own value, status 6 goes to the pay
                // report with a fixed 2, status 0 is only logged, and any other status is ignored.
                switch(status)
                {
                    case 0:
                        Log.i("LYSDK", "用户未授权。");
                        break;
                    case 1:
                    case 2:
                    case 4:
                        LYScanQrCode.getInstance().qrCodeReportService(status, qrContent);
                        break;
                    case 6:
                        LYScanQrCode.getInstance().qrCodePayReportService(2, qrContent);
                        break;
                }
            }
        });
        LYAliyunSLS.qrcode_start(activity);
    }

    /**
     * 显示协议网页
     *
     * @param activity
     */
    public void showWebProtocol(Activity activity, int type)
    {
        DebugTools.getInstance().addInterfaceCall("showWebProtocol", "type = " + type);
        if(activity == null)
        {
            Log.e("LYSDK", "showWebProtocol activity 为空");
            return;
        }
        SDKParams data = LYProtocolDialog.doSDKParams(activity);
        // Types map to config keys: 1 to LY_PROTOCOL_URL, 2 to LY_USER_URL, 3 to
        // LY_CHILD_RULE_URL, each with the same query suffix and an empty title; any other type
        // only shows a toast.
        switch(type)
        {
            case 1:
                String protocolUrl = data.getString("LY_PROTOCOL_URL") + "?channelId=" + LYSDK.getInstance().getCurrChannelself() + "&packageName=" + activity.getPackageName();
                LYProtocolActivity.showProtocol(activity, protocolUrl, "");
                break;
            case 2:
                String userUrl = data.getString("LY_USER_URL") + "?channelId=" + LYSDK.getInstance().getCurrChannelself() + "&packageName=" + activity.getPackageName();
                LYProtocolActivity.showProtocol(activity, userUrl, "");
                break;
            case 3:
                String childRuleUrl = data.getString("LY_CHILD_RULE_URL") + "?channelId=" + LYSDK.getInstance().getCurrChannelself() + "&packageName=" + activity.getPackageName();
                LYProtocolActivity.showProtocol(activity, childRuleUrl, "");
                break;
            default:
                Toast.makeText(activity, "传入类型不支持，请调整后再试。", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 调用SDK内部统一按钮及UI接口文档回调类
     *
     * @param showSdkUiCallBack
     */
    public void setShowSdkUiListener(IShowSdkUiCallBack showSdkUiCallBack)
    {
        DebugTools.getInstance().addInterfaceCall("setShowSdkUiListener", "");
        // A null callback is rejected and leaves any previously set callback on LYSDK in place.
        if(showSdkUiCallBack == null)
        {
            Log.e("LYSDK", " showSdkUiCallBack 为空");
            return;
        }

        LYSDK.getInstance().setIShowSdkUiCallBack(showSdkUiCallBack);
    }

    /**
     * 展示指定场景的公告
     *
     * @param noticeSceneId
     * @param listener
     */
    public void showNotice(String noticeSceneId, final IAnnouncementListener listener)
    {
        DebugTools.getInstance().addInterfaceCall("showNotice", "noticeSceneId = " + noticeSceneId);
        NoticeDataParams dataParams = new NoticeDataParams();
        // Unlike the login announcements, no face-photo location is set here, and the account id
        // is empty when LYSDK holds no token.
        UToken authResult = LYSDK.getInstance().getUToken();
        if(authResult != null)
        {
            dataParams.setSdkAccountId(authResult.getUserID() + "");
        }
        else
        {
            dataParams.setSdkAccountId("");
        }
        dataParams.setRoleId(GameRoleData.getRoleDataInstance().getRoleId());
        dataParams.setGameLanguage(Locale.getDefault().getLanguage());
        dataParams.setGameRegion(Locale.getDefault().getCountry());
        dataParams.setSceneId(noticeSceneId);
        dataParams.setPlatform("2");
        String channelSortId = LYSDK.getInstance().getChannelSortId();
        if(channelSortId == null)
        {
            channelSortId = "";
        }
        dataParams.setChannelSortId(channelSortId);

        LYNotice.getInstance().showAnnouncement(dataParams, new IAnnouncementListener()
        {
            @Override
            public void onAnnouncementShow(AnnouncementType type, HashMap<String, Object> extra)
            {
                // With a null listener every callback returns early, so clicks also do not open
                // the web page and dismiss code 7 shows no toast.
                if(listener == null)
                {
                    return;
                }
                listener.onAnnouncementShow(type, extra);
            }

            @Override
            public void onAnnouncementClick(AnnouncementType type, HashMap<String, Object> extra)
            {
                if(listener == null)
                {
                    return;
                }
                //自动跳转至H5网页
                LYNotice.getInstance().jumpWebViewPage(type, extra);
                listener.onAnnouncementClick(type, extra);
            }

            @Override
            public void onAnnouncementDismiss(int code, String msg)
            {
                if(listener == null)
                {
                    return;
                }
                // Dismiss code 7 shows the no-announcement toast before the game's listener is
                // told.
                if(code == 7)
                {
                    Toast.makeText(LYSDK.getInstance().getContext(), "暂无公告。", Toast.LENGTH_SHORT).show();
                }
                listener.onAnnouncementDismiss(code, msg);
            }

            @Override
            public void onAnnouncementDataTrack(JSONObject jsonObject)
            {
                if(listener == null)
                {
                    return;
                }
                listener.onAnnouncementDataTrack(jsonObject);
            }
        });
    }

    /**
     * 绑定用户界面
     *
     * @param activity
     * @param callback 成功或失败的回调
     */
    public void showBindUserView(Activity activity, int bindType, ICloseCallback callback)
    {
        DebugTools.getInstance().addInterfaceCall("showBindUserView", "bindType = " + bindType);
        // Missing activity or callback returns with no callback and leaves the stored callback
        // unchanged.
        if(activity == null || callback == null)
        {
            Log.d("LYSDK", "showBindUserView activity is null or closeCallback is null");
            return;
        }

        // Stored before the switch check, so even a call that then fails at once replaces the
        // previous callback.
        mCloseCallback = callback;

        // Binding needs mUserBindSwitch equal to 1; type 1 uses mUserBindUrl and type 2 uses
        // mUserBindWxUrl, and an empty URL fails at once. An unknown bind type only logs, so the
        // callback is never called for it.
        if(1 == LYRatingSystemConfig.mUserBindSwitch)
        {
            switch(bindType)
            {
                case 1:
                    if(!TextUtils.isEmpty(LYRatingSystemConfig.mUserBindUrl))
                    {
                        LYBindUserInfoActivity.showBindUserInfo(activity, LYRatingSystemConfig.mUserBindUrl, "");
                    }
                    else
                    {
                        android.util.Log.d("LYSDK", "showBindUserView url 为空");
                        callback.onFailed();
                    }
                    break;
                case 2:
                    if(!TextUtils.isEmpty(LYRatingSystemConfig.mUserBindWxUrl))
                    {
                        LYBindUserInfoActivity.showBindUserInfo(activity, LYRatingSystemConfig.mUserBindWxUrl, "");
                    }
                    else
                    {
                        android.util.Log.d("LYSDK", "showBindUserView mUserBindWxUrl 为空");
                        callback.onFailed();
                    }
                    break;
                default:
                    Log.e("LYSDK", "不存在的绑定类型，type==" + bindType);
                    break;
            }
        }
        else
        {
            Log.d("LYSDK", "userBindSwitch开关未开，值为：" + LYRatingSystemConfig.mUserBindSwitch);
            callback.onFailed();
        }
    }

    /**
     * 解绑用户信息
     *
     * @param activity
     * @param callback
     */
    public void unbindUserInfo(Activity activity, ICloseCallback callback)
    {
        DebugTools.getInstance().addInterfaceCall("unbindUserInfo", "");
        mUnbindCallback = callback;
        // Unlike binding, unbinding ignores mUserBindSwitch and only needs a non-empty unbind URL;
        // the callback is stored before that check.
        if(!TextUtils.isEmpty(LYRatingSystemConfig.mUserUnbindUrl))
        {
            LYBindUserInfoActivity.showBindUserInfo(activity, LYRatingSystemConfig.mUserUnbindUrl, "");
        }
        else
        {
            android.util.Log.d("LYSDK", "showBindUserView url 为空");
            callback.onFailed();
        }
    }

    /**
     * 手机号是否绑定
     *
     * @param activity
     * @param callBack
     */
    public void queryBindUserInfo(final Activity activity, final ICallBack callBack)
    {
        DebugTools.getInstance().addInterfaceCall("queryBindUserInfo", "");
        // The switch is checked before the null checks: with the switch at 0 the callback gets an
        // empty string at once on the caller's thread. Otherwise the query runs on a new
        // background thread, and LYRatingSystemConfig decides when and where the callback is
        // called.
        if(LYRatingSystemConfig.mUserBindSwitch == 0)
        {
            Log.d("LYSDK", "queryBindUserInfo 开关关闭，直接返回空。");
            callBack.onResult("");
            return;
        }

        if(activity == null || callBack == null)
        {
            Log.d("LYSDK", "queryBindUserInfo activity is null or callBack is null");
            return;
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("LYSDK", "queryBindUserInfo start...");
                LYRatingSystemConfig.queryBindUserInfoMsg(activity, callBack);
            }
        }).start();
    }

    /*taptap对评论的支持*/

    /**
     * 判断taptap评论是否可用
     */
    public boolean isSupportTaptapView()
    {
        DebugTools.getInstance().addInterfaceCall("isSupportTaptapView", "");
        // Returns LYUpdate's answer directly, on the caller's thread.
        return LYUpdate.getInstance().isSupportOpenReviewInTapTap();
    }

    /**
     * 跳转taptap评论界面
     *
     * @param iCallBack
     */
    public void openReviewInTapTap(ICallBack iCallBack)
    {
        DebugTools.getInstance().addInterfaceCall("openReviewInTapTap", "");
        // The callback is handed to LYUpdate unchanged; no support check is made here.
        LYUpdate.getInstance().OpenReviewInTapTap(iCallBack);
    }

    /**
     * 展示网页
     *
     * @param url       展示链接
     * @param gameData  游戏传入数据
     * @param bitmap    分享图片
     * @param webViewCB 回调
     */
    public void showXjlmWebView(String url, HashMap<String, Object> gameData, Bitmap bitmap, IWebViewCallBack webViewCB)
    {
        DebugTools.getInstance().addInterfaceCall("showXjlmWebView", "gameData = " + gameData);
        // Every argument, bitmap included, goes unchanged to LYXjlmTool on the caller's thread.
        LYXjlmTool.getInstance().showXjlmWebPageWithBitmap(url, gameData, bitmap, webViewCB);
    }

    /**
     * 设置默认玩家
     */
    public void setDefaultUser(final Activity activity, final String defaultUserId, final String defaultChannelID, final ICloseCallback callback)
    {
        DebugTools.getInstance().addInterfaceCall("setDefaultUser", "defaultUserId = " + defaultUserId + "defaultUserId" + defaultChannelID);
        // Same order as queryBindUserInfo: with the switch at 0 the callback fails at once; a
        // missing activity, id or callback returns with no callback; otherwise the update runs on
        // a new thread.
        if(LYRatingSystemConfig.mUserBindSwitch == 0)
        {
            Log.d("LYSDK", "setDefaultUser 开关关闭，直接返回空。");
            callback.onFailed();
            return;
        }

        if(activity == null || TextUtils.isEmpty(defaultUserId) || TextUtils.isEmpty(defaultChannelID) || callback == null)
        {
            Log.d("LYSDK", "setDefaultUser activity/defaultUserId/defaultChannelID is null or callBack is null");
            return;
        }

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                LYRatingSystemConfig.updateDefaultUser(activity, defaultUserId, defaultChannelID, callback);
            }
        }).start();
    }


    /**
     * 平台独包预下载接口
     * 调用检查(渠道)的异步预下载接口，是否支持
     */
    public boolean checkSupportPreload()
    {
        DebugTools.getInstance().addInterfaceCall("checkSupportPreload", "");
        // This preload call and the three after it go straight to LYUser on the caller's thread.
        return LYUser.getInstance().checkSupportPreload();
    }

    /**
     * 平台独包预下载接口
     * 异步预下载
     *
     * @param savePath
     * @param callBack
     */
    public void loadFileToPath(String savePath, ICallBack callBack)
    {
        DebugTools.getInstance().addInterfaceCall("loadFileToPath", "path = " + savePath);
        LYUser.getInstance().loadFileToPath(savePath, callBack);
    }

    /**
     * 平台独包预下载接口
     * 检查并同步显示预下载状态
     */
    public PreLoadResult checkFileLoadProcess()
    {
        DebugTools.getInstance().addInterfaceCall("checkFileLoadProcess", "");
        return LYUser.getInstance().checkFileLoadProcess();
    }

    /**
     * 平台独包预下载接口
     * 删除下载文件
     */
    public void deletePreLoadFile()
    {
        DebugTools.getInstance().addInterfaceCall("deletePreLoadFile", "");
        LYUser.getInstance().deletePreLoadFile();
    }

    /**
     * 是否支持获取手机验证码
     */
    public boolean checkAuthorizePhoneSupport()
    {
        DebugTools.getInstance().addInterfaceCall("checkAuthorizePhoneSupport", "");
        // Uses the same support key that getAuthorizePhoneCode checks.
        return LYUser.getInstance().isSupport("getAuthorizePhoneCode");
    }

    /**
     * 获取万能卡验证码
     *
     * @param activity
     * @param gameName     游戏名称，必传，二次校验
     * @param usageContent 用途，必传，比如“验证游戏收款码功能”
     * @param callBack
     */
    public void getAuthorizePhoneCode(Activity activity, String gameName, String usageContent, ICallBack callBack)
    {
        DebugTools.getInstance().addInterfaceCall("getAuthorizePhoneCode", "gameName " + gameName + "usageContent " + usageContent);
        // Unsupported channels still get a callback: JSON text whose status is the string "-4"
        // plus a message. If building it throws, the error is printed and the callback is not
        // called.
        if(LYUser.getInstance().isSupport("getAuthorizePhoneCode"))
        {
            LYUser.getInstance().getAuthorizePhoneCode(activity, gameName, usageContent, callBack);
        }
        else
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", "-4");
                jsonObject.put("msg", "该渠道不支持获取手机验证码。");
                callBack.onResult(jsonObject.toString());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public boolean isShowCustomFunction()
    {
        DebugTools.getInstance().addInterfaceCall("getAuthorizePhoneCode", "");
        // Only reports support; showCustomFunction does not check this key itself.
        if(LYUser.getInstance().isSupport("showCustomFunction"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * 自定义调用功能接口
     */
    public void showCustomFunction(int functionType, HashMap<String, String> paramsObj, ICallBack callBack)
    {
        DebugTools.getInstance().addInterfaceCall("showCustomFunction", "functionType = " + functionType + "params = " + paramsObj);
        // The type, map and callback pass straight to LYUser on the caller's thread.
        LYUser.getInstance().showCustomFunction(functionType, paramsObj, callBack);
    }

    public void setCollectControl(String key, boolean control)
    {
        // Forwards the key and flag to LYCollectControl without a DebugTools record.
        LYCollectControl.setCollectControl(key, control);
    }
}
