/*
 * Crash-handling callback that attaches a stored preference as the extra message of a crash
 * report. The other hooks add no data and report false.
 */
package com.zenvorio.gamety;

import android.app.Activity;

import com.tencent.feedback.eup.CrashHandleListener;

public class CrashReportHandleListener implements CrashHandleListener {
	/**
	 * Used only as the context for the preference lookup when a crash is handled.
	 */
	protected Activity mActivity;

	public CrashReportHandleListener(Activity activity) {
		this.mActivity = activity;
	}

	public byte[] getCrashExtraData(boolean isNative, String errorAddress, String processName, String stackTrace,
			int messageCode,
			long errorTime) {
		return new byte[0];
	}

	public String getCrashExtraMessage(boolean isNative, String errorAddress, String processName, String stackTrace,
			int messageCode,
			long errorTime) {
		// Reads the text saved under PlayerPrefsKey_Crash_CharGenerate, which CommonSDK's
		// EventSetNativePlayerPrefs event can write. Empty or missing text is returned as null
		// rather than as an empty string.
		String extraMessage = Utils.getPrefString(mActivity, Defines.PlayerPrefsKey_Crash_CharGenerate, "");
		if (extraMessage == null || extraMessage.isEmpty()) {
			return null;
		}
		return extraMessage;
	}

	public boolean onCrashHandleEnd(boolean isNative) {
		return false;
	}

	public void onCrashHandleStart(boolean isNative, String errorAddress) {
	}

	@Override
	public boolean onCrashSaving(boolean isNative, String processName, String errorAddress,
			String stackTrace, String logPath, int messageCode, long errorTime, String versionName,
			String buildID, String jniID, String jniVersionName) {
		return false;
	}

}
