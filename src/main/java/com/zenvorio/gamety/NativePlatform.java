/*
 * Gives callers device, permission, photo, memory and thread queries, mostly as thin methods that
 * read the platform or forward to Utils and other helpers. Lifecycle callbacks supply the shared
 * state: onApplicationCreate stores the Application, and onCreate stores the Activity, sets up the
 * device and asset helpers and starts signal-strength listening. Most public methods check
 * mActivity first and return a neutral value (0, false, an empty string, or nothing) when onCreate
 * has not yet run. The photo and permission calls start system activities or dialogs whose results
 * arrive later through callbacks. savePhoto2Gallery records its destination in a static field,
 * which getSavePhotoPath reads back.
 */
package com.zenvorio.gamety;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.zenvorio.thirdparty.EmulatorCheckUtil;
import com.zenvorio.thirdparty.ScreenAdaptation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NativePlatform extends PluginBase {

    /**
     * Passed to requestPermissions. onRequestPermissionsResult does not check it and marks every
     * returned permission whatever the code.
     */
    final static int PERMISSION_REQUEST_CODE = 144;
    Application mApplication;
    /**
     * Static, so the path outlives any one instance. It stays null until a savePhoto2Gallery call
     * gets past its file copy.
     */
    static String m_SavePhotoPath;
    /**
     * Created in the constructor and registered in onCreate, so getSingalStrength always has a
     * listener object to read, even before registration.
     */
    LRPhoneStateListener mPhoneStateListener;
    TelephonyManager mTelephonyManager = null;
    Activity mActivity = null;

    /**
     * Lists /proc/<pid>/task, where each subdirectory is one thread of this process. It reads each
     * thread's Name line and appends the ids of threads whose name starts with "Loading." to the
     * caller's list, without clearing the list first.
     */
    static void getLoadThreadIds(List<Integer> tIds) {
        //Get Process ID
        int pid = android.os.Process.myPid();
        String sPath = String.format("/proc/%d/task/", pid);
        File d = new File(sPath);
        File[] files = d.listFiles();
        for (File lpf : files) {
            if (lpf.isDirectory()) {
                // Task subdirectory names are numeric thread ids, which is why parseInt is applied
                // to the name directly.
                int tId = Integer.parseInt(lpf.getName());
                String tName = getThreadStatusParam(tId, "Name:");
                // getThreadStatusParam returns "" when the status file can't be read, and
                // startsWith on "" is false, so such threads are skipped.
                if (tName.startsWith("Loading.")) {
                    Utils.log(String.format("LoadWorking getLoadThreadIds tName:%s tId:%d", tName, tId));
                    tIds.add(tId);
                }
            }
        }
    }

    /**
     * Filled once, on the first isLoadThreadWorking call, and never refreshed, so threads started
     * after that call are not checked.
     */
    static List<Integer> m_LoadThreadIds;

    /**
     * Scans the thread's status file line by line and takes the first line starting with name. It
     * returns the text after its first colon, trimmed, or "" if no line matches or reading fails.
     * For "State:\tR (running)" the substring ends one character short, and after trimming the
     * result is "R (running".
     */
    static String getThreadStatusParam(int tId, String name) {
        String sPath = String.format("/proc/%d/task/%d/status", android.os.Process.myPid(), tId);
        try {
            File f = new File(sPath);
            BufferedReader bfr = new BufferedReader(new FileReader(f));
            String tLine = null;
            while ((tLine = bfr.readLine()) != null) {
                if (!tLine.startsWith(name))
                    continue;
                int ii = tLine.indexOf(':');
                if (ii < 0)
                    continue;
                // Closed here because the return below skips the close after the loop.
                bfr.close();
                String result = tLine.substring(ii + 1, tLine.length() - 1);
                result = result.trim();
                return result;
            }
            bfr.close();
        } catch (IOException e) {
        }
        return "";
    }

    public NativePlatform() {
        super();
        mPhoneStateListener = new LRPhoneStateListener();
    }

    @Override
    public void onApplicationCreate(Application application) {
        mApplication = application;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        // Both helpers get their context and assets here, so calls that rely on them, such as
        // getUUID through LRDevice, need onCreate to have run first.
        LRDevice.init(mActivity.getApplicationContext());
        LRFileHandler.SetAssetManager(mActivity.getAssets());
        mTelephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Signal-strength updates start only from this point; until then the listener holds
        // whatever value it started with.
        mTelephonyManager.listen(mPhoneStateListener, LRPhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The configuration can change before onCreate has stored an activity, and the window
        // metrics below need one.
        if (mActivity == null) {
            return;
        }
        // 获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // The true and false flags give the landscape width and the portrait height, which are
        // sent comma-joined; for example, 2400 and 1080 give "2400,1080".
        int landWidth = Utils.AdjustScreenSize(newConfig, dm, true);
        int portHeight = Utils.AdjustScreenSize(newConfig, dm, false);
        Utils.unitySendMessage("OnNativeScreenSizeChanged", String.format("%d,%d", landWidth, portHeight));
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission in the result is marked as requested, whether or not it was granted, so
        // that isRejectPermanently can later tell a past refusal from a first request.
        for (String perm : permissions) {
            setPermissionRequested(perm);
        }
    }

    // 以下函数为调用实现

    public int getCPUArch() {
        return Utils.getCPUArch();
    }

    public String getCPUName() {
        return Utils.getCPUName();
    }

    public String getGPUName() {
        return Utils.getGPUName();
    }

    public int getGPUMaxTexUnitCount() {
        return Utils.getGPUMaxTexUnitCount();
    }

    public void openAlbum() {
        Utils.log("openAlbum start");
        if (mActivity == null) {
            return;
        }
        //选择本地照片
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any image type, so the picker may offer any image the system can return.
        i.setType("image/*");
        try {
            // The result reaches the activity's onActivityResult with this request code, so the
            // code must match there. The same applies to TAKE_PHOTO_CODE for the camera.
            mActivity.startActivityForResult(i, Defines.CHOOSE_PHOTO_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no activity this returns full brightness (1.0). Otherwise it returns the window's own
     * value, which the platform sets to a negative number when the window follows the system
     * brightness.
     */
    public float getBrightness() {
        if (mActivity == null) {
            Utils.log("activity is null");
            return 1.0f;
        }
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        return lp.screenBrightness;
    }

    public void setBrightness(float value) {
        if (mActivity == null) {
            Utils.log("activity is null");
            return;
        }
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Writes into the attribute object the window holds. The window only applies the change
        // once the attributes are set again below.
        lp.screenBrightness = value;
        mActivity.getWindow().getAttributes().screenBrightness = lp.screenBrightness;
        // setAttributes touches the view hierarchy, so it runs on the UI thread; the value set
        // before this step is what gets applied.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window currentWindow = mActivity.getWindow();
                WindowManager.LayoutParams attributes = currentWindow.getAttributes();
                currentWindow.setAttributes(attributes);
            }
        });
    }

    public void takePhoto() {
        Utils.log("takePhoto start");
        if (mActivity == null) {
            return;
        }
        //定义系统拍照的Action
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //创建图片File对象
        File f = new File(mActivity.getExternalCacheDir().getAbsolutePath(), "zone_temp.jpg");
        // Android 7 and later refuse a file URI handed to another app, so the camera gets a content
        // URI for the same file from the app's FileProvider, with leave to write it.
        i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", f));
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            mActivity.startActivityForResult(i, Defines.TAKE_PHOTO_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a runtime permission name to its app-ops name by exact string match; any permission not
     * listed gives "".
     */
    String permToAppOpsTR(String perm) {
        if (perm.equals("android.permission.READ_SMS")) {
            return "android:read_sms";
        } else if (perm.equals("android.permission.SEND_SMS")) {
            return "android:send_sms";
        } else if (perm.equals("android.permission.RECORD_AUDIO")) {
            return "android:record_audio";
        } else if (perm.equals("android.permission.ACCESS_FINE_LOCATION")) {
            return "android:fine_location";
        } else if (perm.equals("android.permission.READ_PHONE_STATE")) {
            return "android:read_phone_state";
        } else if (perm.equals("android.permission.SYSTEM_ALERT_WINDOW")) {
            return "android:system_alert_window";
        } else if (perm.equals("android.permission.READ_EXTERNAL_STORAGE")) {
            return "android:read_external_storage";
        } else if (perm.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
            return "android:write_external_storage";
        } else if (perm.equals("android.permission.CAMERA")) {
            return "android:camera";
        }
        return "";
    }

    public void requestPermission(String perm) {
        Utils.log("requestPermission " + perm);
        if (mActivity == null) {
            return;
        }
        // Accepts a semicolon-separated list;
        // "android.permission.CAMERA;android.permission.RECORD_AUDIO" becomes two permissions,
        // both asked for in one dialog.
        String[] perms = perm.split(";");
        // 先做一次标记
        for (String pp : perms) {
            Utils.setIsFirstRequestPerm(mActivity, pp, false);
        }
        // The user's answer comes back through onRequestPermissionsResult with
        // PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(mActivity, perms, PERMISSION_REQUEST_CODE);
    }

    /**
     * The platform reports no rationale both before a permission is first asked for and after the
     * user chooses never to be asked again. The first-request flag tells these two cases apart, so
     * true means the permission was asked before, is not granted, and has no rationale.
     */
    public boolean isRejectPermanently(String perm) {
        Utils.log("isRejectPermanently start");
        if (mActivity == null) {
            return false;
        }
        Utils.log("isRejectPermanently other");
        boolean isFirstRequest = Utils.getIsFirstRequestPerm(mActivity, perm);
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, perm);
        Utils.log("isRejectPermanently perm " + perm + " shouldShowRationale " + shouldShowRationale + " isFirstRequest " + isFirstRequest);
        // 检测此权限是否第一次申请(登录)游戏
        if (!isFirstRequest) {
            if (!hasPermission(perm)) {
                // 没有权限
                if (!shouldShowRationale) {
                    Utils.log("isRejectPermanently true");
                    return true;
                }
                // 一次拒绝
            }
        }
        Utils.log("isRejectPermanently false");
        return false;
    }

    public void setPermissionRequested(String perm) {
        Utils.log("setPermissionRequested " + perm);
        if (mActivity == null) {
            return;
        }
        Utils.setIsFirstRequestPerm(mActivity, perm, false);
    }

    public boolean hasPermission(String perm) {
        if (mActivity == null) {
            return false;
        }
        // Notification permission needs its own path, because before API 33 it is not a runtime
        // permission.
        if (perm.equals(Manifest.permission.POST_NOTIFICATIONS)) {
            Utils.log(String.format("Have PushPermission SDKINT %d", Build.VERSION.SDK_INT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            }
            // On API 24 to 32 the answer is whether notifications are enabled for the app. Below
            // API 24 they are taken as allowed.
            NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                boolean enabled = notificationManager.areNotificationsEnabled();
                Utils.log(String.format("Have PushPermissionNoticationManager %b", enabled));
                return enabled;
            }
            return true;
        } else {
            // Below API 23 permissions are granted at install time, so any permission is reported
            // as held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return PackageManager.PERMISSION_GRANTED == PermissionChecker.checkSelfPermission(mActivity, perm);
            } else {
                /* 6.0 or lower, return true */
                return true;
            }
        }
    }

    boolean IsAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Makes a saved file visible to gallery apps. From API 29 a copy is inserted through
     * MediaStore; below that a media-scan broadcast is sent for the file. It returns false for a
     * null or missing file or when the insert throws. A sent broadcast counts as success.
     */
    boolean InsertMediaPic(Context context, File file) {
        if (file != null && file.exists()) {
            Utils.log("InsertMediaPic 1");
            if (IsAndroidQ()) {
                try {
                    Utils.log("InsertMediaPic 2");
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                Utils.log("InsertMediaPic 3");
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);
                return true;
            }
        }
        return false;
    }

    String GetSavePhotoPath(Context context) {
        String galleryPath;
        if (IsAndroidQ()) {
            // From API 29 the path is the app-specific external files directory, which needs no
            // storage permission.
            galleryPath = context.getExternalFilesDir("").getAbsolutePath() + "/current/";
        } else if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (Build.BRAND.equalsIgnoreCase("HUAWEI")) {
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (Build.BRAND.equalsIgnoreCase("HONOR")) {
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (Build.BRAND.equalsIgnoreCase("vivo")) {
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (Build.BRAND.equalsIgnoreCase("samsung")) {
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else {
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }
        // The mkdirs result is ignored here; savePhoto2Gallery checks and creates its own
        // subfolder anyway.
        new File(galleryPath).mkdirs();
        return galleryPath;
    }

    public boolean savePhoto2Gallery(String photoPath, String photoName, boolean needInsertMediaPic) {
        Utils.log("NativePlatform:savePhoto2Gallery. 1  srcPhotoPath:" + photoPath + "    destPhotoName:" + photoName);
        if (mActivity == null) {
            Utils.log("NativePlatform:savePhoto2Gallery. 2");
            return false;
        }
        try {
            Utils.log("NativePlatform:savePhoto2Gallery. 3");
            String galleryPath = GetSavePhotoPath(mActivity);
            // Adds a DL subfolder, for example ".../DCIM/Camera/" becomes ".../DCIM/Camera/DL/".
            galleryPath += "DL" + File.separator;
            Utils.log("NativePlatform:savePhoto2Gallery. 4  galleryPath=" + galleryPath);
            File file = new File(galleryPath);
            if (!file.exists()) {//如果文件夹不存在，就创建文件夹
                Utils.log("NativePlatform:savePhoto2Gallery. 5");
                boolean isSuc = file.mkdirs();//这里获取到的true，就代表已经创建成功了
                if (!isSuc) {
                    Utils.log("NativePlatform:savePhoto2Gallery. 6");
                    return false;
                }
            }
            Utils.log("NativePlatform:savePhoto2Gallery. 7");

            File srcFile = new File(photoPath);
            if (!srcFile.exists()) {
                Utils.log("NativePlatform:savePhoto2Gallery. 8");
                return false;
            }
            Utils.log("NativePlatform:savePhoto2Gallery. 9");
            File destFile = new File(galleryPath, photoName);
            Utils.log("NativePlatform:savePhoto2Gallery. 11");
            // FileOutputStream below creates or truncates the file in any case, so saving again
            // under the same name overwrites the earlier copy.
            if (!destFile.exists() || destFile.isDirectory()) {
                Utils.log("NativePlatform:savePhoto2Gallery. 12");
                destFile.createNewFile();
            }
            Utils.log("NativePlatform:savePhoto2Gallery. 13");
            // Both streams close on leaving the block, even when a read or write throws. The copy
            // goes in 1 KB chunks until read returns -1 at the end of the file.
            try (InputStream in = new FileInputStream(srcFile);
                 OutputStream out = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
            Utils.log("NativePlatform:savePhoto2Gallery. 14");
            boolean isSuccess = true;
            // Whether the media insert succeeds is only logged; the method still returns true once
            // the copy is done.
            if (needInsertMediaPic) {
                isSuccess = InsertMediaPic(mActivity, destFile);
            }

            // Set only after a finished copy, so a failed save leaves getSavePhotoPath returning
            // the previous path.
            m_SavePhotoPath = galleryPath + photoName;
            Utils.log("NativePlatform:savePhoto2Gallery. 15 m_SavePhotoPath: " + m_SavePhotoPath + "  needInsertMediaPic=" + needInsertMediaPic + "  isSuccess=" + isSuccess);

            Utils.log("NativePlatform:savePhoto2Gallery. 16");
        } catch (Exception e) {
            Utils.log("NativePlatform:savePhoto2Gallery. 17 a" + e.getMessage());
            return false;
        }
        return true;
    }

    public String getSavePhotoPath() {
        Utils.log("NativePlatform:getSavePhotoPath. m_SavePhotoPath:" + m_SavePhotoPath);
        return m_SavePhotoPath;
    }

    public int getTotalMemory() {
        if (mActivity == null) {
            return 0;
        }
        int memoryTotal = 0;
        try {
            // 用activityManager获取当前内存情况
            ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo aMemoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(aMemoryInfo);
            // totalMem is in bytes and two divisions give MiB; for example, 8,000,000,000 bytes
            // gives 7629.
            memoryTotal = (int) (aMemoryInfo.totalMem / 1024 / 1024);
        } catch (Exception e) {
        }
        return memoryTotal;
    }

    public int getUsedMemory() {
        if (mActivity == null) {
            return 0;
        }
        int memoryUse = 0;
        try {
            int pidArray[] = new int[]
                    {
                            android.os.Process.myPid()
                    };
            // 用activityManager获取当前内存情况
            ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // Only one pid is passed, so the single result is at index 0.
            android.os.Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pidArray);
            // Private dirty memory is reported in kilobytes, so dividing once gives MiB; for
            // example, 307200 KB gives 300.
            memoryUse = memoryInfo[0].getTotalPrivateDirty() / 1024;
        } catch (Exception e) {
        }
        return memoryUse;
    }

    /**
     * Works without an activity. It reports the free space on the data partition in bytes as a
     * decimal string.
     */
    public String getFreeSpace() {
        String path = Environment.getDataDirectory().getAbsolutePath();
        StatFs sf = new StatFs(path);
        long availCount = sf.getAvailableBlocksLong();
        long blockSize = sf.getBlockSizeLong();
        // The long multiplication avoids int overflow; for example, 1,000,000 blocks of 4096 bytes
        // gives "4096000000".
        return "" + (availCount * blockSize);
    }

    public boolean isLoadThreadWorking(int threadCounts) {
        // The thread list is found lazily on the first call and reused afterwards.
        if (m_LoadThreadIds == null) {
            m_LoadThreadIds = new ArrayList<>();
            getLoadThreadIds(m_LoadThreadIds);
        }
        for (int tId : m_LoadThreadIds) {
            String tState = getThreadStatusParam(tId, "State:");
            // Linux state R means running or runnable and D means waiting in uninterruptible
            // sleep, usually on I/O. Either one counts as loading still in progress.
            if (tState.startsWith("R") || tState.startsWith("D")) {
                return true;
            }
        }
        return false;
    }

    public int getAPILevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String getInnerDirPath() {
        if (mActivity == null) {
            return "";
        }
        return mActivity.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    public String getPackageName() {
        if (mActivity == null) {
            Utils.log("PackageName Get Error :: mActivity NULL");
            return "";
        }
        return mActivity.getPackageName();
    }

    public LRFileDownloader createLRFileDownloader(String url, String savePath, int fileSize, boolean isCheckMD5, String md5) {
        return new LRFileDownloader(url, savePath, fileSize, isCheckMD5, md5);
    }

    public String getDeviceInfo(int infoType, String param) {
        // infoType is an ordinal of DeviceInfo.InfoType. A value outside its range throws instead
        // of returning. mActivity is passed even when it is null.
        DeviceInfo.InfoType type = DeviceInfo.InfoType.values()[infoType];
        return DeviceInfo.getInstance().getDeviceInfo(mActivity, type, param);
    }

    public int getNotchSize() {
        if (mActivity == null) {
            return 0;
        }
        return ScreenAdaptation.getNotchSize(mActivity.getBaseContext());
    }

    public boolean hasNotchInScreen() {
        if (mActivity == null) {
            return false;
        }
        return ScreenAdaptation.hasNotchInScreen(mActivity);
    }

    public String getCountryCode() {
        // Takes the default locale's country in upper case, which is empty when the locale has no
        // country part.
        String countryCode = Locale.getDefault().getCountry().toUpperCase();
        Utils.log("getCountryCode " + countryCode);
        return countryCode;
    }

    public String getOBBPath() {
        if (mActivity == null) {
            return "";
        }
        return Utils.getOBBPath(mActivity);
    }

    public String getUUID() {
        Application app = GetApplication(mActivity);
        // Without an Application no context exists for the device id, so an empty string is
        // returned.
        if (app == null) {
            Utils.log("NativePlatform: getUUID. 2 mActivity isNull");
            return "";
        }
        Context context = app.getApplicationContext();
        return LRDevice.getDeviceId(context);
    }

    public int getSingalStrength() {
        return mPhoneStateListener.getSignalStrength();
    }

    // 模拟器判断
    public boolean isEmulator() {
        return EmulatorCheckUtil.getSingleInstance().isEmulator(mActivity);
    }

    // 重启应用
    public void restartApp() {
        Utils.restartApp(mActivity);
    }

    public void killProcess() {
        Utils.log("killProcess");
        int pid = android.os.Process.myPid(); // 获取当前进程ID
        // Ends this process at once, so no further lifecycle callbacks such as onDestroy run.
        android.os.Process.killProcess(pid);
    }

    /// 跳转应用详情设置
    public void goIntentSetting() {
        Utils.log("goIntentSetting start");
        if (mActivity == null) {
            return;
        }
        // Opens this app's own details page in system settings, where the user can grant a
        // permission that isRejectPermanently reports as refused for good.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with the package name picks out which app's details page opens.
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 华为鸿蒙系统判定
    public boolean IsHWHarmony() {
        return Utils.IsHWHarmony();
    }

    public String getOSVersion() {
        try {
            StringBuilder build = new StringBuilder();
            // Produces "model,apiLevel,release", for example "ModelX,33,13".
            build.append(android.os.Build.MODEL);
            build.append(",");
            build.append(android.os.Build.VERSION.SDK_INT);
            build.append(",");
            build.append(android.os.Build.VERSION.RELEASE);
            return build.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean applyBinPatch() {
        // Forwards to the AppProcessInnerSoDll singleton and returns its result unchanged.
        return AppProcessInnerSoDll.getInstance().applyBinPatch();
    }

    /**
     * 判断当前是否用appbundle方式安装
     */
    boolean isAppBundle() {
        return Utils.isAppBundle(mActivity);
    }
}
