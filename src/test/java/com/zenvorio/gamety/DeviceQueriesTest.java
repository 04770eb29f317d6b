/*
 * Checks the device queries of NativePlatform, DeviceInfo, LRDevice and CommandUtil against values
 * planted in Robolectric shadows: memory info, StatFs blocks, signal strength, the Build
 * fingerprint, Settings.Secure, battery properties and a sticky battery broadcast. Each expected
 * value is computed from the same planted inputs, so the asserts check the conversions (bytes to
 * MiB, blocks to bytes, tenths of a degree, millivolts to volts) and do not depend on real
 * hardware.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;
import com.zenvorio.thirdparty.CommandUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesTest {
    @Rule
    public GameRule game = new GameRule();

    @Test
    public void nativePlatformAnswersFromTheDevice() {
        BaseGameActivity activity = game.startGame();
        NativePlatform platform = BaseGameActivity.getNativePlatform();
        // The expected code follows the host JVM, 2 on aarch64 and 3 otherwise, so the test passes
        // on either kind of machine.
        assertEquals(System.getProperty("os.arch").equals("aarch64") ? 2 : 3, platform.getCPUArch());
        assertEquals("Stand-in GPU", platform.getGPUName());
        assertEquals(16, platform.getGPUMaxTexUnitCount());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 8L << 30 is 8 GiB in bytes; the platform is expected to report it in MiB, 8 * 1024 =
        // 8192.
        memory.totalMem = 8L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(8192, platform.getTotalMemory());
        // Registers 100 total blocks on the data dir, 40 of them free and available; the answer is
        // expected as 40 times the shadow block size, written as a decimal string.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 40);
        assertEquals("" + 40L * ShadowStatFs.BLOCK_SIZE, platform.getFreeSpace());

        SignalStrength strength = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                List.of(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-90).setRssi(-60).build())).build();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(strength);
        // The level must be above zero, so that the equality below proves the platform read the
        // planted strength instead of returning zero.
        assertTrue(strength.getLevel() > 0);
        assertEquals(strength.getLevel(), platform.getSingalStrength());
        // Reading the strength is also expected to send a Unity message carrying the level, which
        // UnityPlayer.messages records.
        assertTrue(UnityPlayer.messages.contains("ActionSingalStrenthChanged " + strength.getLevel()));

        assertEquals("" + Runtime.getRuntime().availableProcessors(),
                platform.getDeviceInfo(DeviceInfo.InfoType.CpuCoreCount.ordinal(), ""));
        // The temperature answer may be empty, or a run of name,value pairs, each ending in a
        // semicolon.
        assertTrue(platform.getDeviceInfo(DeviceInfo.InfoType.Temperature.ordinal(), "").matches("([^,;]+,[^;]+;)*"));
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // The notch size is expected to equal the status bar height read from the android dimen
        // resource.
        assertEquals(statusBar, platform.getNotchSize());
        platform.setBrightness(0.25f);
        assertEquals(0.25f, platform.getBrightness(), 0f);
        assertEquals(Build.MODEL + ",35," + Build.VERSION.RELEASE, platform.getOSVersion());
    }

    @Test
    public void emulatorIsToldByBuildFingerprint() {
        game.startGame();
        assertFalse(BaseGameActivity.getNativePlatform().isEmulator());
        // Only the fingerprint changes between the two calls, so the flip to true comes from it,
        // and isEmulator is expected to read Build each time it is called.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AE3A/1:userdebug/dev-keys");
        assertTrue(BaseGameActivity.getNativePlatform().isEmulator());
    }

    @Test
    public void shellCommandOutputLargerThanAPipeComesBackWhole() throws Exception {
        // 30000 lines on each of stdout and stderr exceed a pipe buffer, so exec must drain both
        // streams while the process runs or the child blocks; the 20 second timeout on the
        // FutureTask turns such a hang into a failure.
        FutureTask<String> exec = new FutureTask<>(() -> CommandUtil.getSingleInstance().exec("seq 30000; seq 30000 >&2"));
        new Thread(exec).start();
        String out = exec.get(20, TimeUnit.SECONDS);
        // Only stdout is returned; split drops the trailing empty string, so 30000 newline-ended
        // lines give exactly 30000 parts, the last of them 30000.
        assertEquals(30000, out.split("\n").length);
        assertTrue(out.endsWith("\n30000\n"));
    }

    @Test
    public void deviceIdFallsBackToStoredUuidWhenAndroidIdIsInvalid() throws Exception {
        // Resets the cached id by reflection, so that getDeviceId computes it again from the
        // ANDROID_ID planted below.
        java.lang.reflect.Field cached = LRDevice.class.getDeclaredField("sDeviceId");
        cached.setAccessible(true);
        cached.set(null, null); // the plugins that start with the game (ThinkingData) read the id first
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        String id = LRDevice.getDeviceId(context);
        assertNotEquals("0000000000000000", id);
        // The generated id is stored under device_id in the _lrgame_ prefs, and a second call
        // returns the same value.
        assertEquals(id, context.getSharedPreferences("_lrgame_", Context.MODE_PRIVATE).getString("device_id", null));
        assertEquals(id, LRDevice.getDeviceId(context));
    }

    @Test
    public void batteryQueriesReadTheBatteryService() {
        // A plain Activity is enough here, because DeviceInfo takes the context as an argument and
        // does not need the game to be running.
        Activity activity = Robolectric.setupActivity(Activity.class);
        BatteryManager battery = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        // The expected 4000 matches a charge counter of 2,000,000 µAh at 50 percent, scaled to
        // full and given in mAh.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2000000);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        // A current of -500000 µA is expected as -500, in mA with its sign kept.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -500000);
        // The broadcast gives temperature in tenths of a degree and voltage in millivolts: 253 is
        // expected as a truncated 25, and 4010 as 4.01.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 253).putExtra(BatteryManager.EXTRA_VOLTAGE, 4010));

        DeviceInfo info = DeviceInfo.getInstance();
        assertEquals("4000", info.getDeviceInfo(activity, DeviceInfo.InfoType.BatteryCapacity));
        assertEquals("-500", info.getDeviceInfo(activity, DeviceInfo.InfoType.BatteryElectricity));
        assertEquals("25", info.getDeviceInfo(activity, DeviceInfo.InfoType.BatteryTemperature));
        assertEquals("4.01", info.getDeviceInfo(activity, DeviceInfo.InfoType.BatteryVoltage));
        // When no current frequency can be read, the answer is expected to be empty.
        assertEquals("", info.getDeviceInfo(activity, DeviceInfo.InfoType.CurrentCpuFreq));
    }
}
