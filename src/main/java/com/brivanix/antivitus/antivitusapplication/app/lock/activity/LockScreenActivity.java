package com.brivanix.antivitus.antivitusapplication.app.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.PasswordKeypad;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.WrongPasswordCallback;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.LockFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.LockScreenGestureFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.LockScreenNumberFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidatePasswordListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.service.DetectorService;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.LockScreenUtils;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.NotificationUtil;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;

/**
 * The lock as a screen, used where no overlay may be drawn. It shows the pattern or the PIN
 * keypad, whichever the default keypad type names, and lets the locked package through on the
 * right entry.
 */
public class LockScreenActivity extends UnLockActivity implements OnValidatePasswordListener {

    private String mPackageName;
    private int mKeypadType;
    private LockFragment mLockFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        mPackageName = getIntent().getStringExtra(LockScreenUtils.BlockedPackageName);
        mKeypadType = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("default_keypad_type", PasswordKeypad.GESTURE_KEYPAD);
        if (mKeypadType == PasswordKeypad.GESTURE_KEYPAD) {
            mLockFragment = new LockScreenGestureFragment();
        } else {
            mLockFragment = new LockScreenNumberFragment();
        }
        Bundle arguments = new Bundle();
        arguments.putBoolean("white_theme", true);
        mLockFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mLockFragment).commit();
    }

    @Override
    public void onValidatePassword(String password) {
        AppLockerPreference preference = AppLockerPreference.getInstance(this);
        String validatePassword;
        if (mKeypadType == PasswordKeypad.GESTURE_KEYPAD) {
            validatePassword = preference.getGesturePassword();
        } else {
            validatePassword = preference.getNumberPassword();
        }
        if (password.equals(validatePassword)) {
            Intent intent = new Intent(LockScreenUtils.ACTION_APPLICATION_PASSED)
                    .putExtra(LockScreenUtils.EXTRA_PACKAGE_NAME, mPackageName);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // As on the overlay: a lock opened from the notification stops the service once passed.
            if ("notification".equals(getIntent().getStringExtra("from"))) {
                DetectorService.AutoStop = false;
                preference.saveServiceEnabled(false);
                stopService(new Intent(this, DetectorService.class));
                NotificationUtil.showUnLockNotification(this);
            }
            finish();
        } else {
            ((WrongPasswordCallback) mLockFragment).onWrongPassword();
        }
    }

    /**
     * Back goes to the home screen, never to the locked app, and closes the app's own locked
     * screens, as on the overlay.
     */
    @Override
    public void onBackPressed() {
        ((AntiVirusApplication) getApplication()).killLockActivity();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
