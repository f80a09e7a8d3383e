package com.brivanix.antivitus.antivitusapplication.app.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.service.DetectorService;
import com.brivanix.antivitus.antivitusapplication.base.UnLockPreferActivity;
import com.brivanix.antivitus.antivitusapplication.utils.ServiceUtils;

/**
 * App-lock settings from res/xml/applock_preferences; the change-password entry opens
 * ThreeStepWizardActivity through its intent there.
 */
public class UserPreferenceActivity extends UnLockPreferActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.applock_preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens only while resumed, paired with onPause.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * The keypad options reach a showing lock view as a local broadcast named after the key; a new
     * relock timeout drops the apps allowed under the old one; the service and notification
     * switches take effect at once.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pattern_visible".equals(key) || "vibration_feedback".equals(key) || "random_keyboard".equals(key)) {
            // The key is both the action and the extra name. A receiver filters on, for example,
            // "pattern_visible" and reads the boolean under that same name.
            Intent intent = new Intent(key).putExtra(key, sharedPreferences.getBoolean(key, false));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if ("relock_timeout".equals(key)) {
            // startService delivers the extra to a running service, or starts the service with it.
            startService(new Intent(this, DetectorService.class).putExtra(DetectorService.RESET_RELOCK_TIMEOUT, true));
        } else if ("service_enabled".equals(key)) {
            // As from the notification: start the service, or stop it so it does not restart.
            Intent service = new Intent(this, DetectorService.class);
            // The default of true matches AppLockerPreference.isServiceEnabled.
            if (sharedPreferences.getBoolean(key, true)) {
                startService(service);
            } else {
                // The flag goes down before the service stops.
                DetectorService.AutoRestart = false;
                stopService(service);
            }
            // The notification follows the new state either way.
            ServiceUtils.syncAppLockNotification(this);
        } else if ("notification_switch".equals(key)) {
            ServiceUtils.syncAppLockNotification(this);
        }
    }
}
