package com.brivanix.antivitus.antivitusapplication.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;

/**
 * Base of the screens the lock covers. Each registers with the application, so that Back on the
 * lock screen (killLockActivity) can finish them.
 */
public class LockActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AntiVirusApplication) getApplication()).addLockActivity(this);
    }

    /**
     * Pairs with addLockActivity in onCreate; every registered screen is unregistered when it is
     * destroyed, including when killLockActivity finished it.
     */
    @Override
    protected void onDestroy() {
        ((AntiVirusApplication) getApplication()).removeLockActivity();
        super.onDestroy();
    }
}
