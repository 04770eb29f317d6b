/*
 * Blocking dialog for a minor who may not keep playing. Its text is prohibitTips when the TipsType
 * argument equals TIPS_PROHIBIT_TIME and durationTips for any other value. Its single button exits
 * the game through AntiAddictionManager, and dismissing the dialog clears
 * Constant.isShowChildLimit.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;

/**
 * 未成年人限制弹窗：禁玩时段或当日时长已用完，只能退出游戏
 */
public class ChildLimit extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The dialog is not cancelable, so the back key and outside taps do nothing and the exit
        // button is the only way to leave.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(GetResUtils.getLayoutId(context, "edf_anti_tips_dialog"), container, false);
        // Arguments holding an int TipsType must be set before the dialog is shown, because
        // getArguments is used directly. Any value other than TIPS_PROHIBIT_TIME selects
        // durationTips.
        boolean prohibit = getArguments().getInt("TipsType") == AntiAddictionManager.TIPS_PROHIBIT_TIME;
        ((TextView) view.findViewById(GetResUtils.getId(context, "edf_anti_tips_msg")))
                .setText(AntiAddictionManager.getInstance().getTips(context, prohibit ? "prohibitTips" : "durationTips"));
        // The tip layout is shared with NoticeView and TouristLimit. Hiding the left button here
        // leaves only the exit button.
        view.findViewById(GetResUtils.getId(context, "edf_anti_tips_left")).setVisibility(View.GONE);
        Button exit = view.findViewById(GetResUtils.getId(context, "edf_anti_tips_right"));
        exit.setText(GetResUtils.getString(context, "edf_anti_exit_game"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting activity is passed as is, and AntiAddictionManager carries out the
                // exit itself.
                AntiAddictionManager.getInstance().exitGame(getActivity());
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whatever caused it.
        Constant.isShowChildLimit = false;
    }
}
