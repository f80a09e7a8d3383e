/*
 * Drives the battery-saver mode screens in Robolectric. A sleep-mode screen is started with a
 * "Mode" extra, then confirmed or backed out of, and its result code and result intent are
 * checked. A customized-mode screen is confirmed with two boxes ticked, and afterwards the system
 * settings, the ringer, Wi-Fi and the saved box states are read back.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BT_Advance_Customized_Mode;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BT_Sleep_Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BatteryModeTest {

    /**
     * Builds the sleep-mode activity with the "Mode" extra and runs setup(), which takes it
     * through create, start and resume so its views exist before a test clicks them.
     */
    private ActivityController<BT_Sleep_Mode> start() {
        Intent intent = new Intent().putExtra("Mode", "Sleep_Mode");
        return Robolectric.buildActivity(BT_Sleep_Mode.class, intent).setup();
    }

    @Test
    public void confirmReturnsTheModeWithFlagOne() {
        BT_Sleep_Mode activity = start().get();
        // Given the "Sleep_Mode" extra from start(), the title must be the sleep-mode string
        // resource.
        assertEquals(activity.getString(R.string.battery_sleep_mode),
                ((TextView) activity.findViewById(R.id.tv_mode_title)).getText().toString());

        // Confirm must finish the activity with RESULT_OK and hand back the same mode name.
        activity.findViewById(R.id.btn_mode_confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("Sleep_Mode", data.getStringExtra("Mode"));
        // getFlags returns the whole flag set, so the result intent must carry exactly the value 1
        // and no other flag bits beside it.
        assertEquals(1, data.getFlags());
    }

    @Test
    public void backCancels() {
        BT_Sleep_Mode activity = start().get();
        // Back must finish the activity with RESULT_CANCELED rather than a mode result.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void customizedChoiceIsKeptAndOnlyItIsApplied() throws Exception {
        // Sets a known starting state of Wi-Fi on, brightness 200 and a 600000 ms screen timeout,
        // so the test can tell which settings confirm changed.
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        Intent intent = new Intent().putExtra("Mode", "Advance_Customized_Mode");
        BT_Advance_Customized_Mode activity = Robolectric.buildActivity(BT_Advance_Customized_Mode.class, intent).setup().get();
        // Only the timeout and sound boxes are ticked, and Wi-Fi and the other options stay
        // unticked.
        activity.findViewById(R.id.cb_mode_timeout).performClick();
        activity.findViewById(R.id.cb_mode_sound).performClick();
        activity.findViewById(R.id.btn_mode_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The ticked timeout box drops the timeout from 600000 to 15000 ms, and the ticked sound
        // box sets the ringer to vibrate.
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        // Wi-Fi stays on and brightness stays 200, so options that were not ticked are left
        // untouched.
        assertTrue(wifi.isWifiEnabled());
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        // A second instance built from the same intent shows timeout ticked and Wi-Fi unticked, so
        // the earlier choice outlives the first activity.
        BT_Advance_Customized_Mode again = Robolectric.buildActivity(BT_Advance_Customized_Mode.class, intent).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_mode_timeout)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_mode_wifi)).isChecked());
    }
}
