// Stand-in for Aliyun number authentication: its authorization page (the masked number and the one-key login button).
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginAuthActivity extends Activity {
    private PhoneNumberAuthHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = PhoneNumberAuthHelper.sShowing;
        mHelper.mPage = this;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(this);
        number.setText(mHelper.mMobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        Button login = new Button(this);
        login.setText("本机号码一键登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHelper.answer(true, null);
            }
        });
        page.addView(number);
        page.addView(login);
        setContentView(page);
    }

    @Override
    public void onBackPressed() {
        mHelper.answer(false, "用户取消");
        finish();
    }
}
