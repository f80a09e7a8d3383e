package com.brivanix.antivitus.antivitusapplication.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens the lock never covers; AntiVirusApplication skips them when it shows the
 * lock after a return from the background.
 */
public class UnLockActivity extends AppCompatActivity {
}
