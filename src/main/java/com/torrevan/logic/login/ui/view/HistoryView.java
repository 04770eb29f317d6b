/*
 * Lists accounts saved in the local database, each as a tappable row that logs in with the saved
 * token after the privacy check. A link opens the screen for the configured default login type.
 * When a token login fails, the callback marks that account invalid in the database.
 */
package com.torrevan.logic.login.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;

import java.util.ArrayList;

/**
 * 历史账号：点击账号用保存的token登录
 */
public class HistoryView extends BaseLoginView {
    /**
     * Holds one TextView per saved account, filled by showAccounts.
     */
    private final LinearLayout mListLl;

    /**
     * token登录失败
     */
    public interface HistoryAccountCallBack {
        void result();
    }

    public HistoryView(LoginContainerActivity activity) {
        super(activity, "edf_login_history");
        mListLl = (LinearLayout) findViewId("edf_history_list");
        findViewId("edf_history_other").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes rather than replaces, so back returns to this list.
                LoginViewManager.getInstance().addView(SDKInitManager.sLoginType, null);
            }
        });
        showAccounts();
    }

    private void showAccounts() {
        // Clearing first keeps rows from doubling if the list is rebuilt.
        mListLl.removeAllViews();
        ArrayList<DBHelper.SdkAccount> accounts = AccountHelper.getDbAccountsList(mActivity);
        for (final DBHelper.SdkAccount account : accounts) {
            TextView item = new TextView(mActivity);
            // 游客保存时没有用户名：显示“游客”与用户id
            String name = TextUtils.isEmpty(account.userName) ? GetResUtils.getString(mActivity, "login_type_VISITOR") + account.userId : account.userName;
            // Row text is the name, two spaces, then a last-login text built from the stored time.
            item.setText(name + "  " + LoginUtils.getLastLoginTimeText(mActivity, account.lastLoginTime));
            item.setPadding(0, 20, 0, 20);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    runWithPrivacy(mActivity, new Runnable() {
                        @Override
                        public void run() {
                            LoginHelper.tokenLoginForHistory(mActivity, account, new HistoryAccountCallBack() {
                                @Override
                                public void result() {
                                    // Runs only on token-login failure. Nothing here removes the
                                    // row, so it stays on screen after being marked invalid.
                                    LoginUtils.setDbAccountInvalid(mActivity, account);
                                }
                            });
                        }
                    });
                }
            });
            mListLl.addView(item);
        }
    }
}
