/*
 * Manages native-library patches for the game. At startup it clears stale patch data; on request
 * it unpacks a downloaded update into one of two alternating patch directories and hands that
 * directory to the native handler. init stores the activity that every path helper and preference
 * call reads, so it must run before applyBinPatch. applyBinPatch needs Bin/flag.txt and
 * Bin/assets_bin_Data.bin under the files directory, fills BinPatch0 or BinPatch1, saves that
 * index in preferences, and then deletes the il2cpp cache.
 */
package com.zenvorio.gamety;

import android.app.Activity;

import com.zenvorio.gamety.NativeHandler.LRNativeHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppProcessInnerSoDll {
    private static AppProcessInnerSoDll instance = new AppProcessInnerSoDll();

    private static final String PrefKey_PatchDirIndex = "PrefKeyCurrentUsePatchIndex";
    /**
     * Patch directories alternate between index 0 and 1; the next index wraps modulo this count.
     */
    private static final int MaxPatchDirCount = 2;

    private Activity m_Activity;

    public static AppProcessInnerSoDll getInstance() {
        return instance;
    }

    private AppProcessInnerSoDll() {
    }

    /**
     * Libraries copied from Bin/jniLibs/<arch>/ into the new patch directory, each renamed with a
     * .new suffix.
     */
    private List<String> m_AllPatchSoNameList = Arrays.asList("libil2cpp.so",
            "lib_burst_generated.so", "libSceneMapLib.so", "libKcpCoreLib.so");

    //解压文件
    public static boolean upZipFile(String zipPath, String outputDir) {
        // Extracts every entry of zipPath under outputDir, creating it if needed, and returns
        // false at the first exception; files written before that stay on disk.
        ZipFile zFile = null;
        try {
            File dirFile = new File(outputDir);
            if(!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // The trailing separator stops the prefix test accepting a sibling: without it,
            // /data/out would match /data/outer/a.so.
            String outputCanonicalPath = dirFile.getCanonicalPath() + File.separator;
            File zipfile = new File(zipPath);
            zFile = new ZipFile(zipfile);
            Enumeration<? extends ZipEntry> enu = zFile.entries();
            while (enu.hasMoreElements()) {
                ZipEntry zEntry = enu.nextElement();

                // Names are joined to the raw outputDir; getCanonicalPath below resolves any ..
                // segments, so an entry like ../x lands outside and is skipped.
                String str = outputDir + File.separator +zEntry.getName();
                File uncompressedFile = new File(str);
                // 跳过解压路径超出目标目录的条目
                if (!uncompressedFile.getCanonicalPath().startsWith(outputCanonicalPath)) {
                    Utils.log("AppSoDllUpdate unzip skip invalid entry " + zEntry.getName());
                    continue;
                }
                // 目录条目只建目录
                if (zEntry.isDirectory()) {
                    uncompressedFile.mkdirs();
                    continue;
                }
                if (!uncompressedFile.exists()){
                    File parent = uncompressedFile.getParentFile();
                    if (!parent.exists()){
                        parent.mkdirs();
                    }
                    uncompressedFile.createNewFile();
                }
                try (InputStream iStream = zFile.getInputStream(zEntry);
                     OutputStream out = new FileOutputStream(uncompressedFile)) {
                    byte[] buf = new byte[1024*1024];
                    int len;
                    while ((len = iStream.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
            }
            return true;
        }
        catch (Exception e) {
            Utils.log("AppSoDllUpdate unzip failed " + e.getMessage());
            return false;
        }
        finally {
            if (zFile != null) {
                try {
                    zFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean applyBinPatch() {
        // An empty path means processUpdateSO found no flag or package, or could not create or
        // fill the patch directory; the native side is then left alone.
        String currentSODirPath = processUpdateSO();
        if (currentSODirPath == null || currentSODirPath.equals("")) {
            Utils.log("AppSoDllUpdate processCleanSO update failed");
            return false;
        }

        LRNativeHandler.updatePatch(currentSODirPath);
        String unityCacheDir = getUnityCacheDir(m_Activity);
        Utils.deleteDir(unityCacheDir);

        return true;
    }

    /**
     * Always returns true; m_Activity is stored even for non-il2cpp builds, so the path helpers
     * work either way.
     */
    public boolean init(Activity activity) {
        m_Activity = activity;

        // 目标进程不是il2cpp包，则不加载
        if (isIl2cppPkg(activity)) {
            // 检查SO包是否需要删除
            processCleanSO();

            String userPath = activity.getApplicationContext().getFilesDir().getPath();
            LRNativeHandler.Init(userPath, false);
        }

        return true;
    }

    /**
     * Counts the build as il2cpp unless assets/bin/Data/Managed contains Assembly-CSharp.dll; if
     * listing the folder throws, it still answers true.
     */
    boolean isIl2cppPkg(Activity activity) {
        try {
            String[] files = activity.getAssets().list("bin/Data/Managed");
            for (int i = 0; i < files.length; i++) {
                if (files[i].equals("Assembly-CSharp.dll")) {
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    String getUnityCacheDir(Activity activity) {
        Utils.log("AppSoDllUpdate clear unity cache dir");

        return activity.getExternalFilesDir(null).getAbsolutePath() + "/il2cpp";
    }

    String getInnerDirPath() {
        if (m_Activity == null) {
            Utils.log("AppSoDllUpdate getInnerDirPath is null");
            return "";
        }

        return m_Activity.getFilesDir().getAbsolutePath();
    }

    String getInnerBinPatchBaseDir() {
        return getInnerDirPath() + "/BinPatch";
    }

    /**
     * The index is appended with no separator, so 0 gives <files>/BinPatch0; a negative index
     * gives the empty string that callers treat as no directory.
     */
    String getInnerBinPatchDir(int index) {
        if (index < 0) {
            return "";
        }
        return getInnerBinPatchBaseDir() + index;
    }

    /**
     * Trace: no stored index (-1) gives 0, stored 0 gives 1, stored 1 gives 0. Nothing is saved
     * here; processUpdateSO saves the index only after filling the directory.
     */
    int getNewPatchDirIndex() {
        return (Utils.getPrefInt(m_Activity, PrefKey_PatchDirIndex, -1) + 1) % MaxPatchDirCount;
    }

    String getInnerBinNewPatchDir() {
        return getInnerBinPatchDir(getNewPatchDirIndex());
    }

    /**
     * Returns the directory other than the last used one: stored 1 gives index 0, stored 0 gives
     * -1, which wraps to 1; no stored index gives the empty string.
     */
    String getInnerBinOldPatchDir() {
        int lastUseDirIndex = Utils.getPrefInt(m_Activity, PrefKey_PatchDirIndex, -1);
        if (lastUseDirIndex < 0) {
            return "";
        }

        int delDirIndex = lastUseDirIndex - 1;
        if (delDirIndex < 0) {
            delDirIndex = MaxPatchDirCount - 1;
        }
        return getInnerBinPatchDir(delDirIndex);
    }

    String getInnerBinUpdateDir() {
        return getInnerDirPath() + "/Bin";
    }

    /**
     * The inactive patch directory is removed on every call. The rest runs only when the installed
     * version code differs from the stored one; with no stored value (0) it runs unless the
     * current code is also 0.
     */
    void processCleanSO() {
        // 存在旧的Patch文件夹则删除
        String oldPatchDir = getInnerBinOldPatchDir();
        if (oldPatchDir != null && !oldPatchDir.equals("")) {
            Utils.log("AppSoDllUpdate delete old dir: " + oldPatchDir);
            Utils.deleteDir(oldPatchDir);
        }

        // 检查用户是否安装了新包版本，没有重装则返回
        int prefVersionCode = Utils.getPrefInt(m_Activity, "PrefKeyVersionCode", 0);
        int curVersionCode = Utils.getVersionCode(m_Activity);
        Utils.log("AppSoDllUpdate processCleanSO prefVersionCode " + prefVersionCode + " curVersionCode " + curVersionCode);
        if (prefVersionCode == curVersionCode) {
            return;
        }

        // 删除已保存的更新文件夹
        String updateDir = getInnerBinUpdateDir();
        Utils.deleteDir(updateDir);

        // 依次删除Patch文件夹
        for (int i = 0; i < MaxPatchDirCount; i++) {
            String patchSODir = getInnerBinPatchDir(i);
            if (patchSODir != null && !patchSODir.equals("")) {
                Utils.log("AppSoDllUpdate delete old dir: " + patchSODir);
                Utils.deleteDir(patchSODir);
            }
        }

        // 清除DB缓存数据
        String strDBPath = m_Activity.getApplicationContext().getFilesDir().getPath() + "/user.db";
        Utils.deleteFile(strDBPath);

        // 删除unity的cache目录
        String unityCacheDir = getUnityCacheDir(m_Activity);
        Utils.deleteDir(unityCacheDir);

        // 存入新包版本号
        Utils.setPrefInt(m_Activity, "PrefKeyVersionCode", curVersionCode);
        Utils.log("AppSoDllUpdate processCleanSO clean inner & patch dir because versioncode change");
    }

    String processUpdateSO() {
        String updateDir = getInnerBinUpdateDir();
        String newPatchDir = getInnerBinNewPatchDir();

        String updateFlagPath = updateDir + "/flag.txt";
        String updateSODllPath = updateDir + "/assets_bin_Data.bin";
        String unzipSODllPath = newPatchDir + "/assets_bin_Data";

        Utils.log("AppSoDllUpdate processUpdateSO innerBinUpdateDir " + updateDir + " " + Utils.isFileExists(updateDir));

        // 没有更新标志文件，不更新
        if (!Utils.isFileExists(updateFlagPath)) {
            Utils.log("AppSoDllUpdate not flag file");
            return "";
        }

        // 没有更新Patch包文件，不更新
        if (!Utils.isFileExists(updateSODllPath)) {
            Utils.log("AppSoDllUpdate not patch file");
            return "";
        }

        // 创建有效的空Patch目录
        if (!Utils.createDirForce(newPatchDir)) {
            Utils.log("AppSoDllUpdate processUpdateSO createDirForce error " + newPatchDir);
            Utils.deleteDir(newPatchDir);
            return "";
        }

        // 解压更新包到新的Patch目录
        if (!upZipFile(updateSODllPath, unzipSODllPath)) {
            Utils.log("AppSoDllUpdate processUpdateSO unzip error " + newPatchDir + " " + updateDir);
            return "";
        }

        // 更新包选择符合CPU架构的更新包
        String soDirName = Utils.getCPUArchSODirName(Utils.getCPUArch());
        // The copy result isn't checked; only the log shows whether each .new file exists.
        for (int i = 0; i < m_AllPatchSoNameList.size(); ++i) {
            String innerSoPath = updateDir + "/jniLibs/" + soDirName + "/" + m_AllPatchSoNameList.get(i);
            String outerSoPath = newPatchDir + "/" + m_AllPatchSoNameList.get(i) + ".new";
            Utils.copyFile(innerSoPath, outerSoPath);

            Utils.log("AppSoDllUpdate processUpdateSO innerSoPath copyed " + innerSoPath + " " + Utils.isFileExists(outerSoPath));
        }

        // 保存新的Patch目录索引
        int newPatchDirIndex = getNewPatchDirIndex();
        Utils.setPrefInt(m_Activity, PrefKey_PatchDirIndex, newPatchDirIndex);

        // 删除更新标志文件
        Utils.deleteFile(updateFlagPath);

        Utils.log("AppSoDllUpdate processUpdateSO copy outter data finish");
        return newPatchDir;
    }
}
