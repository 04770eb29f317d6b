/*
 * Shows a consent dialog for the game user agreement, privacy policy and child information rules,
 * and reports the player's choice through PrivacyCallBack. initView picks the content text, swaps
 * the link placeholders for the configured URLs in Global, flattens the HTML to plain text and
 * passes it to setFixedLinks. setFixedLinks restyles the title and turns each bracketed document
 * title into a tap target that opens WebManagerCenterActivity. Refusing reports an event and calls
 * back false without dismissing. Accepting dismisses, stores a consent flag in preferences, calls
 * back true and then marks the matching stored account as having agreed.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.util.AliyunSLSTools;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    private final Activity mActivity;
    private PrivacyCallBack privacyCallBack;
    public Button refuse; // 拒绝按钮
    public Button agree; // 同意按钮
    private TextView mContentTv; // 协议内容
    private ImageView mLogoIv; // logo 图标
    /**
     * Account whose stored record is flagged on accept; the constructor sets it, and 0 or -1 makes
     * updateAgreementPrivacy return early.
     */
    private long mUserId = 0l;
    /**
     * Built-in fallback content, used only when neither text source in initView yields anything;
     * the href values userAgreementUrl, privacyAgreementUrl and childRuleUrl are placeholder words
     * that initView replaces.
     */
    private String privacyDefaultStr = "<header><meta http-equiv='Content-Type'"
            + "content='text/html; charset=UTF-8'>" + "<meta name='viewport'content='width=device-width, "
            + "initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>"
            + "</header>" + "<div style='color: #000;font-size: 16px;"
            + "font-weight: bold;text-align: center;'>用户服务协议和隐私政策</div>"
            + "<div style='font-size: 14px;line-height: 26px;"
            + "text-align: left;margin-top: 15px;'>感谢您使用本游戏。在您使用本游戏服务前，"
            + "请您务必阅读并充分理解<a href='userAgreementUrl'"
            + "style='color:#F29948;'>《游戏用户协议》</a>和"
            + "<a href='privacyAgreementUrl'style='color:#F29948;text-decoration: underline;'>"
            + "《隐私政策》</a>的条款内容。</div>"
            + "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>如果您未满14周岁，您还需要通知您的监护人共同阅读<a href='childRuleUrl'style='color:#F29948;'>《儿童信息保护规则与监护人须知》</a>。</div>"
            + "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>关于<a href='privacyAgreementUrl'style='color:#F29948;text-decoration: underline;'>"
            + "《隐私政策》</a>我们特别向您说明：</div>"
            + "<div style='font-size: 14px;line-height: 26px;" + "text-align: left;margin-top: 15px;'>根据合法，正当，必要的原则，"
            + "在您使用我们服务过程中，为向您提供基本的游戏服务，"
            + "并识别帐号异常状态、了解产品适配性、保障游戏服务的网络及运营安全，"
            + "以维护前述基本功能的正常运行，我们可能会直接或者间接地收集、存储关于您使用的服务以及使用方式的信息并将这些信息"
            + "进行关联。</div>" + "<div style='font-size: 14px;line-height: 26px;"
            + "text-align: left;margin-top: 15px;'>我们收集这些信息是为了向您提供我们基本服务和基础功能，"
            + "如您拒绝提供上述权限将可能导致您无法使用游戏服务。</div>"
            + "<div style='font-size: 14px;line-height: 26px;text-align: left;" + "margin-top: 15px;'>如您已详细阅读并同意"
            + "<a href='userAgreementUrl'" + "style='color:#F29948;'>"
            + "《游戏用户协议》</a>，<a href='privacyAgreementUrl'style='color:#F29948;text-decoration: "
            + "underline;'>《隐私政策》</a>和<a href='childRuleUrl'style='color:#F29948;'>《儿童信息保护规则与监护人须知》</a>，请点击"
            + "“同意”开始使用我们的服务。" + "</div>";

    /**
     * A userId of 0 or -1 means there is no account to mark, so updateAgreementPrivacy skips the
     * database step on accept.
     */
    public PrivacyDialog(final Activity activity, long userId, PrivacyCallBack privacyCallBack) {
        super(activity, "PrivacyDialog");
        this.mActivity = activity;
        this.privacyCallBack = privacyCallBack;
        this.mUserId = userId;
        setLayoutByName("edf_privacy_dialog", "edf_privacy_dialog");        
    }

    public static final String NOT_FIRST_REQUEST_PERMISSION = "EDF_NOT_FIRST_REQUEST_PERMISSION";
    public static final String FIRST_START_APP = "EDF_FIRST_START_APP";
    /**
     * Key and preference file under which onClick stores true when the player accepts.
     */
    public static final String AGREEMENT_STATE = "EDF_AGREEMENT_STATE";
    public static final String AGREEMENT_STATE_FILE = "EDF_AGREEMENT_FILE";
    public static final String AGREEMENT_USERID = "EDF_AGREEMENT_USERID";

    @Override
    public void initView() {
        // The logo is shown or removed (GONE, taking no space) purely from the Global.isShowLogo
        // flag.
        mLogoIv = (ImageView) findViewId("edf_login_title_logo");
        if (Global.isShowLogo) {
            mLogoIv.setVisibility(View.VISIBLE);
        } else {
            mLogoIv.setVisibility(View.GONE);
        }

        refuse = (Button)findViewId("edf_privacy_refuse_btn");
        agree = (Button)findViewId("edf_privacy_agree_btn");

        refuse.setOnClickListener(this);
        agree.setOnClickListener(this);

        mContentTv = (TextView)findViewId("edf_privacy_tv_content");
        // Content is chosen in priority order: the "agreement" entry read through ParseTextUtils,
        // then the agreement field of the cached RealNameTextBean if that exists, then
        // privacyDefaultStr.
        String mContentStr = ParseTextUtils.getRealnametext(mActivity, "agreement");
        if (TextUtils.isEmpty(mContentStr)) {
            RealNameTextBean mRealNameTextBean = ParseTextUtils.getsRealNameTextBean();
            if (mRealNameTextBean != null) {
                mContentStr = mRealNameTextBean.getAgreement();
            }
        }

        if (TextUtils.isEmpty(mContentStr)) {
            mContentStr = privacyDefaultStr;
        }

        // String.replace swaps every occurrence, so each repeated link in the text gets the same
        // URL; a placeholder stays as it is when its Global URL is empty.
        if (!TextUtils.isEmpty(Global.userPrivacyAgreementUrl)) {
            mContentStr = mContentStr.replace("privacyAgreementUrl", Global.userPrivacyAgreementUrl);
        }
        if (!TextUtils.isEmpty(Global.userAgreementUrl)) {
            mContentStr = mContentStr.replace("userAgreementUrl", Global.userAgreementUrl);
        }
        if (!TextUtils.isEmpty(Global.childRuleUrl)) {
            mContentStr = mContentStr.replace("childRuleUrl", Global.childRuleUrl);
        }

        LogUtils.i("EDF", "mContentStr==" + mContentStr);

        // Html.fromHtml(...).toString() strips every tag, including the anchors and their hrefs,
        // so setFixedLinks has to rebuild the links by matching the visible titles.
        setFixedLinks(mContentTv, Html.fromHtml(mContentStr).toString());
    }

    private void setFixedLinks(TextView textView, String text) {
        SpannableString spannableString = new SpannableString(text);

        // 设置标题居中和字体大小
        int titleEndIndex = text.indexOf("\n\n");
        // When the flattened text contains a blank line, everything before the first one is
        // treated as the title; without one, no title styling is applied.
        if (titleEndIndex != -1) {
            spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, titleEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, titleEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置加粗
            // Converts 16sp to pixels for the current display; with a text scale factor of 3.0
            // this gives 48 px, and the int cast truncates any fraction.
            int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, textView.getResources().getDisplayMetrics());
            spannableString.setSpan(new AbsoluteSizeSpan(textSize), 0, titleEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
        }

        // Each match of any of the three titles gets its own span, so the default text makes all
        // three privacy-policy mentions clickable, not just the first.
        Pattern pattern = Pattern.compile("《游戏用户协议》|《隐私政策》|《儿童信息保护规则与监护人须知》");
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            // Copied into a final local so the anonymous span can read which title it covers.
            final String protocol = matcher.group();
            int start = matcher.start();
            int end = matcher.end();

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The target URL is read from Global at tap time, not when the span is built,
                    // so a later change to Global affects the next tap.
                    switch (protocol) {
                        case "《游戏用户协议》":
                            toWebActivity(Global.userAgreementUrl);
                            break;
                        case "《隐私政策》":
                            toWebActivity(Global.userPrivacyAgreementUrl);
                            break;
                        case "《儿童信息保护规则与监护人须知》":
                            toWebActivity(Global.childRuleUrl);
                            break;
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overrides the default link drawing so the titles keep the orange colour
                    // without the usual underline.
                    ds.setColor(Color.parseColor("#F29948")); // 设置链接颜色
                    ds.setUnderlineText(false); // 去掉下划线
                }
            };

            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // LinkMovementMethod is needed for ClickableSpan.onClick to receive taps; the transparent
        // highlight hides the pressed-state background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLinkTextColor(Color.parseColor("#F29948"));
        textView.setHighlightColor(Color.TRANSPARENT);

        // Posted to run after the current UI pass, so the width change is applied once the view is
        // in its layout.
        textView.post(() -> {
            // 保证宽度充满父布局
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setLayoutParams(params);
        });
    }

    /**
     * The URL is passed unchanged under the "loadUrl" extra, so an empty Global URL still starts
     * the activity with an empty value.
     */
    private void toWebActivity(String url) {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(mActivity, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", url);
        mActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        // Views are matched by looking up resource ids by name at click time; refusing leaves the
        // dialog open and lets the callback decide what follows.
        if (view.getId() == GetResUtils.getId(mActivity, "edf_privacy_refuse_btn")) { //拒绝协议
            CommonUtils.doPointClickData(mActivity, "10_004_click", null, String.valueOf(Global.USER_ID));

            AliyunSLSTools.privacy_agreement_reject(mActivity, "拒绝协议。");
            privacyCallBack.call(false);
        } else if(view.getId() == GetResUtils.getId(mActivity, "edf_privacy_agree_btn")){ //同意协议
            CommonUtils.doPointClickData(mActivity, "10_003_click", null, String.valueOf(Global.USER_ID));

            AliyunSLSTools.privacy_agreement_accept(mActivity, "接受协议。");
            // Order on accept: dismiss, save the preference flag, notify the callback, then update
            // the database, so the callback runs before the account record is flagged.
            dismiss();

            //保存同意状态
            SharedPreferencesUtils.saveValueToXML(mActivity, AGREEMENT_STATE_FILE, AGREEMENT_STATE, true);

            privacyCallBack.call(true);
            updateAgreementPrivacy(mUserId);

        } else if(view.getId() == GetResUtils.getId(mActivity, "edf_reg_txt_tv")){ //打开用户协议
            toWebActivity(Global.userAgreementUrl);
        } else if(view.getId() == GetResUtils.getId(mActivity, "edf_private_agreement_protocal_tv")){ //打开隐私政策
            toWebActivity(Global.userPrivacyAgreementUrl);
        }
    }

    private void updateAgreementPrivacy(long userId) {
        // Without an activity or a real user id there is no database or account to update.
        if (mActivity == null || -1L == userId || 0L == userId) {
            return;
        }
        // Linear search over the stored accounts; only the first account with a matching userId is
        // flagged and written back, then the loop stops.
        List<DBHelper.SdkAccount> curList = AccountHelper.getDbAccountsList(mActivity);
        for (DBHelper.SdkAccount account : curList) { //为当前账号增加同意隐私协议标记
            LogUtils.i("EDF", "updateAgreementPrivacy  " + account.userId + " ?=   " + userId + " == " + (account.userId == userId));
            if (account.userId == userId) {
                account.isAgreementPrivacy = true;
                DBHelper.getDatabaseInstance(mActivity).updateAccount(account);
                LogUtils.i("EDF", "updateAgreementPrivacy  update success");
                break;
            }
        }
        // The list is read again only to log each userId against the target, to confirm the write;
        // nothing else is changed here.
        List<DBHelper.SdkAccount> updatedList = AccountHelper.getDbAccountsList(mActivity);
        for (DBHelper.SdkAccount updatedAccount : updatedList) {
            LogUtils.i("EDF", "list updateAgreementPrivacy  " + updatedAccount.userId + " ?=   " + userId + " == " + (updatedAccount.userId == userId));
        }
    }

    /**
     * PrivacyDialog 的回调处理
     */
    public interface PrivacyCallBack {
        /**
         * Receives true after the player accepts and false when the player refuses.
         */
        void call(boolean isAgree);
    }
}
