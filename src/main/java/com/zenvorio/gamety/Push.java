/*
 * Connects the JPush SDK to the plugin lifecycle. onApplicationCreate stores the Application, and
 * GetCurApplication then prefers it over the activity's one. onCreate reads the app key under
 * JPUSH_APPKEY and, in the main process only, grants collection consent and registers for a token,
 * logging the result. subscribe and unsubscribe turn a ';'-separated topic string into a tag set
 * and add or delete those tags, using the category as the sequence number, and onResume clears the
 * badge. Static helpers report whether the app may post notifications and open the app's
 * notification settings screen.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class Push extends PushBase{
	
	/**
	 * Names looked up by reflection on AppOpsManager: the op check that returns a mode instead of
	 * throwing, and the static field holding the notification op code.
	 */
	private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
	private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
	private static final String JG_SNSFILENAME = "JiGuangConfig.json";
	
	/**
	 * Set by onApplicationCreate and null until then; while it is null, GetCurApplication falls
	 * back to the activity's application.
	 */
	private Application mApplication = null;
	
	private boolean isNotificationEnabled(Context context) { 
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE); 
        ApplicationInfo appInfo = context.getApplicationInfo(); 
        String pkg = context.getApplicationContext().getPackageName(); 
        int uid = appInfo.uid; 
        Class appOpsClass = null;
        try { 
        appOpsClass = Class.forName(AppOpsManager.class.getName()); 
        Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class); 
        Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION); 
        int value = (int)opPostNotificationValue.get(Integer.class); 
        return ((int)checkOpNoThrowMethod.invoke(appOps,value, uid, pkg ) == AppOpsManager.MODE_ALLOWED); 
        } catch (Exception e) { 
            e.printStackTrace(); 
            return false;
        } 
    }
	
	/**
	 * Returns false when, on Android O or later, the app's notification importance is
	 * IMPORTANCE_NONE. Otherwise it asks AppOpsManager through reflection whether the
	 * OP_POST_NOTIFICATION op is allowed for this uid and package. Only MODE_ALLOWED counts as
	 * enabled, and any reflection failure, such as a missing method or field, also yields false.
	 */
	public static boolean isNotificationEnabled_OPS(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }        
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE); 
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName(); 
        int uid = appInfo.uid; 
        Class appOpsClass = null;
        try { 
	        appOpsClass = Class.forName(AppOpsManager.class.getName()); 
	        Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class); 
	        Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION); 
	        // The field is static, so the object passed to get is ignored and the op code is read
	        // from the class itself.
	        int value = (int)opPostNotificationValue.get(Integer.class); 
	        return ((int)checkOpNoThrowMethod.invoke(appOps,value, uid, pkg ) == AppOpsManager.MODE_ALLOWED); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
        return false; 
    }
	
	
	/**
	 * Both the older app_package/app_uid extras and the provider's APP_PACKAGE extra are set, so
	 * the settings screen finds the package under either convention. No new-task flag is added, so
	 * the context is expected to be an Activity.
	 */
	public static void openNotificationSettingsForApp(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        context.startActivity(intent);
    }
	
	/**
	 * Returns a new set of the non-null, non-empty entries; a null array gives an empty set, and
	 * duplicates collapse. For example, "a;;b;a" split on ';' gives ["a","","b","a"] and then {a,
	 * b}.
	 */
	Set<String>  CreateSetStrings(String[] datas) {	
		if (datas == null ) return new HashSet<String>();		
		Set<String> collect = new HashSet<String>();	
		for (int i = 0; i < datas.length; i++) {//将数据抛入集合中
			if (datas[i] == null || datas[i].isEmpty()) {
				continue;
			}			
			collect.add(datas[i]);
		}
		Utils.log("[JIGUANG MESSAGE LOG] CreateSetStrings Create Set<String> Data ::" + collect);		
		return collect;
	}
	
	
	/**
	 * The stored application wins whenever it is set. With a null activity the stored value is
	 * returned as is, so the result is null only when neither source is available.
	 */
	Application GetCurApplication(Activity pActivity) { 
		if (pActivity == null ) return mApplication;
    	if (mApplication == null) {
    		return pActivity.getApplication();
    	} else {
    		return mApplication;
    	}
    }
	
	/**
	 * Starts an asynchronous tag query with sequence 1175 but always returns ""; this method does
	 * not return the tags.
	 */
	@Override public String getAllTopic()
	{ 
		Utils.log("[JIGUANG MESSAGE LOG] getAllTopic");
		Application application  = GetCurApplication(mActivity); 
		if (application != null ) JPushInterface.getAllTags(application.getApplicationContext(), 1175);
		return "";
	}

	/**
	 * Returns the JPush registration ID, or "" when no application is known.
	 */
	@Override public String getRegId()
	{ 
		Utils.log("[JIGUANG MESSAGE LOG] getRegId");
		Application application  = GetCurApplication(mActivity); 
		if (application != null ) return JPushInterface.getRegistrationID(application);
		return "";
	}

	String GetJsonMapData(Application pApplication) {
		try {
			  Utils.log("[JIGUANG MESSAGE LOG] jsonPath:" + JG_SNSFILENAME);	     
		      AssetManager assetManager = pApplication.getAssets();

		      InputStream is = assetManager.open(JG_SNSFILENAME);
		      InputStreamReader reader = new InputStreamReader(is, "UTF-8");
		      BufferedReader bufferedReader = new BufferedReader(reader);
		      StringBuilder sb = new StringBuilder();
		      String line;
		      while ((line = bufferedReader.readLine()) != null) {
		          sb.append(line);
		      }
		      bufferedReader.close();
		      reader.close();

		      new JSONObject(sb.toString());
        } catch (Exception e) {
  	      e.printStackTrace();
	      Utils.log("[JIGUANG MESSAGE LOG] getMessage: " + e.getMessage());
	      Utils.log("[JIGUANG MESSAGE LOG] xmlPath: " + e.getLocalizedMessage());
        }
		return null;
	}
	
	
	/**
	 * Runs only in the main process, as decided by shouldInit. Collection consent is set before
	 * registerToken. The callback only logs: a null result as an unknown error, return code 0 as
	 * success, and any other code together with the full result.
	 */
	void initJiGuangPush(Application pApplication,String appid) {
		Utils.log("[JIGUANG MESSAGE LOG] Init JiGuang Push");
		if (shouldInit(pApplication)) {
			JCollectionAuth.setAuth(pApplication,true);
			Utils.log("[JIGUANG MESSAGE LOG] JIGUANG_PUSH_APPID VALUE :: " + appid);
			JPushUPSManager.registerToken(pApplication, appid, null, null, new UPSRegisterCallBack() {
				@Override
				public void onResult(TokenResult tokenResult) {
					if (tokenResult == null) {
						Utils.log("[JIGUANG MESSAGE LOG] Init Fail Unknown Error");
						return;
					}
					int returnCode = tokenResult.getReturnCode();
					if (returnCode == 0) {
						Utils.log("[JIGUANG MESSAGE LOG] Init JiGuangSDK Success ");
					} else {
						Utils.log("[JIGUANG MESSAGE LOG] Init JiGuangSDK Fail ErrorCode :: " + returnCode);
						Utils.log("[JIGUANG MESSAGE LOG] All Message :: " + tokenResult.toString());
					}
				}
			});
		}
	}
	/** 
     * @param pApplication application 
     * @return true 当前应用的主进程，false 当前应用的其他进程。
     */
	boolean shouldInit(Application pApplication) { 
	    ActivityManager am = ((ActivityManager) pApplication.getSystemService(Context.ACTIVITY_SERVICE)); 
	    List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses(); 
	    String mainProcessName = pApplication.getPackageName(); 
	    int myPid = android.os.Process.myPid(); 
	    // A null process list is treated as not the main process, so initialization is skipped.
	    if (processInfos == null) {
	    	return false;
	    }
	    // The main process is the one whose name equals the package name; a process with a ':'
	    // suffix has a different name and yields false.
	    for (ActivityManager.RunningAppProcessInfo info : processInfos) { 
	        if (info.pid == myPid && mainProcessName.equals(info.processName)) { 
	            return true; 
	        } 
	    } 
	    return false; 
	} 
	
	/**
	 * Push handles no events and always returns "".
	 */
	@Override public String onEvent(String pKey, String pValue) { 
		return "";
	}
	
	/**
	 * Example: subscribe("news;sports", "7") adds the tags {news, sports} with sequence 7. A
	 * category that is null or not an integer keeps the default 0x0488. Empty pieces from ";;" are
	 * dropped by CreateSetStrings, and nothing is sent when no application is known.
	 */
	@Override public void subscribe(String topic, String category) { 
		Utils.log("[JIGUANG MESSAGE LOG] subscribe " + topic);	
		int serialC = 0x0488;
		try {
			// Integer.parseInt throws on null or non-numeric text, and the catch keeps the default
			// sequence.
			serialC = Integer.parseInt(category);
		} catch (Exception e) {
            Utils.log("[JIGUANG MESSAGE LOG] category To Int Error ::" + category + " Exception :: " + e.getMessage());
        }
		Set<String> collect = CreateSetStrings(topic.split(";"));
		Application application  = GetCurApplication(mActivity); 
		if (application != null ) JPushInterface.addTags(application, serialC, collect);
	}

	/**
	 * Mirrors subscribe but deletes the tags, with a fallback sequence of 0x046A. A null topic is
	 * logged and returns before split is reached.
	 */
	@Override public void unsubscribe(String topic, String category) {
		if (topic == null) {
			Utils.log("[JIGUANG MESSAGE LOG] unsubscribe Topic is Null");
			return;
		}
		Utils.log("[JIGUANG MESSAGE LOG] unsubscribe " + topic);		
		int serialC = 0x046A;
		try {
			serialC = Integer.parseInt(category);
		} catch (Exception e) {
            Utils.log("[JIGUANG MESSAGE LOG] category To Int Error ::" + category + " Exception :: " + e.getMessage());
        }
		Set<String> collect = CreateSetStrings(topic.split(";"));
		Application application  = GetCurApplication(mActivity); 
		if (application != null ) JPushInterface.deleteTags(application, serialC, collect);
	}

	@Override public void onApplicationCreate(Application pApplication) { 
		// Stored so later calls use this application even when no activity is at hand.
		mApplication = pApplication;
	}

	@Override public void onCreate(Activity pActivity, Bundle savedInstanceState) { 
		super.onCreate(pActivity, savedInstanceState);
		// The SDK's debug logging is turned off before initialization.
		JPushInterface.setDebugMode(false);
		Application curApp = GetCurApplication(pActivity); 
		if (curApp == null) {
			Utils.log("[JIGUANG MESSAGE LOG] init error application == null ");
			return;
		}
		// The key is whatever Utils.getMetaValue finds under JPUSH_APPKEY and is passed on
		// unchecked.
		String appid = Utils.getMetaValue(curApp, "JPUSH_APPKEY");
		initJiGuangPush(curApp,appid);
	}
	
	@Override public void onResume()
	{ 
		// Resets the app badge count to 0 on every resume; skipped until an activity is known.
		if (mActivity == null ) { return; }
		JPushInterface.setBadgeNumber(mActivity, 0);
	}
	
}
