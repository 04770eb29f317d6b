/*
 * Shows the SDK's own privacy protocol dialog and remembers consent in shared preferences.
 * showDialog goes straight to the listener when consent is already saved. Otherwise it builds a
 * non-cancelable AlertDialog from a named layout whose two links open the protocol web page.
 * Agreeing saves the flag and then calls the listener; disagreeing finishes the activity. While
 * the dialog is up, LYSDK is told an SDK UI is showing.
 */
package com.ly.sdk.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ly.sdk.LYSDK;
import com.ly.sdk.SDKParams;
import com.torrevan.baselib.utils.GetResUtils;

/**
 * SDK自己的隐私协议弹窗（非融合渠道）：用户协议与隐私政策链接，同意与不同意
 */
public class LYProtocolDialog
{
    private static final String PREFS = "lyprotocol";
    private static final String AGREED = "protocolstate";

    /**
     * showOnly为true时只供阅读；否则已同意过时直接回调，未同意时弹窗，同意后记录并回调，不同意则关闭当前页面
     */
    public static void showDialog(final Activity activity, final boolean showOnly, final IProtocolListener listener)
    {
        // showOnly skips this check, so a read-only dialog still appears after consent.
        if(!showOnly && activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(AGREED, false))
        {
            listener.onAgreed();
            return;
        }
        View view = activity.getLayoutInflater().inflate(GetResUtils.getLayoutId(activity, "ly_protocol_dialog"), null);
        link(activity, view, "ly_protocol_user", "LY_PROTOCOL_URL", "ly_privacy_agreement");
        link(activity, view, "ly_protocol_privacy", "LY_USER_URL", "ly_privacy_guide");
        // Not cancelable, so the user must press a button; back presses and outside taps don't
        // dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(GetResUtils.getString(activity, "ly_protocol_title")).setView(view).setCancelable(false);
        if(showOnly)
        {
            // Null click listener: the close button only dismisses, and the protocol listener is
            // never called in read-only mode.
            builder.setPositiveButton(GetResUtils.getString(activity, "ly_protocol_close"), null);
        }
        else
        {
            builder.setPositiveButton(GetResUtils.getString(activity, "ly_protocol_agree"), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Saved before the callback, so consent is stored even if onAgreed throws or
                    // opens another screen.
                    saveIsProtocol(activity.getApplication(), true);
                    listener.onAgreed();
                }
            });
            builder.setNegativeButton(GetResUtils.getString(activity, "ly_protocol_disagree"), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The listener is not called on refusal; the host activity is closed instead.
                    activity.finish();
                }
            });
        }
        // Runs after any button dismisses the dialog, so the showing-UI flag is cleared in every
        // case.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                LYSDK.getInstance().onShowingSdkUi(false);
            }
        });
        builder.show();
        LYSDK.getInstance().onShowingSdkUi(true);
    }

    private static void link(final Activity activity, View view, String viewName, final String urlKey, final String titleName)
    {
        view.findViewById(GetResUtils.getId(activity, viewName)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The url is rebuilt on each tap from SDKParams, with the channel id and package
                // name added as query parameters, so the base value must not already contain a
                // query string.
                String url = doSDKParams(activity).getString(urlKey) + "?channelId=" + LYSDK.getInstance().getCurrChannelself() + "&packageName=" + activity.getPackageName();
                LYProtocolActivity.showProtocol(activity, url, GetResUtils.getString(activity, titleName));
            }
        });
    }

    public static void saveIsProtocol(Application application, boolean agreed)
    {
        application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(AGREED, agreed).apply();
    }

    public static SDKParams doSDKParams(Activity activity)
    {
        return new SDKParams(activity);
    }
}
