package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceQueriesTest {

    @Test
    public void deviceIdFallsBackToStoredUuidWhenAndroidIdIsInvalid() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        String id = LRDevice.getDeviceId(context);
        assertNotEquals("0000000000000000", id);
        assertEquals(id, context.getSharedPreferences("_lrgame_", Context.MODE_PRIVATE).getString("device_id", null));
        assertEquals(id, LRDevice.getDeviceId(context));
    }

    @Test
    public void batteryQueriesReadTheBatteryService() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BatteryManager battery = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2000000);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 253).putExtra(BatteryManager.EXTRA_VOLTAGE, 4010));

        DeviceInfo info = DeviceInfo.getInstance();
        assertEquals("4000", info.getDeviceInfo(activity, DeviceInfo.InfoType.BatteryCapacity));
        assertEquals("25", info.getDeviceInfo(activity, DeviceInfo.InfoType.BatteryTemperature));
        assertEquals("4.01", info.getDeviceInfo(activity, DeviceInfo.InfoType.BatteryVoltage));
        assertEquals("", info.getDeviceInfo(activity, DeviceInfo.InfoType.CurrentCpuFreq));
    }
}
