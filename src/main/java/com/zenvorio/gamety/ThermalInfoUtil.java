/*
 * Reads the kernel's thermal zones under /sys/class/thermal and returns (type, temperature) string
 * pairs. getThermalInfo decides how many zone indices to probe, then calls thermalTemp and
 * thermalType for each one. Each of those reads the first line of one zone file and returns null
 * on any error. Zones with no reading, a zero reading or no type are left out of the result.
 */
package com.zenvorio.gamety;

import android.util.Pair;

import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class ThermalInfoUtil {
    public static List<Pair<String, String>> getThermalInfo() {
        List<Pair<String, String>> thermalInfo = new ArrayList<>();

        int num = 0;
        try {
            File dir = new File("/sys/class/thermal/");

            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.getName().startsWith("thermal_zone")) {
                        return true;
                    }
                    return false;
                }
            });
            // If listing yields null, indices 0 to 39 are probed anyway. Absent zones read as null
            // and are skipped.
            if(files != null){
                num = files.length;
            }else{
                num = 40;
            }
        } catch (Exception e) {
            // Returns null rather than an empty list, so callers must handle null.
            return null;
        }

        // Scan the thermal zones and get types and temps
        for (int i = 0; i < num; i++) {
            String temp = thermalTemp(i);
            if (temp == null || temp.equals("0.0")) {
                // skip invalid zone
                continue;
            }

            String type = thermalType(i);
            if(type == null){
                // skip invalid zone
                continue;
            }

            if (type != null) {
                thermalInfo.add(new Pair<>(type, temp));
            }

        }


        return thermalInfo;
    }

    static String thermalTemp(int zoneNum) {
        String temp = null;
        String zoneFile = "/sys/class/thermal/thermal_zone" + zoneNum + "/temp";
        try (RandomAccessFile f1 = new RandomAccessFile(zoneFile, "r")) {
            String st = f1.readLine();
            float reading = 0;
            if (st != null) {
                reading = Float.parseFloat(st);
            }

            // Scales the raw value down by magnitude. For example, 45000 becomes 45.0 and 4500
            // becomes 45.0, while 450 and 45 both end at 45.0.
            if ((int) reading != 0) {
                // scale the raw reading down to degrees
                if ((int) reading > 10000) {
                    reading /= 1000;
                } else if ((int) reading > 1000) {
                    reading /= 100;
                } else if ((int) reading > 100) {
                    reading /= 10;
                }

                temp = String.valueOf(reading);
            }else{
                // This "0.0" marker is what getThermalInfo checks for to drop the zone.
                temp = "0.0";
            }
        } catch (Exception e) {
            // A missing file or unparsable line leaves temp null.
            e.printStackTrace();

        }
        return temp;
    }

    /**
     * Returns the first line of the zone's type file, or null if it is empty or unreadable.
     */
    static String thermalType(int zoneNum) {
        String type = null;
        try {
            String zoneFile = "/sys/class/thermal/thermal_zone" + zoneNum + "/type";
            RandomAccessFile f2 = new RandomAccessFile(zoneFile, "r");

            String st = f2.readLine();
            if (st != null) {
                type = st;
            }

            f2.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return type;
    }
}
