/*
 * Callbacks for one LYNotice query: show after the dialog appears, click from its detail button,
 * and dismiss to end the query with a code.
 */
package com.ly.sdk.notice;

import org.json.JSONObject;

import java.util.HashMap;

public interface IAnnouncementListener
{
    void onAnnouncementShow(AnnouncementType type, HashMap<String, Object> extra);

    void onAnnouncementClick(AnnouncementType type, HashMap<String, Object> extra);

    /**
     * 公告关闭，或没有公告（code 7）
     */
    void onAnnouncementDismiss(int code, String msg);

    void onAnnouncementDataTrack(JSONObject jsonObject);
}
