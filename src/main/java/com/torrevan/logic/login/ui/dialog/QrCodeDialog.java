package com.torrevan.logic.login.ui.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;

/**
 * PC扫码登录弹窗
 */
public class QrCodeDialog extends DialogFragment {

    public static void show(FragmentManager manager) {
        new QrCodeDialog().show(manager, "QrCodeDialog");
    }
}
