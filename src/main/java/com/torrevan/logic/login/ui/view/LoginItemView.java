/*
 * Singleton that fills a LinearLayout with one text button per login-type name and routes clicks.
 * MOBILE and CUSTOMER open in-container screens directly. Every other type first passes the
 * privacy check and then starts a device-id tourist login, a third-party login or the one-key
 * screen. Each click is first reported with the current top screen type and the chosen type.
 */
package com.torrevan.logic.login.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.thirdparty.OPPOLoginAndPay;
import com.torrevan.logic.login.thirdparty.QQLogin;
import com.torrevan.logic.login.thirdparty.TapTapLogin;
import com.torrevan.logic.login.thirdparty.WeChatLogin;
import com.torrevan.logic.login.thirdparty.XJLeagueLogin;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;
import com.tormerel.jtlyanalyticsV2.Point;

/**
 * 登录方式按钮栏
 */
public class LoginItemView {
    private static final LoginItemView INSTANCE = new LoginItemView();

    private LoginItemView() {
    }

    public static LoginItemView getInstance() {
        return INSTANCE;
    }

    /**
     * 为每种登录方式（MOBILE、CUSTOMER、VISITOR、WECHAT、QQ、ONE_KEY...）放一个按钮
     */
    public void setItemViews(LinearLayout layout, String[] loginTypes) {
        // Old buttons are removed even when the new array is null, which leaves the bar empty.
        layout.removeAllViews();
        if (loginTypes == null) {
            return;
        }
        // The layout must belong to a LoginContainerActivity, or this cast throws
        // ClassCastException.
        final LoginContainerActivity activity = (LoginContainerActivity) layout.getContext();
        for (final String type : loginTypes) {
            TextView item = new TextView(activity);
            // The label resource is login_type_ plus the type name, so each configured type needs
            // such a string.
            item.setText(GetResUtils.getString(activity, "login_type_" + type));
            item.setPadding(20, 10, 20, 10);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reported before the action, so the top type is still the screen where the
                    // click happened.
                    LoginUtils.doClickPointUpdate(activity, LoginViewManager.getInstance().getTopLoginType(), type);
                    onItemClick(activity, type);
                }
            });
            layout.addView(item);
        }
    }

    private void onItemClick(final LoginContainerActivity activity, final String type) {
        // These two only open input screens; any privacy check happens on those screens' own
        // buttons.
        if ("MOBILE".equals(type)) {
            LoginViewManager.getInstance().addView(LoginType.MOBILE_CODE_LOGIN_TYPE, null);
        } else if ("CUSTOMER".equals(type)) {
            LoginViewManager.getInstance().addView(LoginType.ACCOUNT_PSD_LOGIN_TYPE, null);
        } else {
            BaseLoginView.runWithPrivacy(activity, new Runnable() {
                @Override
                public void run() {
                    startLogin(activity, type);
                }
            });
        }
    }

    private void startLogin(final LoginContainerActivity activity, String type) {
        // Type names that match no branch fall through and do nothing.
        if ("VISITOR".equals(type)) {
            // Uses the stored device id, falling back to Point.getLocalUUID when none is saved.
            String deviceId = SharedPreferencesUtils.getStringValueFormXML(activity, "edfdeviceids", "deviceId");
            LoginHelper.touristLogin(activity, TextUtils.isEmpty(deviceId) ? Point.getLocalUUID(activity) : deviceId);
        } else if ("WECHAT".equals(type)) {
            WeChatLogin.getInstance().startWeChatLogin();
        } else if ("QQ".equals(type)) {
            QQLogin.getInstance().login(activity);
        } else if ("ONE_KEY".equals(type)) {
            LoginViewManager.getInstance().addView(LoginType.ONE_KEY_MOBILE_LOGIN_TYPE, null);
        } else if ("XJ_LEAGUE".equals(type)) {
            XJLeagueLogin.getInstance().login(activity);
        } else if ("TAP_TAP".equals(type)) {
            TapTapLogin.getInstance().login(activity);
        } else if ("OPPO".equals(type)) {
            OPPOLoginAndPay.getInstance().oppoLogin(activity, new IGameCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtils.show(activity, msg);
                }
            });
        }
    }
}
