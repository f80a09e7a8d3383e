/*
 * Runs first-time lock setup in two fragment steps: a pattern password, then a security email. The
 * steps report back through the StartUp callback's onStepFinish. The activity keeps each finished
 * step and swaps the container to the next one. After the email step, saveSetting writes the
 * password and preferences from the kept steps. The activity then opens the app list or the photo
 * vault, depending on the "from" extra, and finishes itself two seconds later.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.PasswordKeypad;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.StartUp;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup.PasswordStep;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup.PatternFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup.SecurityEmailFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup.WizardStep;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.PhotoVaultActivity;

import java.util.List;

/**
 * The wizard's container activity; each step fragment calls onStepFinish when its input is
 * complete.
 */
public class StartUpWizardActivity extends UnLockActivity implements StartUp {

    private Toolbar mToolbar;
    /**
     * Kept after the password step so saveSetting can read the password and tell from its class
     * which keypad it used.
     */
    private PasswordStep mPasswordFragment;
    /**
     * Kept after the email step so saveSetting can read the address.
     */
    private SecurityEmailFragment mSecurityEmailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up_wizard);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.applock_main_title_apps);
        setSupportActionBar(mToolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        // The first step is always the pattern step. It is not added to the back stack, so Back
        // from it leaves the activity.
        PatternFragment fragment = new PatternFragment();
        fragment.setTitle(R.string.applock_wizard_step_1);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Only the toolbar's up button is handled; it closes the wizard without saving anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onStepFinish(WizardStep step) {
    	// password step done, show the security email step
        if (step instanceof PasswordStep) {
            mPasswordFragment = (PasswordStep) step;

            SecurityEmailFragment fragment = new SecurityEmailFragment();
            fragment.setTitle(R.string.applock_wizard_step_2);
            // The email step goes on the back stack so Back returns to the password step.
            // commitAllowingStateLoss lets the swap happen even after the activity state has been
            // saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
            mToolbar.setTitle(fragment.getTitle());
            // The toolbar is set again after its title changes so the support action bar shows the
            // new step title.
            setSupportActionBar(mToolbar);

        }
        // security email step done, save the settings and leave the wizard
        else if (step instanceof SecurityEmailFragment) {
            mSecurityEmailFragment = (SecurityEmailFragment) step;
            if (saveSetting()) {
                // Only an extra "from" equal to "applock" leads to the app list. A missing extra
                // makes equals false and leads to the photo vault.
                if("applock".equals(getIntent().getStringExtra("from"))){
                    startSwitcherActivity();
                }else {
                    startPhotoVaultActivity();
                }
            }
            else {
                // saveSetting fails only when no password step was recorded, and then the user
                // stays on the email step.
                Toast.makeText(this, R.string.applock_errror_save_password, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true when at least one activity resolves an implicit intent for the action, matching
     * only those that accept the default category.
     */
    public boolean isIntentExisting(Context context, String action){
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    private void startSwitcherActivity(){
        ((AntiVirusApplication) getApplication()).setIsNeedOpenLockScreen(false);
        startActivity(new Intent(this, AppListActivity.class));
        Handler finishHandler = new Handler();
        finishHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Same pattern as startSwitcherActivity, but the target is the photo vault.
     */
    private void startPhotoVaultActivity(){
        ((AntiVirusApplication) getApplication()).setIsNeedOpenLockScreen(false);
        startActivity(new Intent(this, PhotoVaultActivity.class));
        Handler finishHandler = new Handler();
        finishHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    public void onWizardFinish(Fragment caller) {

    }

    /**
     * Writes the password to AppLockerPreference, and the keypad type, security email and relock
     * timeout to the default preferences. It returns false only when mPasswordFragment is null.
     */
    private boolean saveSetting() {
        boolean isPasswordCreatedAndConfirmed = true;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // save password, gesture or number keypad
        if (mPasswordFragment != null) {
            String password = mPasswordFragment.getPasswrod();
            // A PatternFragment step is stored as a gesture password; any other password step is
            // stored as a number password. The matching default keypad type is recorded alongside.
            if (mPasswordFragment instanceof PatternFragment) {
                AppLockerPreference.getInstance(this).saveGesturePassword(password);
                editor.putInt("default_keypad_type", PasswordKeypad.GESTURE_KEYPAD);
            } else {
                AppLockerPreference.getInstance(this).saveNumberPassword(password);
                editor.putInt("default_keypad_type", PasswordKeypad.NUMBER_KEYPAD);
            }

            if (mSecurityEmailFragment != null) {
                String securityEmail = mSecurityEmailFragment.getSecurityEmail();
                // A null address is skipped, so an earlier "security_email" value, if any, is left
                // in place.
                if (securityEmail != null) {
                    editor.putString("security_email", securityEmail);
                }
            }

            // The relock timeout is stored as the string "1", not an int.
            editor.putString("relock_timeout", "1");
            // commit writes synchronously, so the values are in place before the broadcast and
            // before the next activity starts.
            editor.commit();

            Intent intent = new Intent();
            intent.setAction("theme");
            // A local broadcast with action "theme" is sent after the settings are written, within
            // this app only.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        } else {
            isPasswordCreatedAndConfirmed = false;
        }

        return isPasswordCreatedAndConfirmed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
