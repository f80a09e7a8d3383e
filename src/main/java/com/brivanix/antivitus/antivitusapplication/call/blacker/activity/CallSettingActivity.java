package com.brivanix.antivitus.antivitusapplication.call.blacker.activity;

import android.os.Bundle;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.UnLockPreferActivity;

/**
 * The call blocker's switches, "unknownblock" and "allBlock", kept in the default preferences
 * where CallHelper reads them.
 */
public class CallSettingActivity extends UnLockPreferActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys in preferences_call are stored in the default preferences, so renaming
        // "unknownblock" or "allBlock" there changes what CallHelper reads.
        addPreferencesFromResource(R.xml.preferences_call);
    }
}
