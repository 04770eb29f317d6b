/*
 * Screen where the user enters a name and ID card number and submits them through
 * HttpHelper.realNameAuth. The intent extra isSignNDA picks the first panel: either the NDA page
 * loaded from Constant.NDAUrl, whose agree button swaps to the form, or the form directly. On
 * success it reports through CommonUtils, passes the returned InitBean to
 * AntiAddictionManager.onRealNameAuthed and closes. On failure it reports, shows a message and
 * stays open for another try.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.http.HttpHelper;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;

/**
 * 实名认证页：填写姓名与身份证号提交；isSignNDA时先展示保密协议页，同意后再实名
 */
public class RealNameActivity extends BaseActivity implements View.OnClickListener {
    private View mNdaLayout;
    private View mFormLayout;
    private WebView mNdaWebView;
    private EditText mNameEt;
    private EditText mIdCardEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(findLayoutId("edf_realname_activity"));
        initView();
        // initView must run first, since initData toggles the views that initView looks up.
        initData();
    }

    @Override
    public void initView() {
        mNdaLayout = findViewId("edf_realname_nda");
        mFormLayout = findViewId("edf_realname_form");
        mNdaWebView = (WebView) findViewId("edf_realname_nda_web");
        mNameEt = (EditText) findViewId("edf_realname_name");
        mIdCardEt = (EditText) findViewId("edf_realname_idcard");
        findViewId("edf_realname_nda_agree").setOnClickListener(this);
        findViewId("edf_realname_submit").setOnClickListener(this);
        findViewId("edf_realname_close").setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing extra defaults to false, so the form is shown directly.
        boolean signNda = getIntent().getBooleanExtra("isSignNDA", false);
        mNdaLayout.setVisibility(signNda ? View.VISIBLE : View.GONE);
        mFormLayout.setVisibility(signNda ? View.GONE : View.VISIBLE);
        if (signNda) {
            // The page loads only in the NDA case, and NDAUrl is read at this moment, so it must
            // already be set.
            mNdaWebView.loadUrl(Constant.NDAUrl);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked id is compared against ids resolved by resource name through GetResUtils on
        // each click.
        if (v.getId() == GetResUtils.getId(this, "edf_realname_nda_agree")) {
            mNdaLayout.setVisibility(View.GONE);
            mFormLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == GetResUtils.getId(this, "edf_realname_submit")) {
            submit();
        } else {
            finish();
        }
    }

    private void submit() {
        String name = mNameEt.getText().toString().trim();
        String idCard = mIdCardEt.getText().toString().trim();
        // Both fields are trimmed first, so blank or whitespace-only input shows the empty-input
        // toast and no request is sent. For example, "  " becomes "" and stops here.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            toast(getString(findStringId("edf_realname_input_empty")));
            return;
        }
        HttpHelper.realNameAuth(this, name, idCard, new GsonCallback<ResultBean<InitBean>>() {
            @Override
            public void onFinish(ResultBean<InitBean> result) {
                // On success the steps run in this order: report to CommonUtils, show the toast,
                // hand result.getData() to the manager, then close the page.
                CommonUtils.sdkRealnameV2(RealNameActivity.this);
                toast(getString(findStringId("edf_realname_success")));
                AntiAddictionManager.getInstance().onRealNameAuthed(result.getData());
                finish();
            }

            @Override
            public void onFailure(ResultBean<InitBean> result) {
                CommonUtils.sdkRealnameFailV2(RealNameActivity.this);
                // A null result gets the generic check-failed text; otherwise the server's message
                // is shown. The page stays open so the user can retry.
                toast(result == null ? getString(findStringId("edf_anti_check_failed")) : result.getMsg());
            }
        });
    }

    /**
     * Does nothing, so requests to show or hide loading have no visible effect on this screen.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void cancelLoading() {
    }
}
