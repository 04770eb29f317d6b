/*
 * Sets up Bugly crash reporting and attaches user data to it in response to named events.
 * SetCrashReportInfo stores a version name in private preferences. An event whose name starts with
 * EventUnityLoadFinish makes initBugly run on the UI thread, and initBugly reads that stored name
 * to derive the build number. EventSynGameRoleID and EventKeySubmitData events then add key/value
 * user data, using the inherited mActivity and mApplication.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.library.BuglyLogLevel;

public class LRCrashReport extends CrashReportBase
{
    /**
     * Names the preferences file; APP_VERSION_KEY names the entry that SetCrashReportInfo writes
     * and getVersionCode reads.
     */
    String CRASH_FILE_KEY = "LR_Crash_File";
    String APP_VERSION_KEY = "LR_APP_Version";

    /**
     * Prefers the inherited mApplication and falls back to the activity's application only when
     * mApplication is null; with a null activity it returns mApplication, which may itself be
     * null.
     */
    Application GetCurApplication(Activity activity)
    {
        if (activity == null)
        {
            return mApplication;
        }

        if (mApplication == null)
        {
            return activity.getApplication();
        }
        return mApplication;
    }

    @Override
    public void SetCrashReportInfo(String userID,String appVersionName)
    {
        if (mActivity == null)
        {
            return;
        }

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(CRASH_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(APP_VERSION_KEY,appVersionName);
        // commit writes synchronously, so a later getVersionCode can read the value; it reaches
        // Bugly only if stored before the EventUnityLoadFinish event triggers initBugly.
        editor.commit();
    }

    String getAppVersionName(Activity activity)
    {
        if (activity == null)
        {
            return "";
        }

        return Utils.getAppVersionName(activity);
    }

    /**
     * Takes the part after the last dot of a version name, trying the stored name first, then the
     * app's version name, then Utils.getVersionCode. A stored "1.2.345" has lastIndexOf(".") 3 and
     * yields "345"; a name without a dot falls through to the next source, and one ending in a dot
     * yields an empty string.
     */
    String getVersionCode(Activity activity)
    {
        if (activity == null)
        {
            return "";
        }

        try
        {
            SharedPreferences sharedPreferences = activity.getSharedPreferences(CRASH_FILE_KEY, Context.MODE_PRIVATE);
            String versionName = sharedPreferences.getString(APP_VERSION_KEY, "");

            if (!versionName.isEmpty())
            {
                final String keyV = ".";
                int lastIndex = versionName.lastIndexOf(keyV);
                if (lastIndex >= 0)
                {
                    return versionName.substring(lastIndex + 1);
                }
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            String versionName = Utils.getAppVersionName(activity);
            if (!versionName.isEmpty())
            {
                final String keyV = ".";
                int lastIndex = versionName.lastIndexOf(keyV);
                if (lastIndex >= 0)
                {
                    return versionName.substring(lastIndex + 1);
                }
            }
        }
        catch (Exception e)
        {
        }

        // Reached when neither name is non-empty with a dot, or both lookups threw; the numeric
        // code becomes a string by concatenation.
        return "" + Utils.getVersionCode(activity);
    }

    void initBugly(Activity activity)
    {
        Utils.log("initBuglyPro");

        Application application = GetCurApplication(activity);
        if (application == null)
        {
            Utils.log("initBuglyPro application == null");
            return;
        }

        String appID = Utils.getMetaValue(application,"BUGLY_APPID");
        String appKEY = Utils.getMetaValue(application,"BUGLY_APPKEY");
        String identifier = Utils.getDeviceId();

        BuglyBuilder builder = new BuglyBuilder(appID, appKEY);
        // One device identifier serves as both the unique ID and the user ID.
        builder.uniqueId = identifier;
        builder.userId = identifier;
        builder.deviceModel = Build.MODEL;

        builder.appVersion = getAppVersionName(activity);
        builder.buildNumber = getVersionCode(activity);
        Utils.log("initBuglyPro builder.appVersion:" + builder.appVersion);
        Utils.log("initBuglyPro builder.buildNumber:" + builder.buildNumber);

        builder.appChannel = Utils.getMetaIntValue(application,"BUGLY_APP_CHANNEL") + "";

        builder.enableAllThreadStackCrash = true;
        builder.enableAllThreadStackAnr = true;
        builder.enableCrashProtect = true;

        // One flag sets debug mode, log level and version type together.
        boolean isDebugMode = Utils.getMetaBoolValue(application,"BUGLY_ENABLE_DEBUG");
        if (isDebugMode)
        {
            builder.debugMode = true;
            builder.logLevel = BuglyLogLevel.LEVEL_DEBUG;
            builder.appVersionType = "Debug";
        }
        else
        {
            builder.debugMode = false;
            builder.logLevel = BuglyLogLevel.LEVEL_ERROR;
            builder.appVersionType = "Release";
        }

        CrashReportHandleListener crashlistener = new CrashReportHandleListener(mActivity);
        builder.setCrashHandleListener(crashlistener);

        CrashUploadHandleListener uploadlistener = new CrashUploadHandleListener();
        builder.setUploadHandleListener(uploadlistener);

        Bugly.init(application, builder);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        super.onCreate(activity, savedInstanceState);

        Utils.log("initBuglyPro onCreate");
    }

    /**
     * Dispatches on name prefixes and returns an empty string on every path.
     */
    @Override
    public String onEvent(String name, String data)
    {
        if (name.startsWith("EventUnityLoadFinish"))
        {
            if (mActivity == null)
            {
                return "";
            }

            mActivity.runOnUiThread(() -> {
                initBugly(mActivity);
            });
        } else if (name.startsWith("EventSynGameRoleID"))
        {
            if (mActivity == null)
            {
                return "";
            }

            mActivity.runOnUiThread(() -> {
                Application application = GetCurApplication(mActivity);
                if (application == null)
                {
                    return;
                }
                Bugly.putUserData(application,"GameRoleID",data);
            });
        }
        else if(name.startsWith("EventKeySubmitData"))
        {
            if (mActivity == null)
            {
                return "";
            }

            final String keyinfo = ";";
            final String keyvalueinfo = ":";

            // Splits data into parts on ";" and each part on ":". For "a:1;;b:2;c" the empty part
            // is skipped and "c", with one field, is ignored, as is any part with three fields
            // such as "x:y:z"; only a→1 and b→2 are stored.
            String[] objArray = data.split(keyinfo);
            for (int i = 0; i < objArray.length; i++)
            {
                String objStr = objArray[i];
                if (objStr.equals(""))
                {
                    continue;
                }
                String [] keyvalueArray = objStr.split(keyvalueinfo);
                if (keyvalueArray.length == 2)
                {
                    String k = keyvalueArray[0];
                    String v = keyvalueArray[1];
                    // Each pair is posted as its own UI-thread task; k and v are new locals on
                    // each iteration, so each task captures its own pair.
                    mActivity.runOnUiThread(() -> {
                        Application application = GetCurApplication(mActivity);
                        if (application == null)
                        {
                            return;
                        }
                        Bugly.putUserData(application,k,v);
                    });
                }
            }
        }

        return "";
    }
}
