/*
 * Wraps the app's default SharedPreferences so a caller can read a boolean setting in one chained
 * call; each with() call builds a new wrapper.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the default preferences, where the vault's SettingActivity stores its switches.
 */
public class Prefs {

    private SharedPreferences mPreferences;

    private Prefs(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Prefs with(Context context) {
        return new Prefs(context);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        // Returns defaultValue when the key is absent, and throws ClassCastException if the key
        // holds a non-boolean value.
        return mPreferences.getBoolean(key, defaultValue);
    }
}
