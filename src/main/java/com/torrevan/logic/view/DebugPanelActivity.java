/*
 * Shows a full-screen debug panel that lists fixed rows of three kinds: plain text, switches and
 * actions. initData builds the row list, and a BaseAdapter inner class turns each row's panelType
 * into one of three view types. Tapping an action row appends a block of diagnostics to one shared
 * StringBuilder and then shows the whole buffer in the output view. Switch rows toggle the gray
 * flag, which is persisted in a preferences file, and the log flag held by DebugHelper. onCreate
 * must set mActivity and inflate the layout before initView and initData run, because both use the
 * views and the activity reference.
 */
package com.torrevan.logic.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.login.thirdparty.MSADeviceIdUtil;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * SDK 调试面板
 */

public class DebugPanelActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mCloseImg;
    private ListView mListView;
    /**
     * Accumulates output across every tap and is never cleared here, so each action's text is
     * appended below everything shown before.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private TextView mOutputLogTv;
    /**
     * Keys inside the XML_FILE_NAME preferences file: the device info action reads DEVICE_ID, and
     * the gray switch both reads and writes GRAY_VERSION.
     */
    private static final String DEVICE_ID = "deviceId";
    private static final String GRAY_VERSION = "grayversion";
    private static final String XML_FILE_NAME = "edfdeviceids";
    private PanelContentAdapter mPanelContentAdapter;
    private List<PanelType> mTypeList = new ArrayList<>();

    @Override
    public void initData() {
        // The first argument is the row kind (0 text, 1 switch, 2 action), matching the adapter's
        // TYPE_ constants. The third is the code that onItemClick and the switch listener dispatch
        // on. Codes 10 and 11 match no case, so tapping those rows appends nothing but still
        // refreshes the output.
        mTypeList.add(new PanelType(0, "SDK版本号：" + "1.35.9", 10)); // 0 type
        mTypeList.add(new PanelType(0, "SDK构建号：" + "202602251843", 11));   // 0 type
        mTypeList.add(new PanelType(1, "灰度开关", 100)); // 1 type
        mTypeList.add(new PanelType(1, "日志上报开关", 101));  // 1 type
        mTypeList.add(new PanelType(2, "服务器地址", 201));   // 2 type
        mTypeList.add(new PanelType(2, "设备信息", 202)); // 2 type
        mTypeList.add(new PanelType(2, "渠道信息", 203)); // 2 type
        mTypeList.add(new PanelType(2, "账号信息", 204)); // 2 type
        mTypeList.add(new PanelType(2, "包信息", 205)); // 2 type
        mTypeList.add(new PanelType(2, "SDK信息", 206)); // 2 type
        mTypeList.add(new PanelType(2, "获取UUID", 207)); // 2 type

        // The adapter keeps this same list object, so a ListView position indexes mTypeList
        // directly in the click handler.
        mPanelContentAdapter = new PanelContentAdapter(mTypeList);
        mListView.setAdapter(mPanelContentAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                PanelType panelType = mTypeList.get(position);
                switch (panelType.actionType) {
                    case 201:
                        // With debug on, all three hosts come from AssetsUtils.getHost with
                        // different fallback arguments. With debug off, the first two are
                        // constants, while dmpHost still goes through getHost, with the online
                        // path appended in either case.
                        String envHost = (DebugHelper.getInstance().isDebugOn() ? AssetsUtils.getHost(mActivity, "https://sdktest.vendor.example") : URLConstant.BASE_URL_HOST);
                        String antiHost = (DebugHelper.getInstance().isDebugOn() ? AssetsUtils.getHost(mActivity, "https://sdktest.vendor.example") : Constant.BASEPREFIX);
                        String dmpHost = (DebugHelper.getInstance().isDebugOn() ?
                                AssetsUtils.getHost(mActivity, "https://dmptest.vendor.example") + "/server/sdk/online?" :
                                AssetsUtils.getHost(mActivity, "https://dmp.vendor.example") + "/server/sdk/online?");

                        stringBuilder.append("服务器地址：");
                        stringBuilder.append("\n");
                        stringBuilder.append(envHost).append("\n").append(antiHost).append("\n").append(dmpHost);
                        stringBuilder.append("\n\n");
                        break;
                    case 202:
                        // A null activity returns before setText, so the output view is left
                        // unchanged for this tap.
                        if (mActivity == null) return;
                        String device_info = "";
                        try {
                            // Fills a string resource found by name with seven values: OS version,
                            // brand, model, IMEI, Android ID, the MSA_OAID entry and the stored
                            // device id. If any call throws, device_info stays empty and only the
                            // blank separator lines are appended.
                            device_info = String.format(mActivity.getResources().
                                            getString(GetResUtils.getStringId(mActivity,
                                                    "panel_device_info")),
                                    AndroidSystemUtils.getSystemVersion(),
                                    Build.BRAND,
                                    Build.MODEL,
                                    AndroidSystemUtils.getCurrentImei(mActivity),
                                    AndroidSystemUtils.getAndroidId(mActivity),
                                    MSADeviceIdUtil.getInstance().getMSADeviceId().get("MSA_OAID"),
                                    SharedPreferencesUtils.getStringValueFormXML(mActivity,
                                            XML_FILE_NAME,
                                            DEVICE_ID));
                        } catch (Exception e) {
                            LogUtils.e(e, "EDF", "test log");
                        }
                        stringBuilder.append(device_info);
                        stringBuilder.append("\n\n");
                        break;
                    case 203:
                        if (mActivity == null) return;
                        stringBuilder.append("channelSortId= " + AssetsUtils.getChannelSortId(mActivity));
                        stringBuilder.append("\n\n");
                        break;
                    case 204:
                        if (mActivity == null) return;
                        try {
                            List<DBHelper.SdkAccount> allAccountList = AccountHelper.getDbAccountsList(mActivity);
                            // 按最近登录时间倒序
                            Collections.sort(allAccountList, new Comparator<DBHelper.SdkAccount>() {
                                @Override
                                public int compare(DBHelper.SdkAccount account1, DBHelper.SdkAccount account2) {
                                    return Long.compare(account2.lastLoginTime, account1.lastLoginTime);
                                }
                            });
                            // After the descending sort, index 0 is the account with the largest
                            // lastLoginTime. For example, times 5 and 9 put the 9 account first.
                            // An empty list makes get(0) throw; the catch logs it and nothing is
                            // appended for this tap.
                            DBHelper.SdkAccount latestAccount = allAccountList.get(0);
                            String userInfo = "UserId="+latestAccount.userId +
                                    ", token= " + latestAccount.userToken +
                                    ", loginType= " + latestAccount.loginType +
                                    ", userName= " + latestAccount.userName;
                            stringBuilder.append(userInfo);
                            stringBuilder.append("\n\n");
                        } catch (Exception e) {
                            LogUtils.e(e, "EDF", "test log");
                        }
                        break;
                    case 205:
                        if (mActivity == null) return;
                        String sdkInfo = "PackageName=" + mActivity.getPackageName() +
                                " , sdkVersion= 1.35.9" +
                                " , sdkBuildVersion= 202602251843";
                        stringBuilder.append(sdkInfo);
                        stringBuilder.append("\n\n");
                        break;
                    case 206:
                        Locale mLocale;
                        // LocaleList exists from API 24 (N); its first entry is the user's top
                        // preferred locale. Older devices fall back to the single default locale.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            mLocale = LocaleList.getDefault().get(0);
                        } else {
                            mLocale = Locale.getDefault();
                        }
                        // Joins language and country, so "en" and "US" give "en-US". A locale with
                        // no country gives a trailing dash, as in "en-".
                        String language = mLocale.getLanguage() + "-" + mLocale.getCountry();
                        stringBuilder.append("sdkServerType=GP");
                        stringBuilder.append(", language= " + language);
                        stringBuilder.append("\n\n");
                        break;
                    case 207:
                        stringBuilder.append("uuid=" + Point.getLocalUUID(mActivity));
                        stringBuilder.append("\n\n");
                        break;
                }
                // Runs after every handled or unhandled code, replacing the view's text with the
                // entire accumulated buffer.
                mOutputLogTv.setText(stringBuilder.toString());
            }
        });
    }

    @Override
    public void initView() {
        // Views are looked up by resource name, and only the close image gets this activity as its
        // click listener.
        mCloseImg = (ImageView) findViewId("edf_panel_close");
        mCloseImg.setOnClickListener(this);
        mListView = (ListView) findViewId("edf_panel_listview");
        mOutputLogTv = (TextView) findViewId("edf_panel_output_log");
        // Lets the accumulated diagnostics be selected and copied from the output view.
        mOutputLogTv.setTextIsSelectable(true);
    }

    @Override
    public void onClick(View view) {
        // The close image is the only view registered with this listener, so any other view is
        // ignored.
        if (view == mCloseImg) {
            this.finish();
        }
    }

    /**
     * Overrides a BaseActivity hook with an empty body; the panel shows no loading state.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void cancelLoading() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, which is why it comes
        // ahead of super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Orientation follows the activity behind this one on every API level except O (26), where
        // the request is skipped.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        // Assigned before the layout and adapter are built, because getView, the click handler and
        // the switch listener all use mActivity.
        mActivity = this;
        setContentView(findLayoutId("edf_panel_layout"));
        // initView must run first because initData sets the adapter and click listener on
        // mListView.
        initView();
        initData();
    }


    public static class PanelType {
        /**
         * Row kind 0, 1 or 2, mapped to a view type by getItemViewType. actionType is the code the
         * click handler and the switch listener dispatch on.
         */
        public int panelType; // TextView类型
        public String contentName;
        public int actionType;
        public PanelType(int panelType, String contentName, int actionType) {
            this.panelType = panelType;
            this.contentName = contentName;
            this.actionType = actionType;
        }
    }

    /**
     * Holds only the switch's label; the Switch itself is configured once at inflation and is not
     * kept in the holder.
     */
    public static class SwitchViewHolder {
        public TextView switchName;
    }

    public static class PanelViewHolder {
        public TextView contentName;
    }

    public class PanelContentAdapter extends BaseAdapter {
        public List<PanelType> mList = new ArrayList<>();
        /**
         * These holder fields keep whichever holder getView bound last; they are reused as scratch
         * variables across calls rather than kept per row.
         */
        public PanelViewHolder mPanelViewHolder = null;
        public SwitchViewHolder mSwitchViewHolder = null;
        public PanelViewHolder mShowBtnHolder = null;
        /**
         * Values must stay within 0 to getViewTypeCount() minus 1, as ListView requires for
         * recycling by type.
         */
        public final int TYPE_TEXT = 0;
        public final int TYPE_SWITCH = 1;
        public final int TYPE_ACTION = 2;

        public PanelContentAdapter(List<PanelType> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Any unknown panelType maps to TYPE_TEXT, so it gets the plain text layout.
            if (mList.size() > 0) {
                switch (mList.get(position).panelType) {
                    case 0:
                        return TYPE_TEXT;
                    case 1:
                        return TYPE_SWITCH;
                    case 2:
                        return TYPE_ACTION;
                    default:
                        return TYPE_TEXT;
                }
            }
            return TYPE_TEXT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Both layout ids are resolved by name on every call, even though each branch uses
            // only one of them.
            int typeLayout = findLayoutId("edf_panel_layout_tv_item");
            int switchItem = findLayoutId("edf_panel_layout_item");
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_TEXT:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mActivity).inflate(typeLayout, parent, false);
                        // Text rows get a transparent, non-clickable label. These settings are
                        // applied only at inflation, and recycled views keep them.
                        mPanelViewHolder = new PanelViewHolder();
                        mPanelViewHolder.contentName = convertView.findViewById(GetResUtils.getId(
                                mActivity, "edf_panel_tv_content"
                        ));
                        mPanelViewHolder.contentName.setBackgroundColor(Color.TRANSPARENT);
                        mPanelViewHolder.contentName.setClickable(false);
                        convertView.setTag(mPanelViewHolder);
                    } else {
                        // This cast holds because ListView only passes back a convertView of the
                        // same view type, and TYPE_TEXT views are always tagged with a
                        // PanelViewHolder.
                        mPanelViewHolder = (PanelViewHolder) convertView.getTag();
                    }
                    // Binding happens on every call, for new and recycled views alike, so the
                    // label always shows the current position's text.
                    if (mPanelViewHolder != null) {
                        mPanelViewHolder.contentName.setText(mList.get(position).contentName);
                        // Forces black text on plain rows; action rows use the same layout but
                        // never set a color.
                        mPanelViewHolder.contentName.setTextColor(Color.parseColor("#000000"));
                    }
                    break;
                case TYPE_SWITCH:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mActivity).inflate(switchItem, parent, false);
                        mSwitchViewHolder = new SwitchViewHolder();
                        mSwitchViewHolder.switchName = convertView.findViewById(GetResUtils.getId(
                                mActivity, "edf_panel_switch_name"
                        ));
                        Switch switchView = convertView.findViewById(GetResUtils.getId(
                                mActivity, "edf_panel_switch"
                        ));
                        // The stored gray value is read for every switch row, but it is applied
                        // only to the row with code 100. Row 101 takes its state from DebugHelper
                        // instead.
                        boolean switchEnabled = SharedPreferencesUtils.getBooleanValueFormXML(mActivity,
                                XML_FILE_NAME, GRAY_VERSION);
                        if (100 == mList.get(position).actionType) {
                            // The initial checked state is set before the listener is attached, so
                            // this setChecked does not trigger a save or a log change.
                            switchView.setChecked(switchEnabled);
                        } else if (101 == mList.get(position).actionType) {
                            switchView.setChecked(DebugHelper.getInstance().isLogOn());
                        }
                        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Code 100 updates the in-memory gray flag and persists it, so a
                                // later inflation reads the new value back. Code 101 changes only
                                // the flag held by DebugHelper.
                                int actionType = mList.get(position).actionType;
                                if (100 == actionType) {
                                    ConstantUtils.isGrayVersion = b;
                                    SharedPreferencesUtils.saveValueToXML(mActivity,
                                            XML_FILE_NAME, GRAY_VERSION, b);
                                } else if (101 == actionType) {
                                    DebugHelper.getInstance().setLogOn(b);
                                }
                            }
                        });
                        // The Switch's state and listener are wired only when the view is
                        // inflated; a recycled switch row rebinds just its label text.
                        convertView.setTag(mSwitchViewHolder);
                    } else {
                        mSwitchViewHolder = (SwitchViewHolder) convertView.getTag();
                    }
                    if (mSwitchViewHolder != null) {
                        mSwitchViewHolder.switchName.setText(mList.get(position).contentName);
                    }
                    break;
                case TYPE_ACTION:
                    if (convertView == null) {
                        // TYPE_ACTION rows reuse the plain text layout but are tagged with their own
                        // holder, so their text view keeps the default styling that TYPE_TEXT
                        // overrides.
                        convertView = LayoutInflater.from(mActivity).inflate(typeLayout, parent, false);
                        // Action rows are wrapped in their own PanelViewHolder field, but the tag
                        // holds the same holder class as text rows.
                        mShowBtnHolder = new PanelViewHolder();
                        mShowBtnHolder.contentName = convertView.findViewById(GetResUtils.getId(
                                mActivity, "edf_panel_tv_content"
                        ));
                        convertView.setTag(mShowBtnHolder);
                    } else {
                        mShowBtnHolder = (PanelViewHolder) convertView.getTag();
                    }
                    if (mShowBtnHolder != null) {
                        mShowBtnHolder.contentName.setText(mList.get(position).contentName);
                    }
                    break;
            }
            // Each branch either inflates or reuses convertView, so a view is returned for all
            // three row types.
            return convertView;
        }
    }
}
