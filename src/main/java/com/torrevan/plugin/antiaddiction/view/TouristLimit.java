/*
 * Non-cancelable dialog shown when the tourist trial has ended, with touristTips from getTips as
 * its text. The left button exits the game through AntiAddictionManager.exitGame, and the right
 * one opens real-name entry. Both buttons of the shared tip layout stay visible.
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
 * 游客体验时间已用完：去实名认证（认证通过后弹窗关闭）或退出游戏
 */
public class TouristLimit extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The back key and outside taps cannot close it, so the user must pick one of the two
        // buttons.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(GetResUtils.getLayoutId(context, "edf_anti_tips_dialog"), container, false);
        ((TextView) view.findViewById(GetResUtils.getId(context, "edf_anti_tips_msg")))
                .setText(AntiAddictionManager.getInstance().getTips(context, "touristTips"));
        Button exit = view.findViewById(GetResUtils.getId(context, "edf_anti_tips_left"));
        exit.setText(GetResUtils.getString(context, "edf_anti_exit_game"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntiAddictionManager.getInstance().exitGame(getActivity());
            }
        });
        Button realName = view.findViewById(GetResUtils.getId(context, "edf_anti_tips_right"));
        realName.setText(GetResUtils.getString(context, "edf_anti_go_realname"));
        realName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike NoticeView, this handler does not dismiss the dialog, so it stays in
                // place while real-name entry is open.
                AntiAddictionDialogs.startRealName(getActivity());
            }
        });
        return view;
    }
}
