package com.brivanix.antivitus.antivitusapplication.base;

import android.preference.PreferenceActivity;

/**
 * Base of the settings screens; the lock does not cover them either.
 */
public class UnLockPreferActivity extends PreferenceActivity {
}
