/*
 * Exercises the battery saver through the app's own entry points: the application start-up task
 * that fills ConstantData and the battery_details preference from a device list,
 * BatteryMainActivity, the settings and mode screens, and BatteryService reacting to sticky
 * battery broadcasts and screen-on. These parts share state through the default shared preferences
 * (device_data_flag, smart_charge, warn_when_low, mode), Settings.System values and the system
 * service shadows. The helpers post battery state and pump the main looper, because the effects
 * checked here appear only after queued main-thread work runs.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BT_Sleep_Mode;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BT_Super_Power_Saving_Mode;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BatteryMainActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BatterySettingActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.ScreenActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.data.ConstantData;
import com.brivanix.antivitus.antivitusapplication.batterysaver.service.BatteryService;
import com.brivanix.antivitus.antivitusapplication.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

/** The battery saver's jobs, run through the app's own start-up, screens and service. */
@RunWith(RobolectricTestRunner.class)
public class BatteryCycleJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the app reads and writes, so tests set inputs and check results
     * through it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** The phone's battery state as the system broadcasts it (sticky). */
    private void battery(int level, int scale, int status) {
        // Sent sticky so a receiver registered later still gets this state when it registers;
        // temperature 300 is in tenths of a degree Celsius, that is 30.0 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        // Delivers the broadcast to registered receivers before the caller asserts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start-up task reads the device list on a worker thread and ends by clearing the flag. */
    private void awaitDeviceData() throws InterruptedException {
        // Polls up to 3000 times at 10 ms, about 30 s, pumping the main looper each round so the
        // task's completion can run there; the default of true counts a missing key as still
        // running.
        for (int i = 0; i < 3000 && prefs.getBoolean("device_data_flag", true); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(prefs.getBoolean("device_data_flag", true));
    }

    private static int icon(Activity activity, int id) {
        // Reads which drawable resource the image was created from, so icons are compared by
        // resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startUpTakesTheMatchingDeviceEntry() throws Exception {
        // Waits out the run started when the test application was created, so that run is over
        // before the flag is reset.
        awaitDeviceData();
        ShadowBuild.setManufacturer("google");
        ShadowBuild.setModel("PIXEL");
        // Putting the flag back to true first means awaitDeviceData below waits for this second
        // run instead of passing at once on the cleared flag.
        prefs.edit().putBoolean("device_data_flag", true).commit();
        app.onCreate();
        awaitDeviceData();

        // Build reports google and PIXEL while the stored entry reads Google and Pixel, so the
        // lookup is expected to match regardless of case and keep the entry's own spelling.
        assertEquals("2770", ConstantData.batterymAH);
        assertEquals("456", ConstantData.standbytime);
        assertEquals("26", ConstantData.talktime);
        assertEquals("13", ConstantData.internet);
        assertEquals("110", ConstantData.music);
        assertEquals("13", ConstantData.video);
        String stored = prefs.getString("battery_details", "");
        assertTrue(stored, stored.contains("\"manufacture\":\"Google\"") && stored.contains("\"model\":\"Pixel\"")
                && stored.contains("\"batterymAH\":\"2770\"") && stored.contains("\"standbytime\":\"456\""));
    }

    @Test
    public void batteryScreenShowsTheBatteryAndTogglesSettings() throws Exception {
        awaitDeviceData(); // size-class defaults: standby 607 h, music 35 h
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        battery(45, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ActivityController<BatteryMainActivity> controller = Robolectric.buildActivity(BatteryMainActivity.class).setup();
        BatteryMainActivity screen = controller.get();
        idle();

        // Opening the screen is expected to start BatteryService; reading it here also removes
        // that start from the queue.
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("45%", text(screen, R.id.progress_text));
        assertEquals(R.drawable.battery_60, icon(screen, R.id.iv_battery));
        assertEquals("Good", text(screen, R.id.lblhealth));
        // 30.0 °C from the broadcast is 30 × 9/5 + 32 = 86.0 °F.
        assertEquals("86.0℉", text(screen, R.id.lbltemperature));
        // 45% of the 607 h standby default is 273.15, shown as 273 h; music gives 35 × 0.45 =
        // 15.75, shown as 15 h, so the fraction is dropped.
        assertEquals("273 h", text(screen, R.id.txtstandby));
        assertEquals("3 h", text(screen, R.id.txtphone));
        assertEquals("4 h", text(screen, R.id.txtNetwork));
        assertEquals("15 h", text(screen, R.id.txtMusic));
        assertEquals("11 h", text(screen, R.id.txtVideo));
        // 100 lies in 64..127: step 3, and a tap moves to step 4 (0.75 of 255)
        assertEquals(R.drawable.brightness_3_36, icon(screen, R.id.imgbtnbrightness));
        screen.findViewById(R.id.llbrightness).performClick();
        // 0.75 × 255 = 191.25, stored as 191.
        assertEquals(191, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(R.drawable.brightness_4_36, icon(screen, R.id.imgbtnbrightness));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The test does not fix the starting Wi-Fi state, so it is read first and the expected
        // state and icon follow from it.
        boolean wasOn = wifi.isWifiEnabled();
        screen.findViewById(R.id.llwifi).performClick();
        assertEquals(!wasOn, wifi.isWifiEnabled());
        assertEquals(wasOn ? R.drawable.wifi36 : R.drawable.wifi_36, icon(screen, R.id.imgbtnwifi));
        screen.findViewById(R.id.llTimeout).performClick();
        // A tap from 15 s moves the timeout to 30 s.
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(R.drawable.timeout_30s_36, icon(screen, R.id.imgbtnTimeout));

        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_setting));
        assertEquals(BatterySettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Runs the screen's remaining lifecycle so its teardown also executes within the test.
        controller.pause().stop().destroy();
    }

    /** A phone where the app was not granted the right to write system settings. */
    @Implements(Settings.System.class)
    public static class ShadowDeniedSettings extends ShadowSettings.ShadowSystem {
        /**
         * Each write through putStringForUser throws the SecurityException raised when
         * WRITE_SETTINGS is not granted, so the screen's settings writes meet a refusal.
         */
        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int user) {
            throw new SecurityException("not granted android.permission.WRITE_SETTINGS");
        }
    }

    @Test
    @Config(shadows = ShadowDeniedSettings.class)
    public void togglesThatCannotSwitchKeepTheirIconOrAskForTheRight() throws Exception {
        awaitDeviceData();
        battery(45, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        BatteryMainActivity screen = Robolectric.buildActivity(BatteryMainActivity.class).setup().get();
        idle();
        shadowOf(app).getNextStartedService();
        screen.findViewById(R.id.llTimeout).performClick();
        // With the write refused, the timeout tap is expected to open the system page for granting
        // the write-settings right to this package.
        Intent grant = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), grant.getData());

        // the platform has no reflective data switch any more: the tap changes nothing, icon included
        int data = icon(screen, R.id.imgbtnData);
        screen.findViewById(R.id.llData).performClick();
        assertEquals(data, icon(screen, R.id.imgbtnData));
    }

    @Test
    public void settingsStoreSmartChargeWarnLevelAndMode() {
        BatterySettingActivity settings = Robolectric.buildActivity(BatterySettingActivity.class).setup().get();
        // One tap turns smart charge on, both in the stored preference and in the checkbox.
        settings.findViewById(R.id.rl_smart_charge).performClick();
        assertTrue(prefs.getBoolean("smart_charge", false));
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_smart_chage)).isChecked());

        settings.findViewById(R.id.rl_warn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // Picks the item at position 2, which is expected to store 30 under warn_when_low and
        // close the dialog.
        items.performItemClick(items.getChildAt(2), 2, items.getItemIdAtPosition(2));
        idle();
        assertEquals(30, prefs.getInt("warn_when_low", -1));
        assertEquals(settings.getString(R.string.battery_warn_when_battery_20), text(settings, R.id.tv_warn_content));
        assertFalse(dialog.isShowing());

        settings.findViewById(R.id.rl_sleep_mode).performClick();
        // The mode screen is opened for a result; the test builds it from that same request and
        // feeds its result back with receiveResult, as the system would on return.
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(BT_Sleep_Mode.class.getName(), request.getComponent().getClassName());
        BT_Sleep_Mode mode = Robolectric.buildActivity(BT_Sleep_Mode.class, request).setup().get();
        mode.findViewById(R.id.btn_mode_confirm).performClick();
        shadowOf(settings).receiveResult(request, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_sleep_mode)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.cb_saving_mode)).isChecked());
        // The read defaults, 1 here and 2 in the saving-mode test, differ from the expected
        // values, so a missing key cannot pass.
        assertEquals(2, prefs.getInt("mode", 1));
        // Sleep mode is expected to put the ringer on vibrate.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    }

    @Test
    public void savingModeTurnsWifiAndBluetoothOffAndTheScreenDown() throws Exception {
        // Each setting the mode changes starts in the opposite state, mode 2 included, so every
        // assertion below shows a change.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.enable();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        prefs.edit().putInt("mode", 2).commit();
        BatterySettingActivity settings = Robolectric.buildActivity(BatterySettingActivity.class).setup().get();

        settings.findViewById(R.id.rl_saving_mode).performClick();
        Intent request = shadowOf(settings).getNextStartedActivity();
        BT_Super_Power_Saving_Mode mode = Robolectric.buildActivity(BT_Super_Power_Saving_Mode.class, request).setup().get();
        mode.findViewById(R.id.btn_mode_confirm).performClick();
        shadowOf(settings).receiveResult(request, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());

        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        // Expected after saving mode: brightness 25 in manual mode and a 15 s timeout, down from
        // 200 automatic and 10 minutes.
        assertEquals(25, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_saving_mode)).isChecked());
        assertEquals(1, prefs.getInt("mode", 2));
    }

    @Test
    public void smartChargeScreenOnScreenOnWhileCharging() {
        prefs.edit().putBoolean("smart_charge", true).commit();
        Robolectric.buildService(BatteryService.class).create();
        battery(40, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        // With smart charge on and the battery charging, screen-on is expected to open
        // ScreenActivity.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), shown.getComponent().getClassName());
        // The start comes from the service and not from an activity, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // A quarter of Common.getTotalMemory's value is reported as available, so the RAM label is
        // expected to show the used share, 75%.
        memory.availMem = Common.getTotalMemory(app) / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 100 blocks with 25 free and 25 available, shown below as 25%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25);
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class, shown).setup();
        ScreenActivity screen = controller.get();
        idle();
        // Only the shape of the time and date is checked, since both come from the clock.
        assertTrue(text(screen, R.id.tv_time).matches("\\d\\d:\\d\\d"));
        assertTrue(text(screen, R.id.tv_data).matches("\\S+ \\d\\d/\\d\\d"));
        assertEquals("75%", text(screen, R.id.tv_ram));
        assertEquals("80%", text(screen, R.id.tv_electricity)); // level 40 of scale 50
        assertEquals("25%", text(screen, R.id.tv_storge));

        // the settings button opens the battery settings over the dashboard and the battery screen
        screen.findViewById(R.id.iv_setting).performClick();
        List<String> opened = new ArrayList<>();
        // Drains every queued start so the assertion covers exactly these three activities and no
        // others.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        assertEquals(List.of(BatterySettingActivity.class.getName(), BatteryMainActivity.class.getName(),
                MainActivity.class.getName()), opened);

        View slider = screen.findViewById(R.id.sildingFinishLayout);
        int width = slider.getWidth();
        long t = SystemClock.uptimeMillis();
        // Drags right from x = 10, past a third, to 80% of the slider's width and lifts; once the
        // looper has run, that swipe is expected to finish the screen.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, width / 3f, 300, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, width * 0.8f, 300, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, width * 0.8f, 300, 0));
        idle();
        assertTrue(screen.isFinishing());
        controller.destroy();
    }

    @Test
    public void noSmartChargeScreenWhenNotChargingOrSwitchedOff() {
        Robolectric.buildService(BatteryService.class).create();
        prefs.edit().putBoolean("smart_charge", true).commit();
        // Smart charge is on but the battery is discharging, so screen-on must start nothing.
        battery(80, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Now charging but with smart charge off: still nothing.
        prefs.edit().putBoolean("smart_charge", false).commit();
        battery(80, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lowBatteryWarnsOncePerDropToTheChosenLevel() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs.edit().putInt("warn_when_low", 30).commit();
        Robolectric.buildService(BatteryService.class).create();
        // 50% is above the chosen 30%, so there is no warning yet.
        battery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(0, shadowOf(notifications).size());
        // Reaching exactly 30 warns, so the threshold itself counts.
        battery(30, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Battery at 30%", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        // Clears the shade so the next count sees only warnings raised from here on.
        notifications.cancelAll();
        // Still under the level after one warning: no second warning.
        battery(25, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(0, shadowOf(notifications).size());
        // once the level is back above it, the next drop warns again
        battery(60, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(20, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void noLowBatteryWarningWhenSetToNever() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // -1 is the value for no warning, and not even level 1 raises one.
        prefs.edit().putInt("warn_when_low", -1).commit();
        Robolectric.buildService(BatteryService.class).create();
        battery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(1, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(0, shadowOf(notifications).size());
    }
}
