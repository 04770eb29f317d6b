/*
 * Singleton stack of login screens shown inside the current LoginContainerActivity. Each entry is
 * an Object[] of login type and JSON parameters. addView pushes, back pops, and show rebuilds the
 * top screen from its entry, so screens are recreated rather than kept. The container is
 * registered by setContainer and released by removeContainer or clear; while it is null, addView,
 * back and turnToWeb do nothing.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;

import java.util.LinkedList;

/**
 * 登录容器中的界面栈：按登录类型创建界面，返回时回到上一个界面
 */
public class LoginViewManager {
    private static final LoginViewManager INSTANCE = new LoginViewManager();
    /**
     * The top of the stack is the head, where push and peek work. Entries hold the type as an
     * Integer and json as a String or null.
     */
    private final LinkedList<Object[]> mStack = new LinkedList<>();
    private LoginContainerActivity mContainer;

    private LoginViewManager() {
    }

    public static LoginViewManager getInstance() {
        return INSTANCE;
    }

    public void setContainer(LoginContainerActivity container) {
        mContainer = container;
    }

    /**
     * 登录容器关闭时解除；关闭的不是当前容器（如微信回调页）时保留当前容器
     */
    public void removeContainer(LoginContainerActivity container) {
        if (mContainer == container) {
            mContainer = null;
        }
    }

    /**
     * 打开登录类型对应的界面，json为界面参数
     */
    public void addView(int type, String json) {
        if (mContainer == null) {
            return;
        }
        mStack.push(new Object[]{type, json});
        show();
    }

    private void show() {
        // Callers only reach here with a non-empty stack. On an empty stack, peek would return
        // null and the array access would throw.
        LinearLayout box = mContainer.getContainer();
        box.removeAllViews();
        // A type with no screen leaves the box empty but still stays on the stack.
        View view = createView(getTopLoginType(), (String) mStack.peek()[1]);
        if (view != null) {
            box.addView(view);
        }
        // The back control is visible only when there is a screen to return to. With one entry it
        // is hidden.
        mContainer.invisibleBack(mStack.size() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private View createView(int type, String json) {
        // MOBILE_CODE_LOGIN_TYPE and BINDPHONE share PhoneLoginView, which picks its mode from
        // json.
        switch (type) {
            case LoginType.MOBILE_CODE_LOGIN_TYPE:
            case LoginType.BINDPHONE:
                return new PhoneLoginView(mContainer, json);
            case LoginType.ACCOUNT_PSD_LOGIN_TYPE:
                return new AccountLoginView(mContainer);
            case LoginType.HISTORY_ACCOUNT_LOGIN_TYPE:
                return new HistoryView(mContainer);
            case LoginType.ONE_KEY_MOBILE_LOGIN_TYPE:
                return new OneKeyLoginView(mContainer);
            case LoginType.SELECT_OTHER_LOGIN_TYPE:
                return new OtherLoginView(mContainer);
            case LoginType.MOBILE_CHECK_CODE_LOGIN_TYPE:
                return new CheckCodeView(mContainer, json);
            case LoginType.REGISTER_TYPE:
                return new RegisterView(mContainer);
            case LoginType.COMMONSTATEVIEW:
                return new CommonStateView(mContainer, json);
            case LoginType.BIND_ACTIVATION_CODE:
                return new ActivationCodeView(mContainer);
            default:
                return null;
        }
    }

    public int getTopLoginType() {
        // Returns 0 when empty, otherwise the type of the screen currently shown.
        return mStack.isEmpty() ? 0 : (Integer) mStack.peek()[0];
    }

    public void back() {
        // The last screen is never popped, so back cannot empty the stack.
        if (mContainer != null && mStack.size() > 1) {
            mStack.pop();
            show();
        }
    }

    /**
     * 清空界面栈并关闭登录容器
     */
    public void clear() {
        mStack.clear();
        if (mContainer != null) {
            // mContainer is nulled before finish, so calls made while the container finishes find
            // no container.
            LoginContainerActivity container = mContainer;
            mContainer = null;
            container.finish();
        }
    }

    public void turnToWeb(String url) {
        if (mContainer == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(mContainer, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", url);
        mContainer.startActivity(intent);
    }

    /**
     * 登录容器被系统重建时恢复栈顶界面，没有界面时关闭
     */
    public void handleUnNormalLogin() {
        // An empty stack means there is nothing to restore, so the container is closed.
        if (mStack.isEmpty()) {
            clear();
        } else {
            show();
        }
    }

    /**
     * 重新打开登录容器
     */
    public void launchLoginContainerView(Context context, int loginType) {
        // Any existing flow is closed first, so the new container starts with an empty stack.
        clear();
        Intent intent = new Intent(context, LoginContainerActivity.class);
        intent.putExtra("loginType", loginType);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
