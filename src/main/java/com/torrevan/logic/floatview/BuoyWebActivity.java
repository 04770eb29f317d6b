package com.torrevan.logic.floatview;

import android.app.Activity;
import android.content.Intent;

/**
 * 悬浮球网页
 */
public class BuoyWebActivity extends Activity {

    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, BuoyWebActivity.class);
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }
}
