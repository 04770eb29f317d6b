/*
 * Gathers static helpers that a game SDK layer calls for process identity, native library loading,
 * runtime permissions, manifest meta-data, localized strings, device and network facts,
 * preferences, file operations and blocking HTTP GETs. Most methods stand alone, but several share
 * cached static state: the CPU architecture code, the GPU name and texture-unit count from a
 * throwaway EGL context, and the parsed appconfig.json asset. getLaunchCmdLine ties many together,
 * probing CPU, GPU and the Harmony flag, fetching through httpRunnableGet and caching the answer
 * in activity preferences. Permission helpers merge Defines lists with the active plugin SDK's
 * lists and a per-permission first-request flag.
 */
package com.zenvorio.gamety;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES30;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.content.PermissionChecker;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils
{
	/**
	 * Every message goes to logcat at info level under the tag "GameSDK".
	 */
	public static void log(String text) {
		Log.i("GameSDK", text);
    }

	/**
	 * Tries three sources in turn and returns the first non-empty name. The Application API exists
	 * only from API 28, reflection may be refused, and the ActivityManager scan needs a context,
	 * so each later step covers an earlier failure. The result is never null: when all three fail
	 * it is "".
	 */
	public static String getProcessName(Context context) {
		// 1、根据 Application 类自带API获取进程名称
		String appName = getCurrentProcessNameByApplication();
		if (!TextUtils.isEmpty(appName)) {
			return appName;
		}

		// 2、Android反射机制获取进程名称
		appName = getCurrentProcessNameByActivityThread();
		if (!TextUtils.isEmpty(appName)) {
			return appName;
		}

		// 3、通过Android内置类的 ActivityManager 类获取进程名称
		appName = getCurrentProcessNameByActivityManager(context);
		if (!TextUtils.isEmpty(appName)) {
			return appName;
		}

		return TextUtils.isEmpty(appName) ? "" : appName;
	}

	/**
	 * 通过反射ActivityThread获取进程名称
	 */
	public static String getCurrentProcessNameByActivityThread() {
		// Calls the hidden static ActivityThread.currentProcessName through reflection; any
		// Throwable, such as a missing class or a refused hidden-API access, is printed and leaves
		// the null result.
		String processName = null;
		try {
			@SuppressLint("PrivateApi") final Method declaredMethod = Class.forName("android.app.ActivityThread", false,
					Application.class.getClassLoader()).getDeclaredMethod("currentProcessName", new Class[0]);
			declaredMethod.setAccessible(true);
			final Object invoke = declaredMethod.invoke(null, new Object[0]);
			if (invoke instanceof String) {
				processName = (String) invoke;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return processName;
	}

	/**
	 * 从Android 9.0（API level 28）开始，可以通过 Application 提供的 getProcessName() 获取进程名称。
	 */
	public static String getCurrentProcessNameByApplication() {
		// Below API 28 Application.getProcessName does not exist, so null tells getProcessName to
		// try the next source.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Application.getProcessName();
		}
		return null;
	}

	/**
	 * 通过Android内置类的ActivityManager 类获取进程名称
	 */
	public static String getCurrentProcessNameByActivityManager(Context context) {
		// Scans the running app processes for the entry whose pid equals this process's pid; null
		// when the context, the service or the list is missing, or when no entry matches.
		if (context == null) {
			return null;
		}
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null) {
			List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
			if (processInfoList != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
					if (appProcess.pid == pid) {
						return appProcess.processName;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Takes the short name, so "foo" loads libfoo.so from the app's native library path. Failures
	 * are logged and reported as false rather than thrown, so callers must check the result.
	 */
	public static boolean loadLibrary(String libName) {
		log("loadLibrary " + libName );
		try {
			System.loadLibrary(libName);
		} catch (Exception | UnsatisfiedLinkError e) {
			log(e.getMessage());
			return false;
		}
		return true;
	}

	// xxx.so 需要包含全路径
	public static boolean load(String soPath) {
		// Unlike loadLibrary, the argument is the path of the .so file itself, not a library name.
		log("load " + soPath );
		try {
			System.load(soPath);
		} catch (Exception | UnsatisfiedLinkError e) {
			log(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Cached result of getCPUArch; -1 until the first call fills it. Codes 0 to 3 map to ABI
	 * directory names in getCPUArchSODirName.
	 */
	static int sCPUArch = -1;

	/**
	 * Set before the native query runs, so a second call never repeats the library load or the
	 * query.
	 */
	static boolean sIsInitCPUArch = false;

	/**
	 * The first call loads the "archdetect" native library before asking LRAutoDetectHandler for
	 * the code, then caches the answer; later calls return the cached value without touching
	 * native code.
	 */
	static public int getCPUArch()
	{
		if(sIsInitCPUArch) {
			return sCPUArch;
		}
		Utils.loadLibrary("archdetect");
		sIsInitCPUArch = true;
		sCPUArch = LRAutoDetectHandler.getInstance().IsArmCPUArch();
		log("getCPUArch " + sCPUArch);
		return sCPUArch;
	}

	/**
	 * Maps 0 to x86, 1 to armeabi-v7a, 2 to arm64-v8a and 3 to x86_64; any other code, including
	 * the initial -1, gives "". Example: getCPUArchSODirName(2) returns "arm64-v8a".
	 */
	public static String getCPUArchSODirName(int arch)
	{
        switch (arch) {
            case 3:
                return "x86_64";
            case 0:
				return "x86";
            case 1:
				return "armeabi-v7a";
			case 2:
				return "arm64-v8a";
        }
        return "";
	}

	/**
	 * Looks up the BuildEx class named here by reflection; where it is absent, Class.forName
	 * throws and the result is false. True only when its static getOsBrand returns "harmony" in
	 * any letter case; a null result or any other Throwable gives false.
	 */
	public static boolean IsHWHarmony()
	{
		try {
			@SuppressLint("PrivateApi") Class<?> aClass = Class.forName("com.huawei.system.BuildEx");
			@SuppressLint("DiscouragedPrivateApi") Method declaredMethod = aClass.getMethod("getOsBrand");
			Object invoke = declaredMethod.invoke(aClass);
			if (invoke == null) {
				return false;
			}
			log("SDK IsHWHarmony " + invoke.toString());
			return "harmony".equalsIgnoreCase(invoke.toString());
		} catch (Throwable ignored) { }
		return false;
	}

	/**
	 * Rebuilds the full optional list on every call, so the answer follows whichever SDK
	 * PluginManager currently returns; matching is exact string equality.
	 */
	public static boolean getIsOptionalPerm(String permission)
	{
		for (String value : getAppOptionalPermissions()) {
			if(value.equals(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A permission never stored defaults to true, so every permission starts out as a first
	 * request until setIsFirstRequestPerm records false.
	 */
	public static boolean getIsFirstRequestPerm(Activity activity, String permission)
	{
		// The flags live in the shared file "Zenvorio", keyed by permission name, so any activity
		// sees the same value.
		SharedPreferences pref = activity.getSharedPreferences("Zenvorio", Context.MODE_PRIVATE);
		return pref.getBoolean(permission, true);
	}

	/**
	 * commit writes to disk synchronously before returning, so the flag is persisted even if the
	 * process ends right after.
	 */
	public static void setIsFirstRequestPerm(Activity activity, String permission, boolean isFirst)
	{
		SharedPreferences pref = activity.getSharedPreferences("Zenvorio", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(permission, isFirst);
		editor.commit();
	}

	/**
	 * Returns a new list on each call: the fixed Defines.App_ForcePermissions first, then whatever
	 * the active plugin SDK adds. Duplicates across the two sources are kept, and a null SDK or a
	 * null SDK list adds nothing.
	 */
	public static List<String> getAppForcePermissions() {
		List<String> permissions = new ArrayList<String>();
		for (String item : Defines.App_ForcePermissions) {
			permissions.add(item);
		}
		SDKBase sdkBase = PluginManager.getInstance().getSDK();
		if(sdkBase != null) {
			List<String> sdk_perms = sdkBase.getForcePermissions();
			if(sdk_perms != null) {
				permissions.addAll(sdk_perms);
			}
		}
		return permissions;
	}

	/**
	 * Built the same way as getAppForcePermissions, from the optional sources.
	 */
	public static List<String> getAppOptionalPermissions() {
		List<String> permissions = new ArrayList<String>();
		for (String item : Defines.App_OptionalPermissions) {
			permissions.add(item);
		}
		SDKBase sdkBase = PluginManager.getInstance().getSDK();
		if(sdkBase != null) {
			List<String> sdk_perms = sdkBase.getOptionalPermissions();
			if(sdk_perms != null) {
				permissions.addAll(sdk_perms);
			}
		}
		return permissions;
	}

	/**
	 * 0 when no plugin SDK is active.
	 */
	public static int getAppIcon() {
		SDKBase sdkBase = PluginManager.getInstance().getSDK();
		if(sdkBase != null) {
			return sdkBase.getAppIcon();
		}
		return 0;
	}

	/**
	 * Returns the given permissions that are not currently granted, in input order. When the
	 * effective build SDK version, the meta-data override or else the device level, is below 23,
	 * runtime permissions do not apply and an empty list is returned.
	 */
	static List<String> getDeniedPermissions(Activity activity, List<String> Permissions) {
		List<String> deniedPermission = new ArrayList<String>();
		log("Utils getDeniedPermissions " + Utils.stringListToString(Permissions, " "));
		if (GetLRBuildSdkVersion(activity) < Build.VERSION_CODES.M) {
			log("Utils getDeniedPermissions result SDK 23");
			return deniedPermission;
		}
		for (String item : Permissions) {
			int permissionChecker = PermissionChecker.checkSelfPermission(activity, item);
			if (permissionChecker != PermissionChecker.PERMISSION_GRANTED) {
				deniedPermission.add(item);
			}
		}
		log("Utils getDeniedPermissions result " + Utils.stringArrayToString(Utils.stringListToArray(deniedPermission), " "));
		return deniedPermission;
	}

	/**
	 * Denied force permissions are always included; a denied optional permission is included only
	 * while its first-request flag is still true, so once false is stored for it, it drops out of
	 * the list.
	 */
	public static List<String> getAppDeniedPermissions(Activity activity) {
		List<String> deniedPermission = new ArrayList<String>();

		for (String item : Utils.getDeniedPermissions(activity, Utils.getAppForcePermissions())) {
			deniedPermission.add(item);
		}

		for (String item : Utils.getDeniedPermissions(activity, Utils.getAppOptionalPermissions())) {
			if(Utils.getIsFirstRequestPerm(activity, item)) {
				deniedPermission.add(item);
			}
		}

		return deniedPermission;
	}

	/**
	 * Applies the same rule as getAppDeniedPermissions but returns true at the first permission
	 * that qualifies, without building a list.
	 */
	public static Boolean getAppIsNeedRequestPermissions(Activity activity)
	{
		if(Utils.getDeniedPermissions(activity, Utils.getAppForcePermissions()).size() != 0) {
			return true;
		}

		for (String item : Utils.getDeniedPermissions(activity, Utils.getAppOptionalPermissions())) {
			if(Utils.getIsFirstRequestPerm(activity, item)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the lower-case language code, except that a Chinese locale whose full name contains
	 * "tw" or "hk" returns "zht". Example: zh_TW lowers to "zh_tw", which contains "tw", so "zht";
	 * zh_CN returns "zh"; en_US returns "en". The test runs on the whole locale string, so any
	 * variant text containing those letters also matches.
	 */
	public static String GetLanguageSuffix() {
		Locale locale = Locale.getDefault();
		String langAll = locale.toString().toLowerCase();
		String lang = locale.getLanguage().toLowerCase();
		if (lang.contains("zh")) {
			if(langAll.contains("tw") || langAll.contains("hk")) {
				return "zht";
			}
		}
		return lang;
	}
	
	/**
	 * Returns the ZENVORIO_BUILD_SDK_VERSION application meta-data as an int, or SDK_INT when it
	 * is absent or empty. getMetaValue reads it with Bundle.getString, so a value the manifest
	 * stores as an integer reads as null, hence "", and the device level is used. A non-numeric
	 * string makes Integer.parseInt throw NumberFormatException to the caller.
	 */
	public static int GetLRBuildSdkVersion(Activity activity) {
		String value = Utils.getMetaValue(activity.getApplication(), "ZENVORIO_BUILD_SDK_VERSION");
		log("ZENVORIO_BUILD_SDK_VERSION " + value);
        if (value == null || value.isEmpty()) {
            log("return Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
            return Build.VERSION.SDK_INT;
        }
		int lrBuildSdkVersionValue = Integer.parseInt(value);
		log("lrBuildSdkVersionValue = " + lrBuildSdkVersionValue);
		return lrBuildSdkVersionValue;
	}

	/**
	 * Looks up a string resource named key plus "_" plus the language suffix, then key plus "_en",
	 * and if neither exists returns the composed name itself. Example: key "title" on a zh_TW
	 * device tries "title_zht", then "title_en", otherwise returns "title_zht". Any exception
	 * yields "".
	 */
	public static String getZenvoRioString(Context context, String key) {
		try {
			String languageSuffix = GetLanguageSuffix();
			log("Utils:getZenvoRioString: change start key=" + key + " LanguageSuffix=" + languageSuffix);
			String languageID = key + "_" + languageSuffix;
			log("Utils:getZenvoRioString: change end languageID=" + languageID + ", languageSuffix=" + languageSuffix);
			int identifier_id = context.getResources().getIdentifier(languageID, "string", context.getPackageName());
			if(identifier_id <= 0) {
				String keyEN = key + "_en";
				identifier_id = context.getResources().getIdentifier(keyEN, "string", context.getPackageName());
				if(identifier_id <= 0) {
					log("[Error] not setting language, use languageID id=" + languageID);
					return languageID;
				} else {
					log("[Error] not setting language, use default language en");
					return context.getString(identifier_id);
				}
			} else {
				return context.getString(identifier_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Reads an application-level meta-data value of any type; null when the key is absent, when
	 * the manifest declares no meta-data (the bundle is null and the resulting exception is
	 * caught), or when the lookup fails.
	 */
	public static Object getMetaObjectValue(Application application, String key) {
		try {
			ApplicationInfo ai = application.getPackageManager().
					getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData.get(key);
		} catch (Exception e) {
			log("getMetaObjectValue application" + e.getMessage() );
		}
		return null;
	}

	/**
	 * Reads meta-data declared on this activity's own manifest entry rather than on the
	 * application.
	 */
	public static Object getMetaObjectValue(Activity activity, String key) {
		try {
			ActivityInfo ai = activity.getPackageManager().
					getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
			return ai.metaData.get(key);
		} catch (Exception e) {
			log("getMetaObjectValue activity" + e.getMessage() );
		}
		return null;
	}

	/**
	 * false when the key is missing, is not a boolean, or the lookup fails; unlike the other
	 * readers, failures are not logged.
	 */
	public static boolean getMetaBoolValue(Application application, String key) {
		try {
			ApplicationInfo ai = application.getPackageManager().
					getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData.getBoolean(key, false);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Never returns null: a missing key, a non-string value or any failure yields "".
	 */
	public static String getMetaValue(Application application, String key) {
		try {
			ApplicationInfo ai = application.getPackageManager().
					getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
			String value = ai.metaData.getString(key);
			if(value != null) {
				return value;
			}
		} catch (Exception e) {
			log("getMetaValue application" + e.getMessage() );
		}
		return "";
	}

	/**
	 * Bundle.getInt returns 0 for a missing or non-integer key, so a stored 0 cannot be told apart
	 * from a failure.
	 */
	public static int getMetaIntValue(Application application, String key) {
		try {
			ApplicationInfo ai = application.getPackageManager().
					getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData.getInt(key);
		} catch (Exception e) {
			log("getMetaIntValue application" + e.getMessage() );
		}
		return 0;
	}

	/**
	 * Unlike the application overload, this returns null when the key is absent and "" only when
	 * the lookup throws, so callers must handle both.
	 */
	public static String getMetaValue(Activity activity, String key) {
		try {
			ActivityInfo ai = activity.getPackageManager().
					getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
			return ai.metaData.getString(key);
		} catch (Exception e) {
			log("getMetaObjectValue activity" + e.getMessage() );
		}
		return "";
	}

	/**
	 * Activity-level counterpart of getMetaIntValue; 0 for a missing key or any failure.
	 */
	static public int getMetaIntValue(Activity activity, String key) {
		try {
			ActivityInfo ai = activity.getPackageManager().
					getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
			return ai.metaData.getInt(key);
		} catch (Exception e) {
			log("getMetaIntValue activity" + e.getMessage() );
		}
		return 0;
	}

	/**
	 * A null activity gives false; otherwise the check is made on its application's meta-data.
	 */
	public static boolean isAppBundle(Activity activity) {
		if(activity == null) {
			return false;
		}
    	return Utils.isAppBundle(activity.getApplication());
	}

	/**
	 * Reads the IS_ANDROID_APP_BUNDLE boolean meta-data; false when it is absent or the
	 * application is null.
	 */
	public static boolean isAppBundle(Application application) {
		if(application == null) {
			return false;
		}
		return Utils.getMetaBoolValue(application, "IS_ANDROID_APP_BUNDLE");
	}

	/**
	 * Only NumberFormatException is caught, so unparsable text gives 0, but a null string makes
	 * Double.parseDouble throw NullPointerException to the caller.
	 */
	public static double ToDouble(String value_str) {
		try {
			return Double.parseDouble(value_str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float ToFloat(String value_str) {
		try {
			return Float.parseFloat(value_str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Long.parseLong reports null as NumberFormatException, so null, empty and unparsable text all
	 * give 0, and so does overflow: "9223372036854775808" returns 0.
	 */
	public static long ToLong(String value_str) {
		try {
			return Long.parseLong(value_str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}


	/**
	 * Null, "12.5" and the overflowing "2147483648" all return 0.
	 */
	public static int ToInt(String value_str) {
		try {
			return Integer.parseInt(value_str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Converts by one-letter code: "i" int, "l" long, "f" float, "b" boolean true only for exactly
	 * "1"; any other code returns the string unchanged. Example: ("42","i") gives Integer 42,
	 * ("abc","i") gives 0, ("true","b") gives false. type must not be null.
	 */
	public static Object ToObject(String value,String type) {
		Object val = value;
		if (type.equals("i")) {
			val = Utils.ToInt(value);
		} else if (type.equals("l")) {
			val = Utils.ToLong(value);
		} else if (type.equals("f")) {
			val = Utils.ToFloat(value);
		} else if (type.equals("b")) {
			val = value.equals("1");
		}
		return val;
	}

	public static boolean isFileExists(String filename) {
		File file = new File(filename);
		return file.exists();
	}

	/**
	 * Messages are dropped silently until BaseGameActivity reports the Unity player initialized;
	 * after that methodName is invoked with value on the scene object named "SDKHandler".
	 */
	public static void unitySendMessage(String methodName, String value) {
    	if(!BaseGameActivity.IsInitUnityPlayer()) {
    		return;
		}
		UnityPlayer.UnitySendMessage("SDKHandler", methodName, value);
	}

	/**
	 * Starts a fresh task for the package's launcher activity, then ends the whole process with
	 * System.exit(0), so the method does not return to its caller.
	 */
	public static void restartApp(Activity activity) {
		log("restartApp");
		Intent intent = Intent.makeRestartActivityTask(activity.getPackageManager().getLaunchIntentForPackage(
				activity.getPackageName()).getComponent());
		activity.startActivity(intent);
		log("restartApp1");
		System.exit(0);
		log("restartApp2");
	}

	/**
	 * Reads this process's memory map and logs the path of every mapped shared object, labelled
	 * with the caller's time tag. One library spans many map lines, so the HashSet keeps one entry
	 * per path; system paths are logged together on one space-joined line and all others one per
	 * line.
	 */
	public static void dumpLoadSo(String time) {
		try {
			Set<String> libraries = new HashSet<>();
			String mapsFile = "/proc/" + android.os.Process.myPid() + "/maps";
			BufferedReader reader = new BufferedReader(new FileReader(mapsFile));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.endsWith(".so")) {
					// The path is the last space-separated field of a maps line, so the text after
					// the final space is taken.
					int n = line.lastIndexOf(" ");
					libraries.add(line.substring(n + 1));
				}
			}
			log("dumpLoadSo " + time + " libraries:");
			StringBuilder systemLibraries = new StringBuilder();
			StringBuilder otherLibraries = new StringBuilder();
			for (String library : libraries) {
				if(library.contains("/system/")) {
					systemLibraries.append(library).append(" ");
				} else {
					otherLibraries.append(library).append("\n");
				}
			}
			Utils.log(systemLibraries.toString());
			Utils.log(otherLibraries.toString());
		} catch(FileNotFoundException ex) {
			ex.printStackTrace();
		} catch(IOException ex1) {
			ex1.printStackTrace();
		}
	}

	/**
	 * Appends the separator after every element, the last included: ["a","b"] with "," gives
	 * "a,b,"; an empty array gives "".
	 */
	public static String stringArrayToString(String[] array, String split) {
		StringBuilder output = new StringBuilder();
		for (String s : array) {
			output.append(s).append(split);
		}
		return output.toString();
	}

	/**
	 * Copies in list order into an array of the same length; an empty list gives an empty array.
	 */
	public static String[] stringListToArray(List<String> list) {
		String[] array = new String[list.size()];
		for(int i = 0; i < list.size(); i++) array[i] = list.get(i);
		return array;
	}

	/**
	 * Same trailing-separator rule as stringArrayToString.
	 */
	public static String stringListToString(List<String> array, String split) {
		StringBuilder output = new StringBuilder();
		for (String item : array) {
			output.append(item).append(split);
		}
		return output.toString();
	}

	/**
	 * Same rule for ints: {1,2} with " " gives "1 2 ".
	 */
	public static String intArrayToString(int[] array, String split) {
		StringBuilder output = new StringBuilder();
		for (int i : array) {
			output.append(i).append(split);
		}
		return output.toString();
	}

	// 将摘要结果转为小写十六进制字符串
	public static String getMD5Str(MessageDigest digest) {
		// Calling digest() finishes and resets the MessageDigest, so the caller's data must be fed
		// again before another read. Each byte becomes two hex digits, zero-padded below 16: byte
		// 0x0a gives "0a", so a 16-byte MD5 gives 32 characters. A null digest gives "".
		if (digest == null) {
			return "";
		}
		byte[] bytes = digest.digest();
		StringBuffer output = new StringBuffer(32);
		for (int i = 0; i < bytes.length; i++) {
			int value = bytes[i] & 0xff;
			if (value < 16) {
				output.append(0);
			}
			output.append(Integer.toHexString(value).toLowerCase());
		}
		return output.toString();
	}

	/**
	 * File.mkdir creates only the last path element and fails when a parent is missing; its
	 * boolean result is not checked.
	 */
	static public void makeRootDirectory(String filePath) {
		try {
			File file = new File(filePath);
			if(!file.exists()) {
				file.mkdir();
			}
		} catch (Exception error) {
			log("make root directory error, filePath:" + filePath);
			error.printStackTrace();
		}
	}

	/**
	 * Joins filePath and fileName with no separator, so filePath must end in "/": "/x/logs/" plus
	 * "a.txt" gives "/x/logs/a.txt". Creates the empty file when absent and returns the File
	 * object even when creation failed.
	 */
	static public File makeFilePath(String filePath, String fileName) {
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
			if(!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Appends one line per call: content plus CRLF goes to the end of the file, which is created
	 * along with its parents if still missing. Errors are logged, not thrown.
	 */
	static public void writeTxtToFile(String content, String filePath, String fileName) {
		//生成文件夹之后，再生成文件，不然会出错
		makeFilePath(filePath, fileName);

		String strFilePath = filePath + fileName;
		// 每次写入时，都换行写
		String strContent = content + "\r\n";
		try {
			File file = new File(strFilePath);
			if (!file.exists()) {
				log("Create the file:" + strFilePath);
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// "rwd" makes each write reach storage synchronously, and seeking to the current
			// length turns the write into an append instead of overwriting from offset 0.
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			raf.seek(file.length());
			raf.write(strContent.getBytes());
			raf.close();
		} catch (Exception e) {
			log("Error on write File:" + e);
		}
	}

	/**
	 * Reorders the metrics so the returned side matches the configuration's orientation: in
	 * landscape the width is the longer side, in portrait the shorter. Example: metrics 1080 by
	 * 2340 with screenWidthDp greater than screenHeightDp swap to width 2340, height 1080, so
	 * isWidth true returns 2340. Null inputs return 0; equal dp sizes count as portrait.
	 */
	public static int AdjustScreenSize(Configuration newConfig, DisplayMetrics outMetrics, Boolean isWidth) {
		if (newConfig == null || outMetrics == null) {
			return 0;
		}
		int screenWidth = outMetrics.widthPixels;
		int screenHeight = outMetrics.heightPixels;
		if (newConfig.screenWidthDp > newConfig.screenHeightDp) {
			// 横屏
			if (screenWidth < screenHeight) {
				screenWidth = outMetrics.heightPixels;
				screenHeight = outMetrics.widthPixels;
			}
		} else {
			// 竖屏
			if (screenWidth > screenHeight) {
				screenWidth = outMetrics.heightPixels;
				screenHeight = outMetrics.widthPixels;
			}
		}
		return isWidth ? screenWidth : screenHeight;
	}

	/**
	 * Returns an IPv4 host address, or "" when there is no connected active network or enumeration
	 * fails. A 4-byte address is what restricts the match to IPv4; each later match overwrites the
	 * earlier one, so with several interfaces the one enumerated last wins.
	 */
	public static String getIpAddress(Activity activity) {
		String ip = "";
		if (activity == null) {
			return ip;
		}
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			try {
				Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
				while (networkInterfaces.hasMoreElements()) {
					NetworkInterface networkInterface = networkInterfaces.nextElement();
					for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
						if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
							ip = address.getHostAddress();
							Log.i("Utils", "IP address: " + ip);
						}
					}
				}
			} catch (Exception e) {
				Log.e("Utils", "Error: " + e.getMessage());
			}
		} else {
			Log.e("Utils", "No active network connection.");
		}

		return ip;
	}


	/**
	 * "" for a null activity or a package lookup failure.
	 */
	public static String getAppVersionName(Activity activity) {
		String versionName = "";
		if (activity == null) {
			return versionName;
		}
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getAppVersionName", "Error: " + e.getMessage());
		}
		return versionName;
	}

	/**
	 * Reads the int versionCode field; 0 for a null activity or a lookup failure.
	 */
	public static int getAppVersionCode(Activity activity) {
		int versionCode = 0;
		if (activity == null) {
			return versionCode;
		}
		try {
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getAppVersionCode", "Error: " + e.getMessage());
		}
		return versionCode;
	}


	/**
	 * Returns "WIFI" for Wi-Fi and "4G" only when a mobile connection reports LTE; every other
	 * case gives "", including other mobile network types, no connection, or any exception such as
	 * a SecurityException from TelephonyManager, which is swallowed.
	 */
	public static String getNetState(Activity activity) {
		String netState = "";
		if (activity == null) {
			return netState;
		}

		try {
			ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// 根据网络类型进行区分
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					Log.i("Utils", "Current network type: Wi-Fi");
					netState = "WIFI";
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					int networkType = tm.getNetworkType();
					if (networkType != TelephonyManager.NETWORK_TYPE_LTE) {
						Log.i("Utils", "Current network type: Mobile");
					} else {
						Log.i("Utils", "Current network type: 4G");
						netState = "4G";
					}
				}
			} else {
				Log.e("Utils", "No active network connection.");
			}
		} catch (Exception ex) {
		}

		return netState;
	}


	/**
	 * Returns the native platform's UUID, or "" when the plugin manager or its native platform is
	 * null.
	 */
	public static String getDeviceId() {
		PluginManager pluginManager = PluginManager.getInstance();
		if (pluginManager == null) {
			return "";
		}
		NativePlatform nativePlatform = pluginManager.getNativePlatform();
		if (nativePlatform == null) {
			return "";
		}
		return nativePlatform.getUUID();
	}

	/**
	 * Runs the one-time EGL probe on first use; until it has run the name is "".
	 */
	public static String getGPUName() {
		initGPUInfo();
		return sGPUName;
	}

	/**
	 * Until the probe runs, the field holds its default of 16.
	 */
	public static int getGPUMaxTexUnitCount() {
		initGPUInfo();
		return sGPUMaxTexUnitCount;
	}

	/**
	 * Prefers the app's external cache, then its internal cache, and only when both are
	 * unavailable builds a path under external storage by hand. The first two results have no
	 * trailing slash; the hand-built one ends in "/".
	 */
	static String getExternalCacheDir(Activity activity) {
		String targetPath = "";
		// Android/data/Package_Name/cache/
		File externalCacheDir = activity.getExternalCacheDir();
		if (externalCacheDir != null) {
			targetPath = externalCacheDir.getPath();
		}
		File cacheDir = activity.getCacheDir();
		if (targetPath.equals("") && cacheDir != null) {
			targetPath = cacheDir.getPath();
		}
		if (targetPath.equals("")) {
			targetPath = "/Android/data/" + activity.getPackageName() + "/cache/";
			String sdcarddir = Environment.getExternalStorageDirectory().getPath();
			targetPath = sdcarddir + targetPath;
		}
		return targetPath;
	}

	// 创建临时 EGL 上下文以读取 GPU 名称和纹理单元数量
	static public void initGPUInfo() {
		// Creates a throwaway 4 by 4 pbuffer and OpenGL ES 2 context only to read GL_RENDERER and
		// GL_MAX_TEXTURE_IMAGE_UNITS, then unbinds, destroys and terminates. GL queries need a
		// current context, so eglMakeCurrent must precede them. The final unbind leaves no context
		// current on the calling thread, so a context already current there is unbound by this
		// call.
		if(sIsGPUInfoInited) {
			return;
		}
		EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] versions = new int[2];
		// eglInitialize writes the EGL major version into versions[0] and the minor into
		// versions[1].
		EGL14.eglInitialize(eglDisplay, versions, 0, versions, 1);

		int[] configAttributes = {
				EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
				EGL14.EGL_LEVEL, 0,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
				EGL14.EGL_NONE
		};

		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		EGL14.eglChooseConfig(eglDisplay,
				configAttributes,
				0,
				configs,
				0,
				1,
				numConfigs,
				0);

		EGLConfig config = configs[0];

		int[] surfaceAttributes = {
				EGL14.EGL_WIDTH, 4,
				EGL14.EGL_HEIGHT, 4,
				EGL14.EGL_NONE
		};

		EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, config, surfaceAttributes, 0);

		int[] contextAttributes = {
				EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
				EGL14.EGL_NONE
		};
		EGLContext eglContext = EGL14.eglCreateContext(eglDisplay,
				config,
				EGL14.EGL_NO_CONTEXT,
				contextAttributes,
				0);

		EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

		sGPUName = GLES30.glGetString(GLES30.GL_RENDERER);

		int[] maxTexUnits = new int[2];
		GLES30.glGetIntegerv(GLES30.GL_MAX_TEXTURE_IMAGE_UNITS, maxTexUnits, 0);
		// Only the first element of maxTexUnits is written by this query.
		sGPUMaxTexUnitCount = maxTexUnits[0];

		EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(eglDisplay, eglSurface);
		EGL14.eglDestroyContext(eglDisplay, eglContext);
		EGL14.eglTerminate(eglDisplay);

		// Set only after the queries finish, so later calls return at once and the probe runs once
		// per process.
		sIsGPUInfoInited = true;
		Utils.log("initGPUInfo" + " sGPUName:" + sGPUName + " sGPUMaxTexUnitCount:" + sGPUMaxTexUnitCount);
	}

	// 从 getprop 输出中读取 ro.board.platform
	static public String getCPUName()
	{
		// Runs getprop and takes the line of the form "[ro.board.platform]: [value]". That prefix
		// is 20 characters, so substring(20) leaves " [value]"; trim drops the space and the
		// bracket checks below strip the rest: "[ro.board.platform]: [abc]" gives "abc". No
		// matching line or an IOException gives "".
		String cpuInfo_ro_board_platform = "";

		Process process = null;
		BufferedReader bufferedReader = null;
		try {
			process = Runtime.getRuntime().exec("getprop");
			bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				if(line.startsWith("[ro.board.platform]:")) {
					cpuInfo_ro_board_platform = line.substring(20, line.length()).trim();
					break;
				}
			}
		} catch (IOException e) {
		}

		if(cpuInfo_ro_board_platform.startsWith("[")) {
			cpuInfo_ro_board_platform = cpuInfo_ro_board_platform.substring(1, cpuInfo_ro_board_platform.length());
		}

		if(cpuInfo_ro_board_platform.endsWith("]")) {
			cpuInfo_ro_board_platform = cpuInfo_ro_board_platform.substring(0, cpuInfo_ro_board_platform.length()-1);
		}

		return cpuInfo_ro_board_platform;
	}


	/**
	 * Asks the device-info service for a launch command line, falling back to the last saved one.
	 * The URL carries the app config's DeviceInfoUrl and Platform, URL-encoded CPU, GPU, model and
	 * device names, the Harmony flag as "true" or "false", and a random 0 to 999 number as the
	 * last query field. A reply counts only when it is JSON with both errorCode and cmdLine and
	 * errorCode is 0; then cmdLine is saved and returned.
	 */
	static public String getLaunchCmdLine(Activity activity) {
		Random random = new Random();

		// Read from this activity's private preferences, so the saved line is shared only with
		// callers passing an activity of the same class; "" when nothing was saved.
		String launchCmdLine = getPrefString(activity, "LaunchCmdLine", "");

		String deviceInfoUrl = getAppConfigStringVal(activity,"DeviceInfoUrl");
		String platform = getAppConfigStringVal(activity,"Platform");
		String deviceName = Build.DEVICE;

		String url = String.format("%s/?ReqType=launch&Platform=%s&CPUName=%s&GPUName=%s&ModelName=%s&DeviceName=%s&HWHarmony=%s&%s",
				deviceInfoUrl,
				platform,
				Utils.urlEncode(Utils.getCPUName()),
				Utils.urlEncode(Utils.getGPUName()),
				Utils.urlEncode(Build.MODEL),
				Utils.urlEncode(deviceName),
				Utils.IsHWHarmony(),
				random.nextInt(1000));
		// Blocks the caller for up to about 1.1 s, the 1000 ms timeout plus the 100 ms join
		// margin; an empty reply means failure or timeout and returns the saved value.
		String data = httpRunnableGet(url, 1000);
		Utils.log("getLaunchCmdLine url " + url);
		Utils.log("getLaunchCmdLine result " + data);

		if(data.length() == 0) {
			return launchCmdLine;
		}

		try {
			JSONObject json = new JSONObject(data);
			if(json.has("errorCode") && json.has("cmdLine")) {
				int error_code = json.getInt("errorCode");
				String cmdLine = json.getString("cmdLine");
				if(error_code == 0) {
					setPrefString(activity, "LaunchCmdLine", cmdLine);
					return cmdLine;
				} else {
					Utils.log("getLaunchCmdLine error " + url);
					Utils.log("getLaunchCmdLine error " + data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return launchCmdLine;
	}

	/**
	 * Parsed appconfig.json; null until a read succeeds.
	 */
	static JSONObject sAppConfigJson = null;

	/**
	 * Re-reads and re-parses the asset on every call, joining lines without separators. When
	 * opening or parsing fails the previous value is kept, so sAppConfigJson stays null only if no
	 * read has ever succeeded.
	 */
	static void initAppConfigJson(Context context)
	{
		try {
			InputStream inputStream = context.getAssets().open("appconfig.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			inputStream.close();
			br.close();
			Utils.sAppConfigJson = new JSONObject(sb.toString());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 when the config is missing, the key is absent or the value is not numeric.
	 */
	public static int getAppConfigIntVal(Context context, String name) {
		initAppConfigJson(context);
		try {
			if(sAppConfigJson == null) {
				return 0;
			}
			return sAppConfigJson.getInt(name);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * "" when the config is missing or the key is absent.
	 */
	public static String getAppConfigStringVal(Context context, String name) {
		initAppConfigJson(context);
		try {
			if(sAppConfigJson == null) {
				return "";
			}
			return sAppConfigJson.getString(name);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Guards initGPUInfo so the EGL probe runs once per process.
	 */
	static boolean sIsGPUInfoInited = false;

	static String sGPUName = "";
	/**
	 * Default that getGPUMaxTexUnitCount reports until the probe replaces it.
	 */
	static int sGPUMaxTexUnitCount = 16;

	// 是否是Android P
	public static boolean isAndroidP() {
		// True on API 28 and every later level, not only on 28 itself.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
	}

	/**
	 * Truncates toward zero: 10.3 dp at density 1.5 is 15.45 px and becomes 15.
	 */
	static public int dp2IntPx(float valueDp) {
		return (int) dp2px(valueDp);
	}

	/**
	 * True when the app-usable size from getSize differs from the full physical size from
	 * getRealSize in either dimension, as happens when system bars such as an on-screen navigation
	 * bar take space.
	 */
	static public boolean hasVirtualKey(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point outPoint = new Point();
		Point realPoint = new Point();
		display.getSize(outPoint);
		display.getRealSize(realPoint);
		return (realPoint.y != outPoint.y || realPoint.x != outPoint.x);
	}

	/**
	 * Uses the system resources' display metrics rather than a context's, so per-context density
	 * changes are ignored. Example: at density 3.0, 10 dp gives 30.0 px.
	 */
	static public float dp2px(float dpVal)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, Resources.getSystem().getDisplayMetrics());
	}

	/**
	 * From API 28, a process whose name differs from the package name gives WebView a data
	 * directory suffix equal to its process name, keeping its WebView data apart from the main
	 * process's. setDataDirectorySuffix throws once a WebView has been used in the process, so
	 * this call must come early; any Throwable is ignored.
	 */
	static public void webviewSetPath(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return;
		}
		String processName = Utils.getProcessName(context);
		Utils.log("webviewSetPath processName " + processName + " packgeName " + context.getPackageName());
		if (!context.getPackageName().equals(processName)) {
			try {
				//设置WebView内核数据存储路径
				WebView.setDataDirectorySuffix(processName);
			} catch (Throwable ignored) {

			}
		}
	}

	/**
	 * True only when the resolved process name equals the package name; false for a null context
	 * or an unknown name.
	 */
	public static boolean isMainProcess(Context context) {
		if(context == null) {
			return false;
		}
		String processName = Utils.getProcessName(context);
		if(processName == null || processName.isEmpty()) {
			return false;
		}
		String packName = context.getPackageName();
		return processName.equals(packName);
	}

	public static boolean isForeground(Activity activity) {
		// Checks whether this activity's own class is the top activity.
		return isForground(activity, activity.getClass().getName());
	}

	/**
	 * Compares className with the top activity of the most recent task. From API 21
	 * getRunningTasks reports only the caller's own tasks, so the check covers this app alone.
	 * False for a null context, an empty class name or no task info.
	 */
	public static boolean isForground(Context context, String className) {
		log("Utils isForground context:" + context + " className:" + className);
		if (context != null && !TextUtils.isEmpty(className)) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
			if (runningTasks != null && runningTasks.size() > 0) {
				String topActivityName = runningTasks.get(0).topActivity.getClassName();
				log("Utils isForground topActivityName:" + topActivityName);
				if (className.equals(topActivityName)) {
					return true;
				}
			}
		}
		return false;
	}

	static public int getPrefInt(Activity activity, String key, int defVal)
	{
		// getPreferences uses a file private to this activity's class, unlike the shared
		// "Zenvorio" file, so values are visible only to callers passing an activity of the same
		// class.
		SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
		return pref.getInt(key, defVal);
	}


	static public long getPrefLong(Activity activity, String key, long defVal)
	{
		SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
		return pref.getLong(key, defVal);
	}


	static public String getPrefString(Activity activity, String key, String defVal)
	{
		SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
		return pref.getString(key, defVal);
	}


	static public void setPrefInt(Activity activity, String key, int val)
	{
		SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
		// commit writes synchronously before returning, as in the other setters below.
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, val);
		editor.commit();
	}


	static public void setPrefLong(Activity activity, String key, long val)
	{
		SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, val);
		editor.commit();
	}


	static public void setPrefString(Activity activity, String key, String str)
	{
		SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, str);
		editor.commit();
	}


	//获取路径  注意：存储公有文件（照片、音频），可以使⽤共享存储空间
	static public String getInnerStoragePath(Activity activity) {
		// Ends with "/" so a file name can be appended directly, as makeFilePath expects.
		File filePackagePath = activity.getApplicationContext().getFilesDir();
		return filePackagePath.getAbsolutePath() + "/";
	}

	/**
	 * Deletes any existing output first, then streams in 2 KB chunks. Returns false on any
	 * failure, such as a missing source or an unwritable target; a failure mid-copy leaves a
	 * partial output file. Both streams are closed in finally whether or not copying succeeded.
	 */
	static public boolean copyFile(String in_path, String out_path) {
		File inFile = null;
		File outFile = null;
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			inFile = new File(in_path);
			outFile = new File(out_path);

			if(outFile.exists()) {
				outFile.delete();
			}

			fileInputStream = new FileInputStream(inFile);

			fileOutputStream = new FileOutputStream(outFile);

			byte[] bytes = new byte[2048];

			int byteRead;

			while ((byteRead = fileInputStream.read(bytes)) != -1) {
				fileOutputStream.write(bytes,0,byteRead);
			}

			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Utils.log("copyFile error from " + in_path + " to " + out_path);
			return false;
		} finally {
			if(fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			if(fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Both directories must already exist as directories. Files are copied, and subdirectories are
	 * created and then copied recursively; the first failure returns false and leaves whatever was
	 * copied so far in place.
	 */
	static public boolean copyDir(String in_path, String out_path) {
		File in_dir = new File(in_path);
		File out_dir = new File(out_path);
		
		if(!in_dir.exists() || !out_dir.exists()) {
			Utils.log("copyDir error not exists " + in_dir.exists() + " " + out_dir.exists());
			return false;
		}

		if(in_dir.isFile() || out_dir.isFile()) {
			Utils.log("copyDir error is file " + in_dir.isFile() + " " + out_dir.isFile());
			return false;
		}


		// get file list where the path has
		String[] file_list = in_dir.list();
		for(int i = 0; i < file_list.length; i++) {
			File fin = new File(in_path + "/" + file_list[i]);
			String sourcePath = in_path + "/" + file_list[i];
			String targetPath = out_path + "/" + file_list[i];
			if (fin.isFile()) {
				if(!copyFile(sourcePath, targetPath)) {
					return false;
				}
			} else {
				if(!createDir(targetPath)) {
					return false;
				}
				if(!copyDir(sourcePath, targetPath)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * True when the path already is a directory or mkdirs creates it with any missing parents;
	 * false when a file sits at the path or creation fails.
	 */
	static public boolean createDir(String filePath) {
		try {
			File dir = new File(filePath);

			if (dir.exists()) {
				if (!dir.isDirectory()) {
					Utils.log("createDir error dir is file " + filePath);
					return false;
				}
			} else {
				if(!dir.mkdirs()) {  // 建立多层目录
					Utils.log("createDir error mkdirs failed " + filePath);
					return false;
				}
			}
		} catch (Exception e) {
			Utils.log("createDir error mkdirs failed " + filePath);
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Deletes depth-first, emptying each directory before removing it. A missing path counts as
	 * success and a plain file path is deleted directly; the first entry that cannot be deleted
	 * stops the walk with false.
	 */
	static public boolean deleteDir(String filePath) {
		File fi = new File(filePath);

		if(!fi.exists()) {
			return true;
		}

		if(fi.isDirectory() ) {
			String[] file_list = fi.list();
			for (int i = 0; i < file_list.length; i++) {
				String file_path = filePath + "/" + file_list[i];
				File fif = new File(file_path);
				if (fif.isFile()) {
					if (!deleteFile(file_path)) {
						Utils.log("deleteDir delete file error " + file_path);
						return false;
					}
				} else {
					if (!deleteDir(file_path)) {
						Utils.log("deleteDir delete dir error " + file_path);
						return false;
					}
				}
			}
		}

		boolean ret = fi.delete();
		if(!ret) {
			Utils.log("deleteDir delete empty dir error " + filePath);
		}
		return ret;

	}

	/**
	 * Unlike deleteDir, a missing path returns false, and so does a directory.
	 */
	static public boolean deleteFile(String filePath) {
		File fi = new File(filePath);
		if(fi.exists()) {
			if(fi.isFile()) {
				return fi.delete();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Creates an empty file only when nothing exists at the path; an existing file or directory
	 * returns false.
	 */
	public static boolean createFile(String filePath) {
		try {
			File fi = new File(filePath);

			if (fi.exists()) {
				if (fi.isDirectory()) {
					Utils.log("createFile error path is dir " + filePath);
					return false;
				}
				Utils.log("createFile error path is exists " + filePath);
				return false;
			} else {
				fi.createNewFile();

				return true;
			}
		} catch (Exception ex) {
			Utils.log("createFile error " + filePath);
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes whatever is at the path, then recreates it, so a directory holding files ends up as
	 * an empty directory.
	 */
	public static boolean createDirForce(String filePath) {
		if(!deleteDir(filePath)){
			Utils.log("createDirForce error deleteDir");
			return false;
		}
		return Utils.createDir(filePath);
	}

	/**
	 * renameTo reports failure as false rather than throwing, so the result must be checked.
	 */
	static public boolean renameFile(String filePath, String newFilePath) {
		try {
			File file = new File(filePath);
			return file.renameTo(new File(newFilePath));
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Builds "<external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb"; with
	 * version code 12 the file name is "main.12.<package>.obb". The path is returned whether or
	 * not the file exists.
	 */
	static public String getOBBPath(Activity activity) {
		String package_name = activity.getPackageName();
		int version_code = Utils.getVersionCode(activity);
		String file_name = String.format("main.%d.%s.obb", version_code, package_name);
		String extra_path = "/Android/obb/" + package_name + "/" + file_name;
		String sdcarddir = Environment.getExternalStorageDirectory().getAbsolutePath();
		return sdcarddir + extra_path;
	}

	/**
	 * Same lookup as getAppVersionCode but without its null check, so the activity must not be
	 * null.
	 */
	static public int getVersionCode(Activity activity)
	{
		int versionCode = 0;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			return versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * "" on any failure, including an empty task list.
	 */
	static public String getTopActivityClassName(Activity activity) {
		try {
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
			ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
			ComponentName cn = runningTaskInfo.topActivity;
			return cn.getClassName();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Encodes as UTF-8 form data, so "a b&c" gives "a+b%26c".
	 */
	static public String urlEncode(String str)
	{
		try {
			str = URLEncoder.encode(str,"utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}


	/**
	 * Issues a GET with the same connect and read timeout in milliseconds, follows at most one 301
	 * or 302 to its Location header, and reads the body only on 200. Lines are joined without line
	 * breaks; any other status or an IOException gives "". A redirect without a Location header
	 * ends in a MalformedURLException, which is an IOException and also gives "".
	 */
	static public String httpGet(String urlString, int req_timeout) {
		StringBuffer result = new StringBuffer();
		BufferedReader br = null;
		HttpURLConnection conn = null;
		InputStream inStrm = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(req_timeout);
			conn.setReadTimeout(req_timeout);
			conn.connect();
			int resCode = conn.getResponseCode();
			if (resCode == HttpURLConnection.HTTP_MOVED_PERM
					|| resCode == HttpURLConnection.HTTP_MOVED_TEMP) {

				String location = conn.getHeaderField("Location");
				conn.disconnect();

				HttpURLConnection newConn = (HttpURLConnection) new URL(location).openConnection();
				conn = newConn;
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(req_timeout);
				conn.setReadTimeout(req_timeout);
				conn.connect();
			}
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inStrm = conn.getInputStream();
				if (inStrm != null) {
					br = new BufferedReader(new InputStreamReader(inStrm, "UTF-8"));
					String line;
					while ((line = br.readLine()) != null) {
						result.append(line);
					}
				}
			}
		} catch (IOException ex) {
			Utils.log("httpGet IOException " + ex.getMessage());
		} finally {
			// 关闭数据流
			if (br != null) {
				try {
					br.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (inStrm != null) {
				try {
					inStrm.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result.toString();
	}

	/**
	 * Runs httpGet on a new thread, so callers on the main thread avoid Android's
	 * network-on-main-thread restriction, and waits at most req_timeout plus 100 ms. If the worker
	 * finished, join makes its result visible; if not, the initial "" is returned while the worker
	 * runs on until its own timeouts end. Example: req_timeout 1000 waits up to 1100 ms, though
	 * connect and read timeouts together can take longer.
	 */
	static public String httpRunnableGet(String urlString, int req_timeout) {
		class HttpRunnableGet implements Runnable {
			private String m_result = "";
			public String getResult() {
				return m_result;
			}
			@Override
			public void run() {
				m_result = Utils.httpGet(urlString, req_timeout);
			}
		}

		HttpRunnableGet httpRunnableGet = new HttpRunnableGet();
		Thread thread = new Thread(httpRunnableGet);
		thread.start();

		try {
			thread.join(req_timeout + 100);
		} catch (InterruptedException ex) {
			Utils.log("httpRunnableGet " + ex.getMessage());
			return "";
		}

		return httpRunnableGet.getResult();
	}
}
