// Stand-in for JPush's JPushMessageReceiver: the app's receiver of JPush results (tag results here; a tapped notification opens the app).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import java.util.Arrays;
import java.util.HashSet;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    /**
     * Every broadcast is read as a tag result here, whereas JPush's receiver hands each kind of
     * message to its own callback.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String[] tags = intent.getStringArrayExtra("tags");
        onTagOperatorResult(context, new JPushMessage(intent.getIntExtra("sequence", 0),
                intent.getIntExtra("errorCode", 0), tags == null ? null : new HashSet<>(Arrays.asList(tags))));
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onInAppMessageClick(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    /** As JPush does for a tapped notification: opens the app's launcher activity. */
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void onNotifyMessageUnShow(Context context, NotificationMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }
}
