/*
 * Lifecycle hooks a channel implements so that LYSDK can pass on each game Activity event, with
 * one method per Activity callback taking the same arguments.
 */
package com.ly.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 渠道接收游戏Activity生命周期的回调，由LYSDK转发
 */
public interface IActivityCallback
{
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    /**
     * permissions and grantResults are parallel arrays, as in Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onWindowFocusChanged(boolean hasFocus);
}
