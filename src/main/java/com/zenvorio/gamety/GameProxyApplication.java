/*
 * Implements the IApplicationListener callbacks from com.ly.sdk with all four bodies empty, so the
 * application lifecycle events it receives have no effect here.
 */
package com.zenvorio.gamety;

import android.content.Context;
import android.content.res.Configuration;

import com.ly.sdk.IApplicationListener;

public class GameProxyApplication implements IApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
