/*
 * Non-cancelable loading dialog, registered as "LoadingDialog", that uses the same layout in both
 * orientations.
 */
package com.torrevan.baselib.view.dialog;

import android.app.Activity;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;

/**
 * 请求中的加载框
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Activity activity) {
        super(activity, "LoadingDialog", GetResUtils.getStyleId(activity, "DialogStyle"));
        setCancelable(false);
        setLayoutByName("edf_loading_dialog", "edf_loading_dialog");
    }

    /**
     * Nothing to bind; the layout is shown as it is.
     */
    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }
}
