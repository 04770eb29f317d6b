package com.torrevan.logic.google.zxing.activity;

import android.app.Activity;

/**
 * PC扫码界面
 */
public class CaptureActivity extends Activity {
}
