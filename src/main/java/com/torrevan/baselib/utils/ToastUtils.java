/*
 * Shows a short toast from any thread by posting it to the main looper.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程显示Toast
 */
public class ToastUtils {

    public static void show(final Context context, final String msg) {
        if (context == null) {
            // A null context is ignored silently.
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the posted task from holding on to an activity
                // after it finishes.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
