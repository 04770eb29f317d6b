/*
 * Lists package names from the PackageManager, optionally leaving out system apps. The result is a
 * new list in the manager's order, with no sorting or de-duplication.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 已安装应用的包名
 */
public class InstalledPackages {

    /**
     * @param includeSystemApps false时只返回用户安装的应用
     */
    public static Collection<String> getPackageNames(Context context, boolean includeSystemApps) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // FLAG_SYSTEM is tested as a single bit of flags. A package whose applicationInfo is
            // null counts as non-system, so it is kept even when system apps are excluded.
            boolean system = info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (includeSystemApps || !system) {
                names.add(info.packageName);
            }
        }
        return names;
    }
}
