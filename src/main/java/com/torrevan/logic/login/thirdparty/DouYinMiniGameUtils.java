/*
 * Wraps a Douyin mini-game plugin in a lazily created singleton whose calls are all gated on an
 * init flag that initMiniGame sets asynchronously. Login first asks the plugin whether
 * phone-number access is authorized, requests it when it is not or when the check fails, then runs
 * the plugin login and passes the returned code to LoginHelper; on this path the caller's callback
 * hears only about failures. Payment builds an extra-info JSON, pays through the plugin, reports
 * status 0 or 2 to PayManager and, on success, posts a polling message with the order details to a
 * handler. Shortcut, scene and sidebar methods forward plugin results unchanged.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.os.Message;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.WebManagerCenterHandler;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.plugin.dyminigame.DouYinMiniGamePlugin;
import com.torrevan.plugin.dyminigame.IDouYinMiniGameCallBack;

import org.json.JSONObject;

public class DouYinMiniGameUtils {

    /**
     * Built on the first successful payment from that payment's activity and reused for every
     * later payment, so later polling messages go through a handler tied to the first activity.
     */
    private WebManagerCenterHandler mHandler;

    /**
     * Written only by the init callbacks, so it stays false until the plugin reports success;
     * every plugin-facing method except isRunningCloudMiniGame checks it first.
     */
    private boolean isInitSuccess = false;

    private DouYinMiniGameUtils() {
    }
    public static DouYinMiniGameUtils getInstance() {
        return DouYinMiniGameInstance.instance;
    }
    public static class DouYinMiniGameInstance {
        /**
         * Holder idiom: the JVM creates the instance when the holder class is first initialized,
         * which is the first getInstance call, and class initialization is serialized by the JVM.
         */
        private static DouYinMiniGameUtils instance = new DouYinMiniGameUtils();

        private DouYinMiniGameInstance() {
        }
    }

    /**
     * 是否满足调用静默登录接口的条件，如果外接有抖音小游戏插件，那么直接调用具体sdk方法
     *
     * @param activity
     * @param callBack
     */
    public void miniGameLogin(final Activity activity, final IGameCallBack<String> callBack) {
        LogUtils.i("EDF", "开始调用是否授权获取手机号码，isInitSuccess==" + isInitSuccess);
        // Without init the login fails with code 1 before the plugin is touched; callBack may be
        // null anywhere on the login path.
        if (!isInitSuccess) {
            if (callBack != null) {
                callBack.onFailure(1,"用户登录失败,请先进行初始化。");
            }
            return;
        }

        DouYinMiniGamePlugin.getInstance().getPhoneNumAuthState(new IDouYinMiniGameCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // An authorized state goes straight to login; false, or a failed query below, goes
                // through the grant request first.
                if (aBoolean) {
                    miniGameToJTLogin(activity, callBack);
                } else {
                    miniGameGrandPhone(activity, callBack);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d("EDF", "DouYin miniGame SDK getPhoneNumAuthState onFailure code==" + code + ",msg==" + msg);
                // A failed status query is treated like "not authorized", so the user is still
                // asked to grant the phone number.
                miniGameGrandPhone(activity, callBack);
            }
        });
    }

    private void miniGameGrandPhone(final Activity activity, final IGameCallBack<String> callBack) {
        DouYinMiniGamePlugin.getInstance().grantDYPhoneNumber(new IDouYinMiniGameCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The Boolean result is ignored: any successful grant callback proceeds to login.
                miniGameToJTLogin(activity, callBack);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d("EDF", "DouYin miniGame SDK grantDYPhoneNumber onFailure code==" + code + ",msg==" + msg);
                if (callBack != null) {
                    callBack.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 游戏中调用sdkLogin接口，获取字节小游戏code
     *
     * @param activity
     * @param callBack
     */
    private void miniGameToJTLogin(final Activity activity, final IGameCallBack<String> callBack) {
        LogUtils.i("EDF", "开始调用云小游戏SdkLogin接口");
        DouYinMiniGamePlugin.getInstance().miniGameLogin(new IDouYinMiniGameCallBack<String>() {
            @Override
            public void onSuccess(String code) {
                LogUtils.i("EDF","miniGameLogin登录成功");
                // callBack is not invoked on success; what happens next is decided only by
                // LoginHelper.byteDanceMiniGameCode using this code.
                LoginHelper.byteDanceMiniGameCode(activity,code);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                LogUtils.e("EDF", "小游戏SdkLogin onFailure code==" + errCode + ",msg==" + msg);
                if (callBack != null) {
                    callBack.onFailure(errCode,msg);
                }
            }
        });
    }

    public void miniGamePay(final Activity activity, String account, final String cpOrderId, final int price, String productId, String productName, String playerId, String serverCode, final String jtOrderId, String extraString) {
        if (!isInitSuccess) {
            LogUtils.i("EDF", "DouYin miniGame SDK pay failure,isInitSuccess== " + isInitSuccess);
            // Status 0 is the same value the plugin-failure branch reports, so PayManager sees an
            // uninitialized SDK as a failed payment.
            PayManager.getInstance().payCallbackHandler(activity, 0);
            return;
        }

        // If building the JSON throws, extraInfo stays null and the payment still goes ahead with
        // null extra info.
        String extraInfo = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productUserId", account);
            jsonObject.put("roleId", playerId);
            jsonObject.put("serverId",serverCode);
            extraInfo = jsonObject.toString();
            LogUtils.i("EDF", "DouYinMiniGameUtils miniGamePay extraInfo== " + extraInfo);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "DouYinMiniGameUtils miniGamePay Exception");
        }

        // Init has already been checked, so this reflects the plugin's platform string: only "ios"
        // in any letter case gives "ios", anything else gives "android".
        String platformStr = getMiniGameOsPlatform() ? "ios" : "android";

        // cpOrderId, jtOrderId and productId are not passed to the plugin; they reach the server
        // side only through the polling message built on success.
        DouYinMiniGamePlugin.getInstance().miniGamePayment("game", 0, "CNY", platformStr, serverCode, extraString, extraInfo, 2, price, productName, new IDouYinMiniGameCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("EDF", "DouYin miniGame SdkPay success == " + s);
                // Success status 2 is reported before polling starts; the plugin's result string s
                // is only logged.
                PayManager.getInstance().payCallbackHandler(activity, 2);
                if (mHandler == null) {
                    mHandler = new WebManagerCenterHandler(activity);
                }

                try {
                    JSONObject json = new JSONObject();
                    // Fields the plugin result does not supply are sent as empty strings; price is
                    // the same int passed to the payment call.
                    json.put("zfMn", price);
                    json.put("amountType","");
                    json.put("gameZfId",cpOrderId);
                    json.put("zfId",jtOrderId);
                    json.put("channelZfId","");
                    json.put("buyProductId",productId);
                    json.put("method","");
                    json.put("coupon","");
                    json.put("pay_order_id","");
                    // obtainMessage draws from the handler's message pool; the STARTPOLLING type
                    // and JSON string in obj are what the handler reads.
                    Message message = mHandler.obtainMessage();
                    message.what = JSBridgeBase.MESSAGE_TYPE.STARTPOLLING.getValue();
                    message.obj = json.toString();
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    LogUtils.e(e,"EDF","douyin minigame pay json exception");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e("EDF", "DouYin miniGame SDK pay failure,code== " + code + ",msg==" + msg);
                PayManager.getInstance().payCallbackHandler(activity, 0);
            }
        });
    }

    /**
     * 添加小游戏快捷方式
     */
    public void addMiniGameShortcut(final IGameCallBack<String> callBack) {
        if (!isInitSuccess) {
            LogUtils.i("EDF", "DouYin miniGame addMiniGameShortcut failure,isInitSuccess== " + isInitSuccess);
            // Unlike login, callBack is dereferenced without a null check here and in the other
            // shortcut, scene and sidebar methods, so callers must pass a non-null callback.
            callBack.onFailure(-1, "加桌功能失败，用户未初始化成功。");
            return;
        }

        DouYinMiniGamePlugin.getInstance().addMiniShortcut(new IDouYinMiniGameCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                callBack.onSuccess(s);
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }

    /**
     * 检查小游戏快捷方式
     */
    public void checkMiniGameShortcut(final IGameCallBack<Boolean> callBack) {
        if (!isInitSuccess) {
            LogUtils.i("EDF", "DouYin miniGame checkMiniGameShortcut failure,isInitSuccess== " + isInitSuccess);
            callBack.onFailure(-1, "检查加桌功能失败，用户未初始化成功。");
            return;
        }

        DouYinMiniGamePlugin.getInstance().checkMiniShortcut(new IDouYinMiniGameCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callBack.onSuccess(aBoolean);
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }

    /**
     * 检查场景，检测加桌入口是否可用
     */
    public void checkMiniGameScene(final IGameCallBack<Boolean> callBack) {
        if (!isInitSuccess) {
            LogUtils.i("EDF", "DouYin miniGame checkMiniGameScene failure,isInitSuccess== " + isInitSuccess);
            callBack.onFailure(-1, "检查加桌功能失败，用户未初始化成功。");
            return;
        }

        // Both the result and any failure are logged before being forwarded, unlike the shortcut
        // methods which forward silently.
        DouYinMiniGamePlugin.getInstance().checkScene(new IDouYinMiniGameCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtils.i("EDF", "DouYin miniGame checkMiniGameScene success,aBoolean== " + aBoolean);
                callBack.onSuccess(aBoolean);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e("EDF", "DouYin miniGame checkMiniGameScene failure,code== " + code + ",msg==" + msg);
                callBack.onFailure(code, msg);
            }
        });
    }

    /**
     * 跳转到侧边栏场景
     */
    public void miniGameJumpNavigateToScene(final IGameCallBack<String> callBack) {
        if (!isInitSuccess) {
            LogUtils.i("EDF", "DouYin miniGameJumpNavigateToScene failure,isInitSuccess== " + isInitSuccess);
            callBack.onFailure(-1, "跳转侧边栏失败，用户未初始化成功。");
            return;
        }

        DouYinMiniGamePlugin.getInstance().jumpNavigateToScene(new IDouYinMiniGameCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                callBack.onSuccess(s);
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }

    /**
     * 获取当前运行平台类型
     *
     * @return true：ios
     * false：android
     */
    public boolean getMiniGameOsPlatform() {
        if (!isInitSuccess) {
            LogUtils.i("EDF", "DouYin miniGame SDK getMiniGameOsPlatform isInitSuccess " + isInitSuccess);
            // Before init this reports Android, whatever the device actually is.
            return false;
        }
        String platform = DouYinMiniGamePlugin.getInstance().getOsPlatform();
        LogUtils.i("EDF", "DouYin miniGame SDK getMiniGameOsPlatform osPlatform : " + platform);
        // Calling equalsIgnoreCase on the literal handles a null platform: null gives false, "iOS"
        // gives true.
        return "ios".equalsIgnoreCase(platform);
    }

    /**
     * 初始化抖音云小游戏SDK
     */
    public void initMiniGame(final Activity activity) {
        // With the plugin class absent the flag is forced false, so every gated method fails
        // instead of calling into the plugin.
        if (!isSupportDYMiniGamePlugin()) {
            isInitSuccess = false;
            return ;
        }
        // Only a finished successful init skips this; a second call while the first is still
        // pending starts another plugin init because the flag changes only in the callback.
        if (!isInitSuccess) {
            DouYinMiniGamePlugin.getInstance().miniGameSdkInit(activity, new IDouYinMiniGameCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    LogUtils.i("EDF", "字节云小游戏初始化成功 aBoolean==" + aBoolean);
                    // Because this is set asynchronously, calls made before this callback arrives
                    // fail as uninitialized.
                    isInitSuccess = true;
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtils.d("EDF", "字节云小游戏初始化失败，code==" + code + ",msg==" + msg);
                    isInitSuccess = false;
                }
            });
        }
    }


    public boolean isSupportDYMiniGamePlugin() {
        // The plugin counts as present when LoginUtils.getClass returns non-null for its fully
        // qualified class name.
        return LoginUtils.getClass("com.torrevan.plugin.dyminigame.DouYinMiniGamePlugin") != null;
    }


    public boolean isRunningCloudMiniGame() {
        if (!isSupportDYMiniGamePlugin()) {
            LogUtils.e("EDF", "插件未开，不支持抖音小游戏SDK调用isRunningCloud");
            return false;
        }
        // Needs only the plugin to be present, not a completed init.
        return DouYinMiniGamePlugin.getInstance().isRunningCloud();
    }
}
