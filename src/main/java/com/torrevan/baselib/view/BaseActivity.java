/*
 * Base activity that gives subclasses name-based lookups of views and resources through
 * GetResUtils, a toast shortcut and four abstract hooks. It never calls initView or initData
 * itself, so subclasses must call them after setContentView.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.view.View;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;

/**
 * 按名称取资源的Activity基类；子类在onCreate中自行setContentView并调用initView、initData
 */
public abstract class BaseActivity extends Activity {
    /**
     * Set once, at construction, to this instance.
     */
    protected Activity mActivity = this;

    public View findViewId(String name) {
        return findViewById(GetResUtils.getId(this, name));
    }

    public int findLayoutId(String name) {
        return GetResUtils.getLayoutId(this, name);
    }

    public int findStringId(String name) {
        return GetResUtils.getStringId(this, name);
    }

    public int findDrawableId(String name) {
        return GetResUtils.getDrawableId(this, name);
    }

    public void toast(String msg) {
        // Passes this activity; ToastUtils switches to the application context itself.
        ToastUtils.show(this, msg);
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void showLoading();

    public abstract void cancelLoading();
}
