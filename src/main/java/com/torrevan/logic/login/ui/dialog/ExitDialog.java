/*
 * Shows a two-button dialog and logs the user's choice to the analytics tool as a
 * privacy-agreement event. Cancel records an accept event and just closes the dialog. Confirm
 * clears anti-addiction state and global messages, records a reject event, then schedules
 * System.exit after 500 ms.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.util.AliyunSLSTools;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;

public class ExitDialog extends BaseDialog implements View.OnClickListener{

    private final Activity mContext;

    public Button cancel;
    public Button confirm;

    public ExitDialog(Activity context) {
        super(context,"ExitDialog");
        mContext = context;
        setLayoutByName("edf_exit_dialog", "edf_exit_dialog");
    }

    private void quitGame(){
        // new Handler() with no looper binds to the calling thread's looper, so quitGame must be
        // called from a thread that has one, such as the UI thread during onClick.
        Handler handler=new Handler();
        Thread thread=new Thread() {
            @Override
            public void run() {
                super.run();
                //关闭程序
                System.exit(0);
            }
        };
        // The Thread is used only as a Runnable. postDelayed calls its run on the handler's thread
        // after 500 ms and never starts a new thread.
        handler.postDelayed(thread,500);
    }

    /**
     * 跳转到web
     */
    private void toWebActivity(String path) {
        // The given path travels to WebManagerCenterActivity as the "loadUrl" extra.
        Intent intent = new Intent(mContext, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", path);
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        cancel = (Button) findViewId("edf_exit_cancel_btn");
        confirm = (Button) findViewId("edf_exit_confirm_btn");

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by a resource id looked up by name on each click, not by the stored
        // button references.
        if (view.getId() == GetResUtils.getId(mContext, "edf_exit_cancel_btn")) {
            AliyunSLSTools.privacy_agreement_accept(mContext, "再想想。");
            this.dismiss();
        } else if (view.getId() == GetResUtils.getId(mContext, "edf_exit_confirm_btn")) {
            // 退出游戏，切断防沉迷
            AntiAddictionManager.getInstance().clear(mContext);
            Global.resetMsg();
            AliyunSLSTools.privacy_agreement_reject(mContext, "仍然拒绝。");
            // Unlike the cancel branch, this branch calls no dismiss before the delayed exit.
            quitGame();
        }
    }

}
