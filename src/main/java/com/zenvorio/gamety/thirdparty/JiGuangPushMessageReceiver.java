/*
 * Receives push-service callbacks and mostly just logs them; only tag operation results reach
 * Unity, through Utils.unitySendMessage. onTagOperatorResult picks the Unity message by the
 * result's sequence number: 1160 and 1130 send only the error code as text, while any other
 * sequence goes on to send the returned tag set joined with semicolons. The last forwarded tag
 * list is kept in m_ArrayString between callbacks.
 */
package com.zenvorio.gamety.thirdparty;

import android.content.Context;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zenvorio.gamety.Utils;

import java.util.Set;

public class JiGuangPushMessageReceiver extends JPushMessageReceiver {

     /**
      * The last tag list sent to Unity.
      */
     String[] m_ArrayString = new String[10];

    /**
     * Appends ';' after every element, trailing one included, so {"a","b"} gives "a;b;" and an
     * empty array gives "".
     */
    public String arrayToString(String[] array) {
        String result = "";
        for (String s : array) {
            result += s + ";";
        }
        return result;
    }

    //接收Command发送结果的callback
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage){
        super.onCommandResult(context, cmdMessage);
        if(cmdMessage == null){
            Utils.log("[JIGUANG PUSH MESSAGE LOG] Unknown Error Result Fail");
            return;
        }
        // Read only after the null check above; it is logged at the end whatever command arrived.
        int errorCode = cmdMessage.errorCode;

        // Command 10000 with extras carries a token and a platform id; ids 1 to 6 and 8 map to
        // channel names, and any other id (such as 7) leaves "unkown".
        if(cmdMessage != null && cmdMessage.cmd == 10000 && cmdMessage.extra != null) {
            String token = cmdMessage.extra.getString("token");
            int platformId = cmdMessage.extra.getInt("platform");

            String strPlatName = "unkown";
            switch (platformId) {
                case 1: {
                    strPlatName = "小米";
                }
                break;
                case 2: {
                    strPlatName = "华为";
                }
                break;
                case 3: {
                    strPlatName = "魅族";
                }
                break;
                case 4: {
                    strPlatName = "OPPO";
                }
                break;
                case 5: {
                    strPlatName = "VIVO";
                }
                break;
                case 6: {
                    strPlatName = "ASUS";
                }
                break;
                case 8: {
                    strPlatName = "FCM";
                }
                break;
            }
            Utils.log("[JIGUANG PUSH MESSAGE LOG] onCommandResult Get :: Channel Name" + strPlatName);
            Utils.log("[JIGUANG PUSH MESSAGE LOG] onCommandResult Get :: Channel Token" + token);
        }
        Utils.log("[JIGUANG PUSH MESSAGE LOG] onCommandResult " + cmdMessage.toString());

        if(cmdMessage != null && cmdMessage.errorCode == 0)
        {
            Utils.log("[JIGUANG PUSH MESSAGE LOG] Targe Execude Success :: " + cmdMessage.msg);
        }

        Utils.log("[JIGUANG PUSH MESSAGE LOG] errorCode " + errorCode);
    }
    //接收应用内消息点击事件
    @Override
    public void onInAppMessageClick(Context context, NotificationMessage nmb) {
        super.onNotifyMessageOpened(context, nmb);
        Utils.log("[JIGUANG MESSAGE LOG] onInAppMessageClick " + nmb.toString());
    }
    //消息到达后 刚到达通知栏但并未点击
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage nmb) {
        super.onNotifyMessageArrived(context, nmb);
        Utils.log("[JIGUANG MESSAGE LOG] onNotifyMessageArrived " + nmb.toString());
    }
    //消息到达后 清除
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage nmb) {
        super.onNotifyMessageDismiss(context, nmb);
        Utils.log("[JIGUANG MESSAGE LOG] onNotifyMessageDismiss " + nmb.toString());
    }
    //消息在通知栏被点开 当通知栏接收到消息 并且“点开”触发；
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage nmb) {
        super.onNotifyMessageOpened(context, nmb);
        Utils.log("[JIGUANG MESSAGE LOG] onNotifyMessageOpened " + nmb.toString());
    }
    //接收到消息 但通知未展示
    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage nmb) {
        super.onNotifyMessageUnShow(context, nmb);
        Utils.log("[JIGUANG MESSAGE LOG] onNotifyMessageUnShow " + nmb.toString());
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage result) {
        if (result == null) {
            return;
        }
        if (result.getErrorCode() == 0) {
            Utils.log("[JIGUANG PUSH MESSAGE LOG] Operation Successful" + result.isTagCheckOperator());
        } else {
            Utils.log("[JIGUANG PUSH MESSAGE LOG] Operation Fild" + result.isTagCheckOperator());
            Utils.log("[JIGUANG PUSH MESSAGE LOG] Operation Fild ERROR CODE::" + result.getErrorCode());
        }

        // Sequences 1160 and 1130 send the error code as text (for example "0") and return before
        // any tags are read or stored.
        if (result.getSequence() == 1160)
        {
            Utils.log("[JIGUANG PUSH MESSAGE LOG] Operation Successful :: UnSub" + result.getSequence());
            Utils.unitySendMessage("OnSubTopicResult",""+result.getErrorCode());
            return;
        }
        else if(result.getSequence() == 1130)
        {

            Utils.log("[JIGUANG PUSH MESSAGE LOG] Operation Successful :: Sub" + result.getSequence());
            Utils.unitySendMessage("OnClearTopicResult",""+result.getErrorCode());
            return;
        }
        else if(result.getSequence() == 1175)
        {
            // Sequence 1175 only adds a log line, then falls through like any other sequence to
            // the tag forwarding below.
            Utils.log("[JIGUANG PUSH MESSAGE LOG] Operation Successful :: GetAllTopic" + result.getSequence());
        }

        Set<String> tags = result.getTags();
        // With no tag set nothing is sent to Unity and m_ArrayString keeps the previous list.
        if (tags == null) {
            return;
        }

        Utils.log("[JIGUANG PUSH MESSAGE LOG] onTagOperatorResult Tags :: " + tags);

        // toArray with a zero-length array returns an array sized to the tag count, replacing the
        // initial ten-slot array; the Unity message below is built from it.
        m_ArrayString = tags.toArray(new String[0]);

        //GetAllSub
        Utils.unitySendMessage("OnAllPushTopicResult", arrayToString(m_ArrayString));
    }
}
