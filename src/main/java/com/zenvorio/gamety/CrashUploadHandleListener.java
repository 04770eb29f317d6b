/*
 * Upload listener for crash reports whose start and end callbacks are both empty, so upload
 * progress and results are ignored.
 */
package com.zenvorio.gamety;

import com.tencent.feedback.upload.UploadHandleListener;

public class CrashUploadHandleListener implements UploadHandleListener {

	@Override
	public void onUploadEnd(int errorMessageCode,
			int reportID,
			long endTimes,
			long errorTimes,
			boolean isSuccess,
			String url,
			String errorMessage,
			long checkStatus) {

	}

	@Override
	public void onUploadStart(int reportType) {

	}

}
