package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.login.thirdparty.WeChatLogin;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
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
     * 为每种登录方式（MOBILE、CUSTOMER、VISITOR、WECHAT...）放一个按钮
     */
    public void setItemViews(LinearLayout layout, String[] loginTypes) {
        layout.removeAllViews();
        if (loginTypes == null) {
            return;
        }
        final LoginContainerActivity activity = (LoginContainerActivity) layout.getContext();
        for (final String type : loginTypes) {
            TextView item = new TextView(activity);
            item.setText(GetResUtils.getString(activity, "login_type_" + type));
            item.setPadding(20, 10, 20, 10);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtils.doClickPointUpdate(activity, LoginViewManager.getInstance().getTopLoginType(), type);
                    onItemClick(activity, type);
                }
            });
            layout.addView(item);
        }
    }

    private void onItemClick(final LoginContainerActivity activity, String type) {
        if ("MOBILE".equals(type)) {
            LoginViewManager.getInstance().addView(1, null);
        } else if ("CUSTOMER".equals(type)) {
            LoginViewManager.getInstance().addView(2, null);
        } else if ("VISITOR".equals(type) || "WECHAT".equals(type)) {
            final boolean visitor = "VISITOR".equals(type);
            BaseLoginView.runWithPrivacy(activity, new Runnable() {
                @Override
                public void run() {
                    startLogin(activity, visitor);
                }
            });
        }
    }

    private void startLogin(Context context, boolean visitor) {
        if (visitor) {
            String deviceId = SharedPreferencesUtils.getStringValueFormXML(context, "edfdeviceids", "deviceId");
            LoginHelper.touristLogin(context, TextUtils.isEmpty(deviceId) ? Point.getLocalUUID(context) : deviceId);
        } else {
            WeChatLogin.getInstance().startWeChatLogin();
        }
    }
}
