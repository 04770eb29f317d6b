/*
 * Reads device telemetry and returns each reading as a string through getDeviceInfo, which picks
 * one by InfoType. The readings are battery temperature, voltage, current and estimated full
 * capacity, CPU core count, per-core current and maximum frequency, thermal readings and GPU busy
 * percentage. Battery values come from BatteryManager properties and the sticky battery-changed
 * broadcast; CPU and GPU values come from sysfs files. One shared instance is created on the first
 * getInstance call, and the only fields it reads are the fixed paths and the battery filter.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceInfo
{
    /**
     * Holds the single instance; null until getInstance first runs.
     */
    static DeviceInfo mInstance = null;

    /**
     * Base sysfs directory; the frequency paths append "cpuN/cpufreq/..." directly, so the
     * trailing slash must stay.
     */
    String CPU_INFO_DIR = "/sys/devices/system/cpu/";
    String TAG = "CpuDataProvider";

    /**
     * Passing this filter with a null receiver returns the last sticky battery broadcast without
     * registering anything.
     */
    IntentFilter m_batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    private DeviceInfo()
    {
    }

    public static DeviceInfo getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new DeviceInfo();
        }
        return mInstance;
    }

    /**
     * Reads two whitespace-separated counters, busy and total, and returns busy as a percent of
     * total; "300 1200" gives 25.0. Fewer than two tokens, a zero total, or any read or parse
     * failure gives 0.
     */
    float GetGpuUsage()
    {
        float v = 0.f;
        try
        {
            RandomAccessFile reader = new RandomAccessFile("/sys/class/kgsl/kgsl-3d0/gpubusy", "r");
            String load = reader.readLine();
            reader.close();

            // Trimming first keeps leading spaces from producing an empty first token.
            String[] toks = load.trim().split("\\s+");
            if(toks.length < 2)
            {
                return  0.f;
            }

            float busy = Float.parseFloat(toks[0]);
            float total = Float.parseFloat(toks[1]);
            v = total > 0 ? (busy / total) * 100.f : 0.f;
        }
        catch (Exception e)
        {
            v = 0.f;
        }

        return v;
    }

    int getBatteryCapacity(Activity activity)
    {
        BatteryManager batteryManager = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        int cur = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        cur = toMA(cur);

        // A percentage of 0 or less yields 0 rather than dividing by zero. For example, a charge
        // counter of 2000000 scales to 2000, and at 50 percent the integer result is 2000 * 100 /
        // 50 = 4000.
        int cap = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // full capacity estimated from the current charge and the charge percentage
        cap = cap > 0 ? cur * 100 / cap : 0;

        return cap;
    }

    /**
     * Values of 10000 or more either way are taken as micro-units and scaled down, so 3000000
     * becomes 3000 and -500000 becomes -500; smaller values pass through unchanged.
     */
    int toMA(int value)
    {
        if(Math.abs(value) >= 10000)
        {
            value = value / 1000;
        }

        return  value;
    }

    /**
     * Returns the instantaneous battery current after toMA scaling, keeping whatever sign the
     * platform reports.
     */
    int getBatteryElectricity(Activity activity)
    {
        BatteryManager batteryManager = (BatteryManager)activity.getSystemService(Context.BATTERY_SERVICE);
        int  currentNow = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        currentNow = toMA(currentNow);

        return currentNow;
    }

    /**
     * The temperature extra is in tenths of a degree, so 253 becomes 25 because integer division
     * truncates; a missing extra gives 0.
     */
    int getBatteryTemperature(Activity activity)
    {
        Intent batteryIntent = activity.registerReceiver(null, m_batteryFilter);

        // 电池温度
        int temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        return temperature/10;
    }

    /**
     * The voltage extra is in millivolts, so 4010 becomes 4.01.
     */
    float getBatteryVoltage(Activity activity)
    {
        Intent batteryIntent = activity.registerReceiver(null, m_batteryFilter);

        // 电池电压,
        int voltage =  batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

        return voltage/1000.0f;
    }

    /**
     * Selects the reading that getDeviceInfo returns; the example in each entry shows the format
     * of the result.
     */
    public static enum InfoType
    {
        /**
         * 电池温度: 25
         */
        BatteryTemperature,

        /**
         * 电池电压: 4.01
         */
        BatteryVoltage,

        /**
         * 实时电流: 4000
         */
        BatteryElectricity,

        /**
         * 电池容量: 4000
         */
        BatteryCapacity,

        /**
         * CPU核心数: 4
         */
        CpuCoreCount,

        /**
         * 当前CPU的主频 , 参数cpu0，格式： 1606
         */
        CurrentCpuFreq,

        /**
         * 最大CPU的主频, 参数cpu0, 格式： 1606
         */
        CpuMaxFreq,

        /**
         * 温度信息; 格式： name,value;
         */
        Temperature,

        /**
         * GPU使用率
         */
        GpuUsage,
    }

    /**
     * Only the battery types use the activity. CurrentCpuFreq and CpuMaxFreq read params[0] as a
     * decimal core index, and Integer.parseInt throws on text that is not a number. A type with no
     * matching branch returns "".
     */
    public String getDeviceInfo(Activity activity , InfoType type,  String... params)
    {
        if(type == InfoType.BatteryTemperature)
        {
            return  String.valueOf(getBatteryTemperature(activity));
        }
        else if(type == InfoType.BatteryVoltage)
        {
            return  String.valueOf(getBatteryVoltage(activity));
        }
        else if(type == InfoType.BatteryElectricity)
        {
            return  String.valueOf(getBatteryElectricity(activity));
        }
        else if(type == InfoType.BatteryCapacity)
        {
            return  String.valueOf(getBatteryCapacity(activity));
        }
        else if(type == InfoType.CpuCoreCount)
        {
            return String.valueOf(getNumberOfCpuCores());
        }
        else if(type == InfoType.CurrentCpuFreq)
        {
            // Without a core index, control falls through to the empty-string return.
            if(params.length > 0)
            {
                return  String.valueOf(this.getCurrentFreq(Integer.parseInt(params[0])));
            }
        }
        else if(type == InfoType.CpuMaxFreq)
        {
            if(params.length > 0)
            {
                return  String.valueOf(this.getMaxFreq(Integer.parseInt(params[0])));
            }
        }
        else if(type == InfoType.Temperature)
        {
            return getCpuTemp();
        }
        else if(type == InfoType.GpuUsage)
        {
            return  String.valueOf(this.GetGpuUsage());
        }

        return "";
    }

    /**
     * Joins each thermal pair as "name,value;", so two entries become "a,30;b,41;". An empty list
     * gives "".
     */
    String getCpuTemp()
    {
        StringBuilder builder = new StringBuilder();
        List<Pair<String, String>> thermalInfos = ThermalInfoUtil.getThermalInfo();
        for (int i=0; i<thermalInfos.size(); ++i) {
            Pair<String, String> info = thermalInfos.get(i);
            builder.append(info.first);
            builder.append(",");
            builder.append(info.second);
            builder.append(";");
        }

        return builder.toString();
    }

    /**
     * Counts the processors that the runtime reports as available to the VM.
     */
    int getNumberOfCpuCores()
    {
        return Runtime.getRuntime().availableProcessors();
    }


    /**
     * Legacy way of counting CPU cores from the sysfs cpu directory.
     */
    int getNumCoresLegacy()
    {
        // On any error the method reports a single core.
        final int FILE_ERROR = 1;
        class CpuFilter implements FileFilter
        {
            @Override
            public boolean accept(File file)
            {
                // Requires "cpu" followed only by digits, so cpu0 and cpu12 count while cpufreq
                // and cpuidle do not.
                if (Pattern.matches("cpu[0-9]+", file.getName()))
                {
                    return true;
                }
                return false;
            }
        }

        try
        {
            File dir = new File(CPU_INFO_DIR);
            // listFiles returns null when the directory can't be listed; the resulting
            // NullPointerException on length is caught and yields FILE_ERROR.
            final File[] files = dir.listFiles(new CpuFilter());
            return files.length;
        }
        catch (Exception e)
        {
            return FILE_ERROR;
        }
    }

    /**
     * The file holds kHz, and dividing by 1000 gives MHz, so 1606000 becomes 1606. Any failure
     * returns -1.
     */
    long getCurrentFreq(int cpu)
    {
        // For core 0 this builds "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq".
        String filename = String.format("%scpu%d/cpufreq/scaling_cur_freq", CPU_INFO_DIR, cpu);
        long ret = -1;
        try
        {
            RandomAccessFile reader = new RandomAccessFile(filename, "r");

            String line = reader.readLine();
            long freq = Long.parseLong(line);
            freq /= 1000;

            ret = freq;

            reader.close();
        }
        catch (Exception e)
        {
            Log.e(TAG, "getCurrentFreq() - cannot read file");
            ret = -1;
        }

        return ret;
    }

    /**
     * Uses the same kHz-to-MHz conversion on cpuinfo_max_freq, but returns 0 on failure rather
     * than -1.
     */
    Long getMaxFreq(int cpu)
    {
        long ret = 0;
        String filename = String.format("%scpu%d/cpufreq/cpuinfo_max_freq", CPU_INFO_DIR, cpu);

        try
        {
            RandomAccessFile reader = new RandomAccessFile(filename, "r");
            String line = reader.readLine();
            long freq = Long.parseLong(line);
            freq /= 1000;

            ret = freq;
            reader.close();
        }
        catch (Exception e)
        {
            Log.e(TAG, "getMinMaxFreq() - cannot read file");
            ret = 0;
        }

        return ret;
    }
}
