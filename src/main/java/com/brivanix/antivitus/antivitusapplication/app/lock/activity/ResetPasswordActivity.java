/*
 * Runs a three-page password reset wizard in a ViewPager. The user first confirms the security
 * email, then enters a new pattern or PIN, then enters it again to confirm. The activity holds the
 * first entry in mPassword and the chosen keypad type in mNewKeypadType. Page-change events push
 * that type and the matching prompt into whichever password page is shown. The fragments report
 * back through onValidateSecurityEmail and onValidatePassword, and the activity moves the pager
 * forward or back from there. The new password is saved only when both entries match.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.PasswordKeypad;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.WizardPasswordStepFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.WizardSecurityEmailCheckStepFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidatePasswordListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidateSecurityEmailListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.LockScreenUtils;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the results of the email check and of both password pages, and owns the wizard's
 * navigation and state; the fragments themselves never change pages.
 */
public class ResetPasswordActivity extends UnLockActivity implements OnValidateSecurityEmailListener, OnValidatePasswordListener {
    private static final String GA_SCREEN_NAME = "重置密码引导";
    private ViewPager mWizardViewPager;
    private ResetPasswordWizardPagerAdapter mResetPasswordWizardPagerAdapter;

    /**
     * First accepted entry of the new password; null means the next onValidatePassword call is
     * treated as a first entry rather than a confirmation.
     */
    private String mPassword;
    /**
     * Keypad type the user has chosen from the menu; it is applied to the password pages only when
     * they are selected or when the entry page is already showing.
     */
    private int mNewKeypadType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // The adapter builds all three fragments up front, so getItem always returns the same
        // instances the activity later casts and configures.
        mWizardViewPager = (ViewPager) findViewById(R.id.wizard_pager);
        mResetPasswordWizardPagerAdapter = new ResetPasswordWizardPagerAdapter(getSupportFragmentManager());
        mWizardViewPager.setAdapter(mResetPasswordWizardPagerAdapter);
        mWizardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getItem returns the held fragment for this index, not a new one, so settings
                // made here reach the visible page.
                Fragment currentFragment = mResetPasswordWizardPagerAdapter.getItem(position);
                if (position == ResetPasswordWizardPagerAdapter.STEP_3_RESET_PASSWORD) {
                    checkKeypadType((WizardPasswordStepFragment)currentFragment);
                    // Returning to the entry page discards any first entry, so the user must enter
                    // and confirm the password again from scratch.
                    mPassword = null;
                } else if (position == ResetPasswordWizardPagerAdapter.STEP_4_CONFIRM_PASSWORD) {
                    WizardPasswordStepFragment confirmPasswordFragment = (WizardPasswordStepFragment)currentFragment;
                    int keypadType = confirmPasswordFragment.getKeypadType();
                    // Keeps the confirm page on the same keypad as the entry page, because
                    // onValidatePassword compares the two strings directly.
                    if (keypadType != mNewKeypadType) {
                        confirmPasswordFragment.setKeypadType(mNewKeypadType);
                    }
                    if (mNewKeypadType == PasswordKeypad.GESTURE_KEYPAD)
                        confirmPasswordFragment.setPrompt(R.string.applock_confirm_pattern);
                    else
                        confirmPasswordFragment.setPrompt(R.string.applock_confirm_pin);
                    // Clears leftover input from an earlier visit to the confirm page.
                    confirmPasswordFragment.clearPassword();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Entry starts on the pattern keypad, matching the type the adapter gave both password
        // pages.
        mNewKeypadType = PasswordKeypad.GESTURE_KEYPAD;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_start_up, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keypad type is read from mNewKeypadType, which the entry page only takes once it is
        // shown, so each tap toggles between pattern and PIN on the email page too.
        WizardPasswordStepFragment passwordFragment = (WizardPasswordStepFragment)mResetPasswordWizardPagerAdapter.getItem(ResetPasswordWizardPagerAdapter.STEP_3_RESET_PASSWORD);
        // The menu title is picked from the type in force before the toggle; the toggle then flips
        // between GESTURE_KEYPAD and NUMBER_KEYPAD.
        int oldKeypadType = mNewKeypadType;
        if (oldKeypadType == PasswordKeypad.GESTURE_KEYPAD) {
            item.setTitle(getResources().getString(R.string.applock_gesture_keypad));
        } else {
            item.setTitle(getResources().getString(R.string.applock_numeric_keypad));
        }
        mNewKeypadType = (oldKeypadType == PasswordKeypad.GESTURE_KEYPAD) ? PasswordKeypad.NUMBER_KEYPAD : PasswordKeypad.GESTURE_KEYPAD;
        // On the entry page the new keypad is applied at once. From the confirm page the pager
        // goes back to entry, and onPageSelected then applies the type and clears mPassword.
        if (mWizardViewPager.getCurrentItem() == ResetPasswordWizardPagerAdapter.STEP_3_RESET_PASSWORD) {
            checkKeypadType(passwordFragment);
        } else if (mWizardViewPager.getCurrentItem() > ResetPasswordWizardPagerAdapter.STEP_3_RESET_PASSWORD) {
            mWizardViewPager.setCurrentItem(ResetPasswordWizardPagerAdapter.STEP_3_RESET_PASSWORD);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onValidateSecurityEmail(String emailAddress) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the address saved under "security_email" by the start-up wizard. If none is stored
        // this is null and equals fails, so the wrong-email dialog is shown.
        String lastSecurityEmail = sharedPreferences.getString("security_email", null);

        if (emailAddress.equals(lastSecurityEmail)) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the move so it does not stay open over the pattern or
            // PIN page.
            imm.hideSoftInputFromWindow(mWizardViewPager.getWindowToken(), 0);
            mWizardViewPager.setCurrentItem(ResetPasswordWizardPagerAdapter.STEP_3_RESET_PASSWORD);
        } else {
            SpannableString message = new SpannableString(getResources().getString(R.string.applock_alert_wrong_security_email));
            // Sizes the message at 18 sp in pixels, rounded to the nearest pixel. For example, a
            // scaledDensity of 2.0 gives (int)(36 + 0.5) = 36 px.
            message.setSpan(new AbsoluteSizeSpan((int)(18 * (getResources().getDisplayMetrics().scaledDensity)+0.5f)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
            builder.setMessage(message);
            // The empty listener only lets the button dismiss the dialog; the user stays on the
            // email page to retry.
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();

        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the wizard in reverse, from confirm to entry to email, instead of closing the
        // activity at once.
        int currentItem = mWizardViewPager.getCurrentItem();
        if (currentItem == ResetPasswordWizardPagerAdapter.STEP_4_CONFIRM_PASSWORD) {
            mWizardViewPager.setCurrentItem(ResetPasswordWizardPagerAdapter.STEP_3_RESET_PASSWORD);
        } else if (currentItem == ResetPasswordWizardPagerAdapter.STEP_3_RESET_PASSWORD) {
            mWizardViewPager.setCurrentItem(ResetPasswordWizardPagerAdapter.STEP_1_CHECK_EMAIL);
        } else if (currentItem == ResetPasswordWizardPagerAdapter.STEP_1_CHECK_EMAIL) {
            // Only on the email page does Back leave the activity, and then the lock screen is
            // requested through a service with this package and class name.
            super.onBackPressed();
            LockScreenUtils.showLockScreenByStartService(this,  this.getPackageName(), this.getClass().getCanonicalName());
        }
    }

    /**
     * Applies mNewKeypadType and the first-entry prompt to the entry page and clears its input;
     * this is shared by page selection and the keypad toggle.
     */
    private void checkKeypadType(WizardPasswordStepFragment passwordFragment) {
        int keypadType = passwordFragment.getKeypadType();
        if (keypadType != mNewKeypadType) {
            passwordFragment.setKeypadType(mNewKeypadType);
        }
        if (mNewKeypadType == PasswordKeypad.GESTURE_KEYPAD) {
            passwordFragment.setPrompt(R.string.applock_first_pattern);
        } else {
            passwordFragment.setPrompt(R.string.applock_first_pin);
        }
        passwordFragment.clearPassword();
    }

    @Override
    public void onValidatePassword(String password) {
        // A null mPassword means this input came from the entry page; otherwise it is the
        // confirmation from the second page.
        if (mPassword == null) {
            WizardPasswordStepFragment resetPasswordFragment = (WizardPasswordStepFragment) mResetPasswordWizardPagerAdapter.getItem(ResetPasswordWizardPagerAdapter.STEP_3_RESET_PASSWORD);
            // Input shorter than the integer resource applock_max_password_length is rejected with
            // an error prompt. mPassword stays null, so the next input is again handled as a first
            // entry.
            if (password.length() < getResources().getInteger(R.integer.applock_max_password_length)) {
                resetPasswordFragment.onWrongPassword();
                resetPasswordFragment.setPrompt(R.string.applock_error_at_least_4);
            } else {
                mPassword = password;
                // Selecting the confirm page fires onPageSelected, which syncs that page's keypad
                // and prompt to the entry page.
                mWizardViewPager.setCurrentItem(ResetPasswordWizardPagerAdapter.STEP_4_CONFIRM_PASSWORD);
                if (resetPasswordFragment.getKeypadType() == PasswordKeypad.GESTURE_KEYPAD) {
                }
            }
        } else {
            WizardPasswordStepFragment confirmPasswordStepFragment = (WizardPasswordStepFragment) mResetPasswordWizardPagerAdapter.getItem(ResetPasswordWizardPagerAdapter.STEP_4_CONFIRM_PASSWORD);
            if (password.length() < getResources().getInteger(R.integer.applock_max_password_length)) {
                confirmPasswordStepFragment.onWrongPassword();
                confirmPasswordStepFragment.setPrompt(R.string.applock_error_at_least_4);
            } else if (password.equals(mPassword)) {
                // The store used depends on the confirm page's keypad type, which onPageSelected
                // has already set to mNewKeypadType.
                if (confirmPasswordStepFragment .getKeypadType() == PasswordKeypad.GESTURE_KEYPAD) {
                    AppLockerPreference.getInstance(this).saveGesturePassword(mPassword);
                } else {
                    AppLockerPreference.getInstance(this).saveNumberPassword(mPassword);
                }
                // A saved reset closes the wizard directly, without the lock-screen request made
                // on the Back path.
                finish();
            } else {
                // On a mismatch mPassword is kept, so only the confirmation must be re-entered.
                confirmPasswordStepFragment.onWrongPassword();
                if (confirmPasswordStepFragment.getKeypadType() == PasswordKeypad.GESTURE_KEYPAD)
                    confirmPasswordStepFragment.setPrompt(R.string.applock_try_again);
                else
                    confirmPasswordStepFragment.setPrompt(R.string.applock_error_wrong_pin);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Base adapter over a list of pages. If the list is null it reports zero pages and getItem
     * returns null; otherwise getItem casts the stored element to Fragment.
     */
    static abstract class AbstractWizardPagerAdapter extends FragmentPagerAdapter {
        protected List<? super Fragment> mPagers = new ArrayList<>();
        AbstractWizardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mPagers != null ? mPagers.size() : 0;
        }

        @Override
        public Fragment getItem(int position){
            return mPagers != null ? (Fragment) mPagers.get(position) : null;
        }
    }

    /**
     * Holds the three fixed fragments for the whole life of the activity, so the activity and the
     * pager always use the same instances, restored ones included. Page indexes are 0 email, 1 new
     * password, 2 confirm.
     */
    static class ResetPasswordWizardPagerAdapter extends FragmentPagerAdapter {

        public static final int STEP_1_CHECK_EMAIL = 0;
        public static final int STEP_3_RESET_PASSWORD = 1;
        public static final int STEP_4_CONFIRM_PASSWORD = 2;

        private List<Fragment> mPagers = new ArrayList<>();

        ResetPasswordWizardPagerAdapter(FragmentManager fm) {
            super(fm);

            // Each page comes from restored, given the fragment manager, its page index and a
            // fresh fragment. The result is cast to that page's fragment type, and the same index
            // constant is later used to look it up.
            WizardSecurityEmailCheckStepFragment emailStep = (WizardSecurityEmailCheckStepFragment) ThreeStepWizardActivity.AbstractWizardPagerAdapter.restored(fm, STEP_1_CHECK_EMAIL, new WizardSecurityEmailCheckStepFragment());

            WizardPasswordStepFragment passwordStep = (WizardPasswordStepFragment) ThreeStepWizardActivity.AbstractWizardPagerAdapter.restored(fm, STEP_3_RESET_PASSWORD, new WizardPasswordStepFragment());
            // Both password pages start on the pattern keypad with pattern prompts, in line with
            // the initial mNewKeypadType. The wizard indicator is hidden on both.
            passwordStep.setPrompt(R.string.applock_first_pattern);
            passwordStep.setWizardIndicatorVisibility(View.GONE);
            passwordStep.setKeypadType(PasswordKeypad.GESTURE_KEYPAD);
            WizardPasswordStepFragment confirmPasswordStep = (WizardPasswordStepFragment) ThreeStepWizardActivity.AbstractWizardPagerAdapter.restored(fm, STEP_4_CONFIRM_PASSWORD, new WizardPasswordStepFragment());
            confirmPasswordStep.setPrompt(R.string.applock_confirm_pattern);
            confirmPasswordStep.setWizardIndicatorVisibility(View.GONE);
            confirmPasswordStep.setKeypadType(PasswordKeypad.GESTURE_KEYPAD);

            confirmPasswordStep.setPrompt(R.string.applock_confirm_pattern);

            // The order of adding fixes the page indexes, so it must stay in line with
            // STEP_1_CHECK_EMAIL, STEP_3_RESET_PASSWORD and STEP_4_CONFIRM_PASSWORD.
            mPagers.add(emailStep);
            mPagers.add(passwordStep);
            mPagers.add(confirmPasswordStep);
        }

        @Override
        public Fragment getItem(int position) {
            // The activity calls getItem as well as the pager, so these logs record lookups from
            // both.
            Log.d("Adapter position", ""+position);
            Log.d("mPagers size", ""+mPagers.size());
            return mPagers != null ? mPagers.get(position) : null;
        }

        @Override
        public int getCount() {
            return mPagers != null ? mPagers.size() : 0;
        }
    }
}
