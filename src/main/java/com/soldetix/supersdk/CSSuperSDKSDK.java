/*
 * Bridges the LYSDK layer and SdkApiManager. Each public method forwards a request to
 * SdkApiManager, mostly with the context held by LYSDK, and turns the asynchronous IGameCallBack
 * or PayCallBackListener answer into one of three things: an LYSDK result code, an auth or login
 * result, or a JSON string for the caller's callback. initSDK with SDKParams is the entry point;
 * it starts the channel init, registers a channel-side logout listener and installs an activity
 * callback that forwards lifecycle events for the activity given at init. Role data goes two ways:
 * analytics events through Point when a config check passes, and role reports through
 * SdkApiManager. The shared state is the lazily built singleton and the preferences file the
 * device ids are read from.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.tormerel.jtlyanalyticsV2.Point;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.SDKParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.base.IActivityCallback;
import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.platform.ICloseCallback;
import com.ly.sdk.protocol.IProtocolListener;
import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSSuperSDKSDK {
    /**
     * Lazily created single instance. getInstance is synchronized, so concurrent first calls still
     * end up sharing one object.
     */
    private static CSSuperSDKSDK instance = null;

    public synchronized static CSSuperSDKSDK getInstance() {
        if (instance == null) {
            instance = new CSSuperSDKSDK();
        }
        return instance;
    }

    public CSSuperSDKSDK() {

    }

    /**
     * Name of the preferences file that getMSADeviceId reads. The three public constants below are
     * the keys inside that file, and they also serve as the keys of the map and JSON built from
     * it.
     */
    private final String XML_FILE_NAME = "edfadeviceids";
    public static final String OAID = "MSA_OAID";
    public static final String VAID = "MSA_VAID";
    public static final String AAID = "MSA_AAID";

    /**
     * Entry point for setup. It delegates to the private initSDK with the activity. The init
     * outcome arrives later, asynchronously, through LYSDK.onResult with code 1 or 2.
     */
    public void initSDK(final Activity paramActivity,SDKParams sdkParams) {
        parseSDKParams(sdkParams);
        initSDK(paramActivity);
    }

    private  void parseSDKParams(SDKParams sdkParams){

    }

        /**
         * 显示协议
         *
         * @param activity 上下文实例
         * @param listener 包含隐私协议是否同意结果的回调
         */
    public void showProtocol(final Activity activity, final IProtocolListener listener) {
        // The listener only hears about agreement. On success, onAgreed runs first, then
        // "protocolstate" is stored as true in the "lyprotocol" preferences. commit writes to disk
        // synchronously before returning. On failure, only a log line with the channel's code and
        // message is written, and the listener is not called.
        SdkApiManager.getInstance().showPrivacyDialog(activity, new IGameCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        listener.onAgreed();
                        SharedPreferences sp = activity.getSharedPreferences("lyprotocol", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("protocolstate", true); // key, value
                        editor.commit();
                        Log.i("LYSDK", "同意了重构隐私协议");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Log.i("LYSDK", "隐私协议异常，请检查隐私地址配置，code:" + errorCode + ",msg:" + errorMsg);
                    }
                });
    }

    private void initSDK(final Activity paramActivity){
        Log.i("LYSDK", "init sdk start");
        // Channel init answers asynchronously. Success maps to LYSDK result code 1 and failure to
        // code 2. The channel's own error code and message are only logged, not passed on.
        SdkApiManager.getInstance().initSdk(paramActivity, false, new IGameCallBack<String>() {

            @Override
            public void onSuccess(String successMsg) {
                Log.i("LYSDK", "channel init success");
                LYSDK.getInstance().onResult(1, "init success");
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Log.i("LYSDK", "channel init fail code=" + errCode + "msg=" + errMsg);
                LYSDK.getInstance().onResult(2, "init fail");
            }
        });

        // Logout can start on the channel side, so this listener relays it to LYSDK. On success,
        // LYSDK.onLogout runs before result code 8 is sent. On failure, only code 9 is sent. This
        // is the only place in the class that reports logout results.
        SdkApiManager.getInstance().setUserLogoutStateListener(paramActivity, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LYSDK.getInstance().onLogout();
                LYSDK.getInstance().onResult(8, "logout success");
                Log.i("LYSDK", "sdk do logout success");
            }

            @Override
            public void onFailure(int reasonCode, String resultMsg) {
                LYSDK.getInstance().onResult(9, "logout fail");
                Log.i("LYSDK", "sdk do logout fail");
            }
        });

        // Lifecycle events that LYSDK receives are forwarded to SdkApiManager together with
        // paramActivity. That is the activity captured at init, not one passed along with the
        // event. onCreate, onBackPressed, onConfigurationChanged, onSaveInstanceState,
        // onRestoreInstanceState and onWindowFocusChanged have empty bodies, so those events go no
        // further than this callback.
        LYSDK.getInstance().setActivityCallback(new IActivityCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                SdkApiManager.getInstance().onActivityResult(paramActivity, requestCode, resultCode, data);
            }

            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {
                SdkApiManager.getInstance().onStart(paramActivity);
            }

            @Override
            public void onPause() {
                SdkApiManager.getInstance().onPause(paramActivity);
            }

            @Override
            public void onResume() {
                SdkApiManager.getInstance().onResume(paramActivity);
            }

            @Override
            public void onNewIntent(Intent intent) {
                SdkApiManager.getInstance().onNewIntent(paramActivity, intent);
            }

            @Override
            public void onStop() {
                SdkApiManager.getInstance().onStop(paramActivity);
            }

            @Override
            public void onDestroy() {
                SdkApiManager.getInstance().onDestroy(paramActivity);
            }

            @Override
            public void onRestart() {
                SdkApiManager.getInstance().onRestart(paramActivity);
            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                SdkApiManager.getInstance().onRequestPermissionsResult(paramActivity, requestCode, permissions, grantResults);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }
        });
    }

    public void login() {
        // Login success takes one of two paths, chosen by getPcQrCodeResult. A non-empty QR-code
        // result is parsed here into a UToken and passed to onAuthResult. Otherwise, the token
        // fields are packed into JSON for onLoginResult. Failure reports code 5 to LYSDK before
        // the null check on msg, so a null message still produces a result; it only skips the log
        // line.
        SdkApiManager.getInstance().doLogin(LYSDK.getInstance().getContext(), new IGameCallBack<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("LYSDK", "sdk do login success");
                String qrcodeResult = loginResult.getPcQrCodeResult();
                if (!TextUtils.isEmpty(qrcodeResult)) {
                    com.ly.sdk.log.Log.i("LYSDK", "channel qrcode start。");
                    // Any exception in this block is a login failure (code 5), as onFailure reports
                    // one. That includes a missing userGetTokenDTO, or a userID that is absent or
                    // not numeric, since optString gives "" and Long.parseLong("") throws.
                    try {
                        JSONObject jsonObject = new JSONObject(qrcodeResult);
                        JSONObject userGetTokenDTO = jsonObject.optJSONObject("userGetTokenDTO");
                        // realNameInfo stays null when userGetTokenDTO has no "realNameInfo"
                        // object. When the object is present, LRealNameInfo parses it from its
                        // string form.
                        JSONObject realNameInfoJson = userGetTokenDTO.optJSONObject("realNameInfo");
                        LRealNameInfo realNameInfo = null;
                        com.ly.sdk.log.Log.i("LYSDK", "realNameInfoJson = " + realNameInfoJson);
                        if (realNameInfoJson != null) {
                            realNameInfo = LRealNameInfo.parseFromJson(realNameInfoJson.toString());
                        }

                        // 防沉迷
                        int antiAddictType = 0;
                        String antiAddictDesc = "";
                        long juvenilesLimitLoginTime = 0;
                        JSONObject antiAddictInfo = userGetTokenDTO.optJSONObject("antiAddictInfo");
                        // Without an antiAddictInfo object, the defaults 0, "" and 0 are kept.
                        // With one, any absent field takes the opt default instead, which is 0 for
                        // the int and long and "" for the string.
                        if (antiAddictInfo != null) {
                            antiAddictType = antiAddictInfo.optInt("antiAddictType");
                            antiAddictDesc = antiAddictInfo.optString("antiAddictDesc");
                            juvenilesLimitLoginTime = antiAddictInfo.optLong("juvenilesLimitLoginTime");
                        }

                        // 创建Token对象
                        UToken result = new UToken(
                                Long.parseLong(userGetTokenDTO.optString("userID")),
                                userGetTokenDTO.optString("sdkUserID"),
                                userGetTokenDTO.optString("username"),
                                userGetTokenDTO.optString("sdkUsername"),
                                userGetTokenDTO.optString("token"),
                                userGetTokenDTO.optString("extension", ""),
                                antiAddictType, antiAddictDesc, realNameInfo);

                        // 扫码登录标记及防沉迷登录限制时间
                        JSONObject jsonExt = new JSONObject();
                        // The extension string marks the token as a QR-code login and carries the
                        // limit time. For example, when antiAddictInfo is absent it holds
                        // isQrCodeLogin true and juvenilesLimitLoginTime 0.
                        jsonExt.put("isQrCodeLogin", true);
                        jsonExt.put("juvenilesLimitLoginTime", juvenilesLimitLoginTime);
                        com.ly.sdk.log.Log.i("LYSDK", "jsonExt==" + jsonExt.toString());
                        result.setQrcodeLoginExt(jsonExt.toString());

                        // channelID, channelSortId and scanCodeType are read from the top level of
                        // the QR-code result, not from userGetTokenDTO. Missing ones become "" for
                        // the two strings and 0 for scanCodeType.
                        result.setAccountChannelID(jsonObject.optString("channelID"));
                        result.setAccountChannelSortId(jsonObject.optString("channelSortId"));
                        result.setScanCodeType(jsonObject.optInt("scanCodeType"));
                        com.ly.sdk.log.Log.i("LYSDK", "qrcode uToken==" + result.toString());

                        // The UToken is handed over only after every field and the extension have
                        // been set. An exception on any earlier step means LYSDK receives the code
                        // 5 result instead of a partly built token.
                        LYSDK.getInstance().onAuthResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LYSDK.getInstance().onResult(5, e.toString());
                    }
                } else {
                    // Plain login path. The four LoginResult fields plus version "2" form the JSON
                    // string that onLoginResult receives. If a put throws JSONException, only a
                    // stack trace is printed and LYSDK receives no login result from this call.
                    JSONObject userInfo = new JSONObject();
                    try {
                        userInfo.put("userid", loginResult.userId);
                        userInfo.put("timestamp", loginResult.timestamp);
                        userInfo.put("sign", loginResult.sign);
                        userInfo.put("token", loginResult.token);
                        userInfo.put("version", "2");
                        LYSDK.getInstance().onLoginResult(userInfo.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                LYSDK.getInstance().onResult(5, msg);
                if (msg == null) return;
                Log.i("LYSDK", "sdk do login fail msg：" + msg);
            }
        });
    }

    public void pay(PayParams data) {
        //appData 中的 productId 为接入厂商的计费点
        String appData = data.getAppData();
        // appData is read as JSON whose productId is the goods id to bill. For example,
        // {"productId":"p6"} sets goodId to "p6". An empty appData is logged, but the code carries
        // on to parsing. A parse exception leaves shangchuanfeepoint null, and a missing productId
        // makes it "" through optString. In both cases the check below falls back to
        // data.getProductId().
        String shangchuanfeepoint = null;
        if (TextUtils.isEmpty(appData)) {
            com.ly.sdk.log.Log.i("LYSDK", "sdk pay fail appData is null");
        }
        try {
            JSONObject appDataJson = new JSONObject(appData);
            shangchuanfeepoint = appDataJson.optString("productId");
        } catch (Exception e) {
            Log.i("LYSDK", "pay called, resultCode is:doPay propId Exception");
        }
        Log.i("LYSDK", "PayParams data getOrderID:" + data.getOrderID());
        Log.i("LYSDK", "PayParams data getRoleId:" + data.getRoleId());
        Log.i("LYSDK", "PayParams data getRoleName:" + data.getRoleName());
        Log.i("LYSDK", "PayParams data getServerId:" + data.getServerId());
        Log.i("LYSDK", "PayParams data getServerName:" + data.getServerName());
        Log.i("LYSDK", "PayParams data getPrice:" + data.getPrice());
        Log.i("LYSDK", "PayParams data getProductName:" + data.getProductName());
        Log.i("LYSDK", "PayParams data getProductDesc:" + data.getProductDesc());

        // Pre-order fields are copied one to one from the game's PayParams. The price goes to
        // money and the product name and description go to goodName and goodDesc.
        com.torrevan.logic.pay.PayParams.PreOrderParamBean preParam
                = new com.torrevan.logic.pay.PayParams.PreOrderParamBean();
        preParam.setCpOrderId(data.getOrderID());
        preParam.setRoleId(data.getRoleId());
        preParam.setRoleName(data.getRoleName());
        preParam.setServerId(data.getServerId());
        preParam.setServerName(data.getServerName());
        preParam.setMoney(data.getPrice());
        preParam.setGoodName(data.getProductName());
        preParam.setGoodDesc(data.getProductDesc());
        if (!TextUtils.isEmpty(shangchuanfeepoint)) {
            preParam.setGoodId(shangchuanfeepoint);
        } else {
            preParam.setGoodId(data.getProductId());
        }
        // The game's order id is sent twice, once as cpOrderId and once as cpExtendParam.
        preParam.setCpExtendParam(data.getOrderID());

        SdkApiManager.getInstance().doPay(LYSDK.getInstance().getContext(), preParam, new PayManager.PayCallBackListener() {

            @Override
            public void onPayListener(int resultCode, String msg) {
                // Channel codes are mapped to LYSDK results. 1004 becomes code 10. 1001 to 1003,
                // 1005 and 1006 become code 11 after logging. 206 first shows msg as a short toast
                // on LYSDK's context, then also becomes code 11. Any other code, such as 1000,
                // matches no case, so LYSDK receives no pay result for it.
                switch (resultCode) {
                    case 1004:
                        // 支付成功
                        Log.e("LYSDK", "pay success");
                        LYSDK.getInstance().onResult(10, "pay success");
                        break;
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1005:
                    case 1006:
                        Log.e("LYSDK", "pay fail code :" + resultCode);
                        Log.e("LYSDK", "pay fail msg :" + msg);
                        LYSDK.getInstance().onResult(11, "pay fail");
                        break;
                    case 206:
                        Toast.makeText(LYSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
                        Log.e("LYSDK", "pay fail code :" + resultCode);
                        Log.e("LYSDK", "pay fail msg :" + msg);
                        LYSDK.getInstance().onResult(11, "pay fail");
                        break;
                }
            }
        });
    }

    /**
     * Each extra-data report goes to both sinks, the analytics event first and the role report
     * second. doCustomizeEvent catches its own exceptions, so a failing analytics call does not
     * stop commitRoleInfo from running.
     */
    public void submitExtraData(UserExtraData extraData) {
        Context context = LYSDK.getInstance().getContext();
        commitWDRoleInfo(context, extraData);
        commitRoleInfo(extraData);
    }

    private void commitWDRoleInfo(Context context, UserExtraData extraData) {
        // Analytics events are sent only when AssetsUtils.isWdGameConfigOb returns true for the
        // context. dataType picks the event name. Types 4 and 8 both send "trigger_levelup", while
        // types with no case, such as 5, 7 or 14, send nothing. The map carries role_id, role_name
        // and server_id as returned, without converting them to strings.
        if (AssetsUtils.isWdGameConfigOb(context)) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("role_id", extraData.getRoleID());
            data.put("role_name", extraData.getRoleName());
            data.put("server_id", extraData.getServerID());
            switch (extraData.getDataType()) {
                case 1://选择服务器
                    doCustomizeEvent(context, "select_server", data);
                    break;
                case 2://创建角色
                    doCustomizeEvent(context, "create_new_role", data);
                    break;
                case 3://进入游戏
                    doCustomizeEvent(context, "enter_game", data);

                    break;
                case 4://玩家升级
                    doCustomizeEvent(context, "trigger_levelup", data);

                    break;
                case 6://帮派加入
                    doCustomizeEvent(context, "join_union", data);
                    break;
                case 8://修改角色等级
                    doCustomizeEvent(context, "trigger_levelup", data);
                    break;
                case 9://玩家完成段位任务
                    doCustomizeEvent(context, "tutorial_completion", data);

                    break;
                case 10://游戏启动
                    doCustomizeEvent(context, "start_launch", data);
                    break;
                case 11://玩家新手卡信息
                    doCustomizeEvent(context, "pass_key_gamecard", data);
                    break;
                case 12://游戏开始加载
                    doCustomizeEvent(context, "start_loading", data);
                    break;
                case 13://游戏加载完成
                    doCustomizeEvent(context, "finish_loading", data);
                    break;
                case 15:
                    doCustomizeEvent(context, "tutorial_begin", data);
                    break;
            }
        }
    }

    private void commitRoleInfo(UserExtraData extraData) {
        // Unlike the analytics map, most values here are concatenated with "", so they are sent as
        // strings. A null value becomes the text "null". role_level and power are put as returned.
        // Only dataType 2, 3 and 4 are reported, as create_new_role, enter_game and role_levelup.
        // For any other type the map is built and then dropped.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("role_id", "" + extraData.getRoleID());
        data.put("role_name", "" + extraData.getRoleName());
        data.put("server_id", "" + extraData.getServerID());
        data.put("server_name", "" + extraData.getServerName());
        data.put("role_create_time", "" + extraData.getRoleCreateTime());
        data.put("role_level", extraData.getRoleLevel());
        data.put("power", extraData.getPower());

        switch (extraData.getDataType()) {
            case 3: //进入游戏
                SdkApiManager.getInstance().commitRoleInfo(LYSDK.getInstance().getContext(), "enter_game", data);
                break;
            case 2: //创建角色
                SdkApiManager.getInstance().commitRoleInfo(LYSDK.getInstance().getContext(), "create_new_role", data);
                break;
            case 4: //角色升级
                SdkApiManager.getInstance().commitRoleInfo(LYSDK.getInstance().getContext(), "role_levelup", data);
                break;
        }
    }

    private void doCustomizeEvent(Context context, final String eventName,
                                  HashMap<String, Object> params) {
        // Catching every exception keeps a failing Point call from propagating into
        // submitExtraData, so the role report that follows still runs.
        try {
            Point.doCustomizeEvent(context, eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isWdGameConfigOb(Context mContext) {
        boolean islive = false;
        Map<String, String> props = AssetsUtils.getAssetPropConfig(mContext, "WdGameConfig.properties");

        if (props == null) {
            return false;
        }

        String midllUrl = props.get("MIDLLEURL");

        if ("ob".equals(midllUrl))
            islive = true;

        return islive;
    }

    public void exit() {
        // Exit results reach LYSDK.onExit as 36 on success and 37 on failure. The failure's code
        // and message are only implied by the log line and are not passed on.
        SdkApiManager.getInstance().doExitGame(LYSDK.getInstance().getContext(), new IGameCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                com.ly.sdk.log.Log.i("LYSDK", "channel exit success");
                LYSDK.getInstance().onExit(36);
            }

            @Override
            public void onFailure(int code, String msg) {
                com.ly.sdk.log.Log.i("LYSDK", "channel exit fail");
                LYSDK.getInstance().onExit(37);
            }
        });
    }

    public void logout() {
        // No callback is passed with this request. The only place this class reports logout
        // results to LYSDK is the listener registered in initSDK, with codes 8 and 9.
        SdkApiManager.getInstance().doLogout(LYSDK.getInstance().getContext());
    }

    public void showAccountCenter() {
        // The account center is opened with LYSDK's context, not an activity passed in. Nothing is
        // reported back to the caller.
        SdkApiManager.getInstance().showGameUserCenter(LYSDK.getInstance().getContext());
    }

    public void showServicer() {
        SdkApiManager.getInstance().showGameService(LYSDK.getInstance().getContext());
    }

    public void showWebViewWithUrl(final Activity context, String url, ICloseCallback callback) {

        // callback.onSuccess runs only when SdkApiManager reports success. The failure branch is
        // empty, so callback is not told when the close fails.
        SdkApiManager.getInstance().showWebViewWithUrl(context, url, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                com.ly.sdk.log.Log.e("LYSDK", "webview close success");
                callback.onSuccess();
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    /**
     * Reads the three ids from the XML_FILE_NAME preferences. When LYSDK has no context, each id
     * stays "". The map always receives all three keys, so get on any of the constants finds an
     * entry.
     */
    private synchronized HashMap<String, String> getMSADeviceId() {
        String oaid = "";
        String vaid = "";
        String aaid = "";
        HashMap<String, String> deviceIdMap = new HashMap<>();
        Context application = LYSDK.getInstance().getContext();
        if (application != null) {
            oaid = SharedPreferencesUtils.getStringValueFormXML(application, XML_FILE_NAME, OAID);
            vaid = SharedPreferencesUtils.getStringValueFormXML(application, XML_FILE_NAME, VAID);
            aaid = SharedPreferencesUtils.getStringValueFormXML(application, XML_FILE_NAME, AAID);
        }

        deviceIdMap.put(OAID, oaid);
        deviceIdMap.put(VAID, vaid);
        deviceIdMap.put(AAID, aaid);
        return deviceIdMap;
    }

    /**
     * getMSADeviceId is called once per key, so the preferences are read three times per call. The
     * result is a JSON object keyed MSA_VAID, MSA_OAID and MSA_AAID. If building it throws, "" is
     * returned instead.
     */
    public String getOAIDParams() {
        String idsJson = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(VAID, getMSADeviceId().get(VAID));
            jsonObject.put(OAID, getMSADeviceId().get(OAID));
            jsonObject.put(AAID, getMSADeviceId().get(AAID));
            idsJson = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return idsJson;
    }

    public void getAuthorizePhoneCode(Activity activity, String appName, String usage, ICallBack callback) {
        // Both outcomes go to the same ICallBack as a JSON string. Success is status 0 with the
        // code and the activity's packageName, for example
        // {"status":0,"code":"abc","packageName":...}. Failure carries the channel's errorCode as
        // status, plus msg. An exception while building either string only prints a stack trace,
        // and the callback is not called.
        SdkApiManager.getInstance().getAuthorizePhoneCode(activity, appName, usage, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String code) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("code", code);
                    result.put("packageName", activity.getPackageName());
                    com.ly.sdk.log.Log.i("LYSDK", "getAuthorizePhoneCode success");
                    callback.onResult(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", errorCode);
                    result.put("msg", errorMsg);
                    com.ly.sdk.log.Log.i("LYSDK", "getAuthorizePhoneCode onFailure :" + result.toString());
                    callback.onResult(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void channelCustomFunction(Activity context, int customFunctionType, ICallBack callBack) {
        // The reply shape depends on the runtime type of the result. A Boolean gives status
        // "success", msg "success" and data {"isSupport":"true"} or "false" as text, not a JSON
        // boolean. A String goes into msg with an empty data string. Any other type gives status
        // "failure", code -1, and the type's simple name in msg.
        SdkApiManager.getInstance().channelCustomFunction(context, customFunctionType, new IGameCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                com.ly.sdk.log.Log.i("LYSDK", "channelCustomFunction success==" + o.toString());

                // 成功回调
                try {
                    JSONObject json = new JSONObject();
                    if (o instanceof Boolean) {
                        Boolean result = (Boolean) o;
                        JSONObject dataObj = new JSONObject();
                        // 构建data对象
                        if (result) {
                            dataObj.put("isSupport", "true");
                        } else {
                            dataObj.put("isSupport", "false");
                        }
                        // 构建最终JSON
                        json.put("status", "success");
                        json.put("data", dataObj);
                        json.put("msg", "success");
                        callBack.onResult(json.toString());
                    } else if (o instanceof String) {
                        String result = (String) o;
                        json.put("status", "success");
                        json.put("data", "");
                        json.put("msg", result);
                        callBack.onResult(json.toString());
                    } else {
                        // 未知类型处理
                        com.ly.sdk.log.Log.e("LYSDK", "未知返回类型: " + o.getClass().getSimpleName());
                        json.put("status", "failure");
                        json.put("data", "");
                        json.put("code", -1);
                        json.put("msg", "未知的类型：" + o.getClass().getSimpleName());
                        callBack.onResult(json.toString());
                    }
                } catch (Exception e) {
                    // If building the success JSON throws, a second failure object with code -2
                    // and the exception message is tried. If that also throws, a fixed literal
                    // with the same fields is sent, so callBack still gets an answer.
                    try {
                        JSONObject errorJson = new JSONObject();
                        errorJson.put("status", "failure");
                        errorJson.put("data", "");
                        errorJson.put("code", -2);
                        errorJson.put("msg", "处理结果时发生异常：" + e.getMessage());
                        callBack.onResult(errorJson.toString());
                    } catch (Exception ex) {
                        // 构建错误json失败时返回固定的失败响应
                        callBack.onResult("{\"status\":\"failure\",\"data\":\"\",\"code\":-2,\"msg\":\"构建错误响应失败\"}");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // 失败回调
                Log.d("LYSDK", "channelCustomFunction failure==" + errCode + ",msg==" + errMsg);
                // Channel failures keep their own errCode, and a null errMsg is replaced by a
                // fixed text. If building the JSON throws, the same four fields are joined by hand
                // into a string with that code and message, and the exception is printed
                // afterwards.
                try {
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("status", "failure");
                    errorJson.put("data", "");
                    errorJson.put("code", errCode);
                    errorJson.put("msg", errMsg != null ? errMsg : "未知错误");
                    callBack.onResult(errorJson.toString());
                } catch (Exception e) {
                    // 构建错误json失败时手动拼接失败响应
                    callBack.onResult("{\"status\":\"failure\",\"data\":\"\",\"code\":" + errCode + ",\"msg\":\"" +
                            (errMsg != null ? errMsg : "未知错误") + "\"}");
                    e.printStackTrace();
                }
            }
        });
    }
}
