package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * The customized mode screen; see BT_Super_Power_Saving_Mode. The user sets the boxes; the choice
 * is kept in the default SharedPreferences when the mode is used.
 */
public class BT_Advance_Customized_Mode extends BT_Super_Power_Saving_Mode {

    /** Keys of the kept choice, in the order of BOXES. */
    private static final String[] KEYS = {"custom_wifi", "custom_bluetooth", "custom_brightness",
            "custom_timeout", "custom_sound"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the boxes can be edited. This must run after super.onCreate, which disabled them.
        for (int id : BOXES) {
            findViewById(id).setEnabled(true);
        }
    }

    @Override
    protected boolean[] settings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean[] settings = new boolean[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            // Unset keys read false, so before the first confirm every box starts unchecked.
            settings[i] = preferences.getBoolean(KEYS[i], false);
        }
        return settings;
    }

    @Override
    protected void apply(boolean[] checked) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        for (int i = 0; i < KEYS.length; i++) {
            editor.putBoolean(KEYS[i], checked[i]);
        }
        // The choice is written before the settings are applied, so it is kept even if applying
        // them opens the write-settings screen.
        editor.commit();
        super.apply(checked);
    }
}
