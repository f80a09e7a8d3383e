package com.brivanix.antivitus.antivitusapplication.photo.lock.activity;

import android.os.Bundle;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.UnLockPreferActivity;

/**
 * The vault's settings: the new-photo prompt switch ("show_gallery_dialog"), read through Prefs.
 */
public class SettingActivity extends UnLockPreferActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefs reads the "show_gallery_dialog" key from photo_vault_setting, so renaming it there
        // detaches the switch.
        addPreferencesFromResource(R.xml.photo_vault_setting);
    }
}
