package com.brivanix.antivitus.antivitusapplication.app.lock.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * App-lock settings in the default SharedPreferences. The settings screen writes the switches
 * under the same keys.
 */
public class AppLockerPreference {
    /**
     * The settings screen links to these names. Renaming a key orphans its stored value.
     */
    private static final String APPLICATION_LIST = "application_list";
    private static final String GESTURE_PASSWORD = "gesture_password";
    private static final String NUMBER_PASSWORD = "number_password";
    private static final String AUTO_START = "auto_start";
    private static final String SERVICE_ENABLED = "service_enabled";
    private static final String SWITCH_ENABLED = "notification_switch";
    private static final String UNINSTALL_LOCK = "uninstall_lock";
    private static final String RELOCK_TIMEOUT = "relock_timeout";

    private static AppLockerPreference sInstance;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private AppLockerPreference(Context context) {
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * One instance per application object, so a new application never reads an old one's file.
     */
    public static synchronized AppLockerPreference getInstance(Context context) {
        // Keying on the application context keeps the static instance from holding an Activity.
        Context app = context.getApplicationContext();
        // Compared by identity: a different application object gets a fresh instance.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new AppLockerPreference(app);
        }
        return sInstance;
    }

    /**
     * The locked package names, in no particular order; empty when none is locked.
     */
    public String[] getApplicationList() {
        Set<String> set = mPreferences.getStringSet(APPLICATION_LIST, Collections.<String>emptySet());
        return set.toArray(new String[0]);
    }

    public void saveApplicationList(String[] packageNames) {
        // Stored as a set, so duplicates collapse and order is lost. {"a", "b", "a"} reads back as
        // two names.
        mPreferences.edit().putStringSet(APPLICATION_LIST, new HashSet<>(Arrays.asList(packageNames))).apply();
    }

    public String getGesturePassword() {
        // Null until a pattern is saved.
        return mPreferences.getString(GESTURE_PASSWORD, null);
    }

    public void saveGesturePassword(String password) {
        mPreferences.edit().putString(GESTURE_PASSWORD, password).apply();
    }

    public String getNumberPassword() {
        return mPreferences.getString(NUMBER_PASSWORD, null);
    }

    public void saveNumberPassword(String password) {
        mPreferences.edit().putString(NUMBER_PASSWORD, password).apply();
    }

    /**
     * The start-up wizard only saves a password, so a stored pattern or PIN marks it finished.
     */
    public boolean isFinishStartUp() {
        // Either password is enough. With only a PIN saved, this is still true.
        return !TextUtils.isEmpty(getGesturePassword()) || !TextUtils.isEmpty(getNumberPassword());
    }

    public boolean isAutoStart() {
        // On unless turned off.
        return mPreferences.getBoolean(AUTO_START, true);
    }

    public boolean isServiceEnabled() {
        return mPreferences.getBoolean(SERVICE_ENABLED, true);
    }

    public void saveServiceEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(SERVICE_ENABLED, enabled).apply();
    }

    /**
     * The notification switch.
     */
    public boolean isSwitchEnabled() {
        return mPreferences.getBoolean(SWITCH_ENABLED, true);
    }

    public void saveSwitchEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(SWITCH_ENABLED, enabled).apply();
    }

    /**
     * Minutes an unlocked app stays open; 0 or less allows nothing, 1000 lasts until the screen
     * goes off (the service clears it then).
     */
    public int getRelockTimeout() {
        // Kept as a string, the way a list preference stores its values, and parsed on every read.
        // The default is one minute.
        return Integer.parseInt(mPreferences.getString(RELOCK_TIMEOUT, "1"));
    }

    public boolean isUninstallLockOn() {
        // Off by default, unlike the other switches, which default to on.
        return mPreferences.getBoolean(UNINSTALL_LOCK, false);
    }
}
