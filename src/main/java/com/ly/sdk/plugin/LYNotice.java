/*
 * Fetches the notice for a scene and shows it as a dialog. showAnnouncement posts the Gson JSON of
 * NoticeDataParams, reads the data object from the reply, and either ends at once or hands off to
 * show. show builds the dialog and ties the listener and LYSDK's SDK-UI flag to its buttons and
 * its dismissal. jumpWebViewPage later opens the detail page from the same extra map.
 */
package com.ly.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ly.sdk.LYSDK;
import com.ly.sdk.notice.AnnouncementType;
import com.ly.sdk.notice.IAnnouncementListener;
import com.ly.sdk.notice.NoticeDataParams;
import com.ly.sdk.protocol.LYProtocolActivity;
import com.torrevan.baselib.https.base.HttpManager;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.io.google.gson.Gson;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.GetResUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 公告：向服务器查询场景的公告（{code,msg,data:{type,title,content,url}}，没有公告时data为空），
 * 有公告时弹窗，有网址时可看详情。总以onAnnouncementDismiss结束：关闭为1，没有公告为7，查询失败为8
 */
public class LYNotice
{
    /**
     * Default host passed to AssetsUtils.getHost; the request goes to its result plus /ly/notice.
     */
    private static final String NOTICE_HOST = "https://lysdk.vendor.example";
    private static final LYNotice instance = new LYNotice();

    public static LYNotice getInstance()
    {
        return instance;
    }

    public void showAnnouncement(NoticeDataParams dataParams, final IAnnouncementListener listener)
    {
        final Activity activity = LYSDK.getInstance().getContext();
        // With no Activity, no dialog can be shown, so the query ends with code 8 before any
        // request is made.
        if(activity == null)
        {
            listener.onAnnouncementDismiss(8, "SDK未初始化");
            return;
        }
        Request request = new Request.Builder().setUrl(AssetsUtils.getHost(activity, NOTICE_HOST) + "/ly/notice").setContext(activity)
                .setParams(new Gson().toJson(dataParams)).setRequestType(Request.RequestType.UPOST).setNotShowLoading(true).builder();
        HttpManager.request(activity, request, new GsonCallback<String>()
        {
            @Override
            public void onFinish(String result)
            {
                JSONObject notice = null;
                try
                {
                    // optJSONObject gives null when data is missing or is not an object, and a
                    // reply that is not JSON is caught here, so both cases end below with code 7
                    // rather than 8.
                    notice = new JSONObject(result).optJSONObject("data");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                // A dialog cannot attach to a finishing Activity, so that case is also reported as
                // no notice.
                if(notice == null || activity.isFinishing())
                {
                    listener.onAnnouncementDismiss(7, "暂无公告");
                }
                else
                {
                    show(activity, notice, listener);
                }
            }

            @Override
            public void onFailure(String result)
            {
                listener.onAnnouncementDismiss(8, "公告查询失败");
            }
        });
    }

    private void show(Activity activity, JSONObject notice, final IAnnouncementListener listener)
    {
        final AnnouncementType type = "FACE_PHOTO".equals(notice.optString("type")) ? AnnouncementType.FACE_PHOTO : AnnouncementType.NOTICE;
        final HashMap<String, Object> extra = new HashMap<>();
        extra.put("title", notice.optString("title"));
        // optString gives "" for an absent url, and jumpWebViewPage then opens nothing.
        extra.put("url", notice.optString("url"));
        // The close button has no listener, but AlertDialog dismisses on any button, so the
        // dismiss listener still reports code 1.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(notice.optString("title")).setMessage(notice.optString("content"))
                .setPositiveButton(GetResUtils.getString(activity, "ly_notice_close"), null);
        if(!TextUtils.isEmpty(notice.optString("url")))
        {
            // The detail button appears only when a url exists; it reports the click and then also
            // closes the dialog, so code 1 follows.
            builder.setNeutralButton(GetResUtils.getString(activity, "ly_notice_detail"), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    listener.onAnnouncementClick(type, extra);
                }
            });
        }
        builder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                LYSDK.getInstance().onShowingSdkUi(false);
                listener.onAnnouncementDismiss(1, "公告已关闭");
            }
        });
        builder.show();
        // The flag is raised after show so that it pairs with the false sent from onDismiss.
        LYSDK.getInstance().onShowingSdkUi(true);
        listener.onAnnouncementShow(type, extra);
    }

    /**
     * 打开公告的详情网页
     */
    public void jumpWebViewPage(AnnouncementType type, HashMap<String, Object> extra)
    {
        // Reads the title and url keys that show put into extra; a null map or an empty url opens
        // nothing.
        String url = extra == null ? null : (String) extra.get("url");
        if(!TextUtils.isEmpty(url))
        {
            LYProtocolActivity.showProtocol(LYSDK.getInstance().getContext(), url, (String) extra.get("title"));
        }
    }
}
