// Stand-in for Bugly's com.tencent.feedback UploadHandleListener (the app's hooks into a report upload).
package com.tencent.feedback.upload;

public interface UploadHandleListener {
    void onUploadStart(int reportType);

    void onUploadEnd(int errorMessageCode, int reportID, long endTimes, long errorTimes, boolean isSuccess,
            String url, String errorMessage, long checkStatus);
}
