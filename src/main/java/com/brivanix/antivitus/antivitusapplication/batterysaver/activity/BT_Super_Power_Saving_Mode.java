package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;

/**
 * Shows one power mode (its name is the activity's label) with a box for each setting it changes
 * and a confirm button. Confirming applies the checked settings and returns RESULT_OK with the
 * "Mode" extra it was started with and flags 1, which BatterySettingActivity checks; Back cancels
 * and changes nothing. BT_Sleep_Mode and BT_Advance_Customized_Mode are the same screen with
 * other settings.
 */
public class BT_Super_Power_Saving_Mode extends UnLockActivity {

    /** The boxes in the order of settings(): Wi-Fi, Bluetooth, brightness, timeout, sound. */
    protected static final int[] BOXES = {R.id.cb_mode_wifi, R.id.cb_mode_bluetooth, R.id.cb_mode_brightness,
            R.id.cb_mode_timeout, R.id.cb_mode_sound};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_mode);
        ((TextView) findViewById(R.id.tv_mode_title)).setText(getTitle());
        // The fixed modes' boxes only show what the mode does.
        boolean[] settings = settings();
        // settings() must return at least BOXES.length values, in the same order as BOXES.
        for (int i = 0; i < BOXES.length; i++) {
            CheckBox box = (CheckBox) findViewById(BOXES[i]);
            box.setChecked(settings[i]);
            box.setEnabled(false);
        }
        findViewById(R.id.btn_mode_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean[] checked = new boolean[BOXES.length];
                for (int i = 0; i < BOXES.length; i++) {
                    checked[i] = ((CheckBox) findViewById(BOXES[i])).isChecked();
                }
                apply(checked);
                Intent data = new Intent();
                // Hands back the mode name it was started with, unchanged; this is null if it had
                // none.
                data.putExtra("Mode", getIntent().getStringExtra("Mode"));
                data.setFlags(1);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** This mode turns Wi-Fi and Bluetooth off and the screen down; the sound stays as it is. */
    protected boolean[] settings() {
        return new boolean[]{true, true, true, true, false};
    }

    /**
     * Applies the checked settings with the calls of BatteryMainActivity's quick toggles: Wi-Fi
     * and Bluetooth off, manual brightness at its lowest step (0.1 of 255), the shortest timeout
     * (15 s) and the ringer on vibrate.
     */
    protected void apply(boolean[] checked) {
        // Each index follows BOXES: 0 Wi-Fi, 1 Bluetooth, 2 brightness, 3 timeout, 4 sound.
        if (checked[0]) {
            ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        }
        if (checked[1]) {
            try {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // getDefaultAdapter returns null on a device without Bluetooth.
                if (bluetoothAdapter == null) {
                    Toast.makeText(this, R.string.battery_device_does_not_support_bluetooth, Toast.LENGTH_SHORT).show();
                } else {
                    bluetoothAdapter.disable();
                }
            } catch (Exception e) {
            }
        }
        // Brightness and timeout share one try. If the brightness write throws, the timeout is not
        // written either, and the user is sent to grant the right.
        try {
            if (checked[2]) {
                // Manual mode is set first; with automatic brightness on, the level written next
                // would not hold.
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // 0.1f * 255 = 25.5, which the cast cuts to 25.
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) (0.1f * 255));
            }
            if (checked[3]) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
            }
        } catch (Exception e) {
            // The system settings cannot be written: ask for the right, as BatteryMainActivity does.
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
        }
        // This is outside the try, so the ringer is set even when the system settings could not be
        // written.
        if (checked[4]) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
    }
}
