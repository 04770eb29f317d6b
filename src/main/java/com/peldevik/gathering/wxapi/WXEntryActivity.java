/*
 * Makes the WeChat entry activity behave exactly as the login container activity.
 */
package com.peldevik.gathering.wxapi;

import com.torrevan.logic.login.ui.activity.LoginContainerActivity;

public class WXEntryActivity extends LoginContainerActivity {
}
