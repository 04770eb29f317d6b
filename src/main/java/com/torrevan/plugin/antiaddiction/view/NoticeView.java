/*
 * Dismissable tip dialog with two modes chosen by the TipsType argument. NOTICE_REAL_NAME shows
 * noticeTips with a later button and a button that opens real-name entry; any other value shows
 * payTips with a single acknowledge button. Unlike ChildLimit and TouristLimit, it leaves
 * cancelable at the default, so the user can close it without choosing either button.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.AntiAddictionDialogs;

/**
 * 防沉迷提示：实名提醒（稍后再说/去实名认证）或充值限制（我知道了）
 */
public class NoticeView extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(GetResUtils.getLayoutId(context, "edf_anti_tips_dialog"), container, false);
        // The mode is read once when the view is created and captured as final for both click
        // handlers, so the buttons always match the text shown. Arguments must be set before the
        // dialog is shown.
        final boolean realName = getArguments().getInt("TipsType") == AntiAddictionManager.NOTICE_REAL_NAME;
        ((TextView) view.findViewById(GetResUtils.getId(context, "edf_anti_tips_msg")))
                .setText(AntiAddictionManager.getInstance().getTips(context, realName ? "noticeTips" : "payTips"));
        Button later = view.findViewById(GetResUtils.getId(context, "edf_anti_tips_left"));
        later.setText(GetResUtils.getString(context, "edf_anti_later"));
        // In the pay mode the left button is hidden, leaving only the acknowledge button.
        later.setVisibility(realName ? View.VISIBLE : View.GONE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; nothing is started.
                dismiss();
            }
        });
        Button confirm = view.findViewById(GetResUtils.getId(context, "edf_anti_tips_right"));
        confirm.setText(GetResUtils.getString(context, realName ? "edf_anti_go_realname" : "edf_anti_known"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (realName) {
                    // Real-name entry is opened with the hosting activity. dismiss follows in both
                    // modes, so the dialog closes whether or not real-name entry was started.
                    AntiAddictionDialogs.startRealName(getActivity());
                }
                dismiss();
            }
        });
        return view;
    }
}
