// Stand-in for Aliyun number authentication: its authorization page.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
