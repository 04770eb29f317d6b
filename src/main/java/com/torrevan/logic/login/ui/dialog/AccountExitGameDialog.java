/*
 * Shows an exit-confirmation dialog with three choices: switch account, go back to the game, or
 * quit. initView binds the views and sends all three clicks to onClick, which compares the clicked
 * view by reference against the stored fields. Quitting clears anti-addiction state and global
 * messages, reports success to the caller's callback and dismisses the dialog. It then ends the
 * process on the main looper two seconds later.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;

public class AccountExitGameDialog extends BaseDialog implements View.OnClickListener {

    private final Activity mActivity;
    private ImageView mLogoIv;
    private TextView mSwitchAccountTv;
    private Button mBackGameBtn;
    private Button mExitGameBtn;

    private IGameCallBack<String> mCallBack;


    public AccountExitGameDialog(Activity activity, IGameCallBack<String> iGameCallBack) {
        super(activity, "ACCOUNTEXITGAMEDIALOG", GetResUtils.getStyleId(activity, "DialogStyle"));
        this.mActivity = activity;
        this.mCallBack = iGameCallBack;
        setLayoutByName("edf_account_exit_game_dialog", "edf_account_exit_game_dialog");
    }

    @Override
    public void initView() {
        mLogoIv = (ImageView) findViewId("edf_exit_game_logo");
        mSwitchAccountTv = (TextView) findViewId("edf_exit_switch_account");
        mBackGameBtn = (Button) findViewId("edf_exit_back_to_game");
        mExitGameBtn = (Button) findViewId("edf_exit_game");

        // The logo is shown only when the SDK has finished initializing and the global flag asks
        // for it. Otherwise it is GONE, so it takes no layout space.
        if(SDKInitManager.isSdkInit && Global.isShowLogo) {
            mLogoIv.setVisibility(View.VISIBLE);
        } else {
            mLogoIv.setVisibility(View.GONE);
        }
        mSwitchAccountTv.setOnClickListener(this);
        mBackGameBtn.setOnClickListener(this);
        mExitGameBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The reference comparisons work because initView stored the exact view instances that
        // received this listener, so initView must run before any click arrives.
        if(v == mSwitchAccountTv) {
            // 切换账号
            LoginManager.getInstance().switchAccount(mActivity);
            // Switching account does not notify mCallBack. Only the back and exit branches report
            // to it.
            this.dismiss();
        } else if (v == mBackGameBtn) {
            // Going back to the game is reported as a failure with code -1, so the caller can tell
            // it apart from a real exit.
            mCallBack.onFailure(-1, "玩家返回游戏。");
            this.dismiss();
        } else if (v == mExitGameBtn) {
            // 退出游戏，切断防沉迷
            AntiAddictionManager.getInstance().clear(mActivity);
            Global.resetMsg();
            // The callback runs before the process is killed, which gives the caller up to the
            // 2000 ms delay below to react.
            mCallBack.onSuccess("退出游戏成功");
            this.dismiss();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // System.exit normally does not return, so killProcess is reached only if
                        // exit fails to end the process.
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (Exception e) {
                        LogUtils.e(e, "EDF", "doExitGame exception");
                    }

                }
            }, 2000);
        }
    }

}
