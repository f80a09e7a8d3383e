package com.brivanix.antivitus.antivitusapplication.batterysaver.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.ScreenActivity;

/**
 * Watches the battery and the screen. When the screen turns on while the phone charges and
 * "smart_charge" is on, it shows the smart-charge screen; when the level drops to the
 * "warn_when_low" percentage (-1 is never) it posts one low-battery notification.
 */
public class BatteryService extends Service {

    /**
     * Fixed id: a later warning replaces one that is still shown instead of stacking.
     */
    private static final int LOW_BATTERY_NOTIFICATION_ID = 7001;

    private SharedPreferences preferences;
    private boolean isCharging;
    // Set once the warning is shown; cleared when the level is back above the warning level, so
    // the next drop warns again.
    private boolean isWarned;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // isCharging comes from the last battery broadcast and is false until one arrives.
                if (isCharging && preferences.getBoolean("smart_charge", false)) {
                    Intent screen = new Intent(context, ScreenActivity.class);
                    // A service has no task of its own, so the activity needs a new one.
                    screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(screen);
                }
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // Full counts as charging, so the smart-charge screen also shows while plugged in
                // at 100 %.
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                // The percent is an integer rounded down: level 57 of scale 200 gives 28.
                int percent = level * 100 / scale;
                // This is read on every broadcast, so a changed setting applies from the next
                // reading.
                int warnWhenLow = preferences.getInt("warn_when_low", -1);
                // With warn_when_low at 15, the warning fires once at 15 % or below; rising to 16
                // % re-arms it.
                if (warnWhenLow != -1 && percent <= warnWhenLow) {
                    if (!isWarned) {
                        showLowBatteryNotification(percent);
                        isWarned = true;
                    }
                } else {
                    isWarned = false;
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Sticky: the current battery state arrives as soon as the receiver is registered.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mReceiver, filter);
    }

    private void showLowBatteryNotification(int percent) {
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.battery_low_title))
                .setContentText(getString(R.string.battery_low_content, percent))
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(LOW_BATTERY_NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver must not stay registered after the
        // service is destroyed.
        unregisterReceiver(mReceiver);
    }
}
