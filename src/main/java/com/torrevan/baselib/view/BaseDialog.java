/*
 * Base dialog that loads its layout by resource name, choosing a portrait or landscape variant,
 * and registers itself in DialogManager under a fixed name while it is showing. Subclasses call
 * setLayoutByName, usually from their constructor, which then runs initView and after it initData.
 * show adds the dialog to the registry and dismiss removes it.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;

import com.torrevan.baselib.utils.GetResUtils;

/**
 * 按名称加载布局的Dialog基类；显示中的Dialog按名称登记在DialogManager
 */
public abstract class BaseDialog extends Dialog {
    /**
     * Registry key; dialogs that share a name replace each other's entry.
     */
    private final String mName;

    public BaseDialog(Activity activity, String name) {
        super(activity);
        mName = name;
    }

    public BaseDialog(Activity activity, String name, int theme) {
        super(activity, theme);
        mName = name;
    }

    /**
     * 按当前屏幕方向加载竖屏或横屏布局，随后执行initView、initData
     */
    public void setLayoutByName(String portraitLayout, String landscapeLayout) {
        boolean landscape = getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(GetResUtils.getLayoutId(getContext(), landscape ? landscapeLayout : portraitLayout));
        initView();
        initData();
    }

    public View findViewId(String name) {
        return findViewById(GetResUtils.getId(getContext(), name));
    }

    public abstract void initView();

    public abstract void initData();

    @Override
    public void show() {
        super.show();
        DialogManager.getInstance().add(mName, this);
    }

    @Override
    public void dismiss() {
        // Removes the entry only if it still points to this instance, so dismissing an older
        // dialog does not drop a newer one with the same name.
        DialogManager.getInstance().remove(mName, this);
        super.dismiss();
    }
}
