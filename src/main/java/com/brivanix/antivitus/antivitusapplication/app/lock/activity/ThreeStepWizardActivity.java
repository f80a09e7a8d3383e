/*
 * Runs the app-lock setup, change-password and reset-password wizards as pages of one ViewPager,
 * and picks the page set in onCreate from an intent extra. Password pages report each entry
 * through onValidatePassword. That method holds the first pattern and PIN in two fields until a
 * matching second entry confirms each, then moves to the next page or calls onWizardFinish.
 * onWizardFinish saves both through AppLockerPreference and closes with RESULT_OK; for setup it
 * also stores the trimmed security email in default shared preferences. Back undoes a held first
 * entry before it moves to an earlier page. Each pager adapter keeps a fixed fragment list and
 * reuses fragments the fragment manager restored, so the activity's calls reach the live page
 * objects.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.PasswordKeypad;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.WizardPasswordStepFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.fragment.WizardSecurityQuestionStepFragment;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnKeypadChangeListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidatePasswordListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidateSecurityAnswerListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidateSecurityEmailListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnWizardFinishListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.LockScreenUtils;
import com.brivanix.antivitus.antivitusapplication.base.LockActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callbacks the wizard fragments call. Each callback looks up the pager and its
 * adapter afresh and branches on the adapter's class to tell which flow is running.
 */
public class ThreeStepWizardActivity extends LockActivity implements OnValidatePasswordListener, OnWizardFinishListener, OnKeypadChangeListener, OnValidateSecurityAnswerListener, OnValidateSecurityEmailListener {

	public static final String WIZARD_FINISH = ".wizard_finish";
	public static final String CHANGE_KEYPAD = ".change_keypad";

	/**
	 * Null until a first pattern of valid length is entered. Once set, the next entry on the
	 * pattern page must equal it. Within this activity only Back clears it, and
	 * onSaveInstanceState carries it across recreation.
	 */
	private String mGesturePassword;
	/**
	 * Same two-entry role as mGesturePassword, but for the PIN page, where no length rule applies.
	 */
	private String mNumberPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_three_step_wizard);
		// A recreation keeps the passwords already entered, as the pager keeps its page.
		if (savedInstanceState != null) {
			mGesturePassword = savedInstanceState.getString("gesture_password");
			mNumberPassword = savedInstanceState.getString("number_password");
		}

		final ViewPager wizardViewPager = (ViewPager) findViewById(R.id.wizard_pager);

		Intent intent = getIntent();
		FragmentPagerAdapter adapter = null;
		// With no intent the startup wizard runs, just as it does when the type extra is absent.
		if (intent == null) {
			adapter = new StartupWizardPagerAdapter(getSupportFragmentManager());
		} else {
			// The extra's key is itself a string resource, and the default value is the startup
			// type. A value matching none of the three integer resources leaves adapter null.
			int wizardType = intent.getIntExtra(getResources().getString(R.string.applock_wizard_type), getResources().getInteger(R.integer.applock_startup_wizard));

			if (wizardType == getResources().getInteger(R.integer.applock_startup_wizard)) {
				adapter = new StartupWizardPagerAdapter(getSupportFragmentManager());
			} else if (wizardType == getResources().getInteger(R.integer.applock_change_password_wizard)) {
				adapter = new ChangePasswordWizardPagerAdapter(getSupportFragmentManager());
			} else if (wizardType == getResources().getInteger(R.integer.applock_reset_password_wizard)) {
				adapter = new ResetPasswordWizardPagerAdapter(getSupportFragmentManager());
			}
		}
		wizardViewPager.setAdapter(adapter);
		wizardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				FragmentPagerAdapter adapter = (FragmentPagerAdapter) wizardViewPager.getAdapter();
				if (adapter instanceof StartupWizardPagerAdapter) {
				}else if (adapter instanceof ChangePasswordWizardPagerAdapter) {
				}else if (adapter instanceof ChangePasswordWizardPagerAdapter) {
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Compares the entry exactly, case included, with the answer stored under "security_answer" in
	 * default shared preferences.
	 */
	public void onValidateSecurityAnswer(String securityAnswerText) {
		final ViewPager wizardViewPager = (ViewPager) findViewById(R.id.wizard_pager);
		int currentPager = wizardViewPager.getCurrentItem();
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) wizardViewPager.getAdapter();

		String security_answer = PreferenceManager.getDefaultSharedPreferences(this).getString("security_answer", "");
		if (securityAnswerText.equals(security_answer)){
			// A correct answer moves the pager straight to index 2.
			wizardViewPager.setCurrentItem(2);
		} else {
			SpannableString msgSp = new SpannableString(getResources().getString(R.string.applock_alert_wrong_security_answer));
			// Sizes the message at 18sp converted to pixels and rounded. With scaledDensity 2.0,
			// 18 * 2.0 + 0.5 = 36.5, which the cast truncates to 36 px.
			msgSp.setSpan(new AbsoluteSizeSpan((int) (18 * getResources().getDisplayMetrics().scaledDensity + 0.5f)), 0, msgSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ThreeStepWizardActivity.this, R.style.DialogStyle);
			alertDialogBuilder.setMessage(msgSp);
			alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Yes sends the pager to index 1. No only closes the dialog and leaves the
					// current page in place.
					wizardViewPager.setCurrentItem(1);
				}
			});
			alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialogBuilder.show();
		}
	}

	/**
	 * Runs a two-entry confirm cycle on each password page. The first valid entry is held and the
	 * input cleared; a differing second entry is rejected while the held one is kept; a matching
	 * second entry moves on. Which page follows, or whether the wizard ends, depends on the
	 * adapter class.
	 */
	public void onValidatePassword(String password) {
		final ViewPager wizardViewPager = (ViewPager) findViewById(R.id.wizard_pager);
		int currentPager = wizardViewPager.getCurrentItem();
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) wizardViewPager.getAdapter();

		if (adapter instanceof StartupWizardPagerAdapter) {
			if (currentPager == StartupWizardPagerAdapter.STEP_1_GESTURE_PASSWORD) {
				WizardPasswordStepFragment currentFragment = (WizardPasswordStepFragment) adapter.getItem(StartupWizardPagerAdapter.STEP_1_GESTURE_PASSWORD);

				// Pattern entries shorter than the applock_max_password_length integer are
				// rejected. For a resource value of N, an entry of length N-1 fails and one of
				// length N passes.
				boolean illegal = password.length() < (getResources().getInteger(R.integer.applock_max_password_length));
				if (illegal) {
					currentFragment.onWrongPassword();
					currentFragment.setPrompt(R.string.applock_error_at_least_4);
				} else if (mGesturePassword == null) {
					mGesturePassword = password;
					currentFragment.clearPassword();
					currentFragment.setPrompt(R.string.applock_confirm_pattern);
				} else if (!mGesturePassword.equals(password)) {
					currentFragment.onWrongPassword();
					currentFragment.setPrompt(R.string.applock_try_again);
				} else {
					wizardViewPager.setCurrentItem(StartupWizardPagerAdapter.STEP_2_NUMBER_PASSWORD);
				}
			} else if (currentPager == StartupWizardPagerAdapter.STEP_2_NUMBER_PASSWORD) {
				WizardPasswordStepFragment currentFragment = (WizardPasswordStepFragment) adapter.getItem(StartupWizardPagerAdapter.STEP_2_NUMBER_PASSWORD);

				// PIN pages apply no length check, so whatever the keypad sends is accepted as the
				// first PIN.
				if (mNumberPassword == null) {
					mNumberPassword = password;
					currentFragment.clearPassword();
					currentFragment.setPrompt(R.string.applock_confirm_pin);
				} else if (!mNumberPassword.equals(password)) {
					currentFragment.onWrongPassword();
					currentFragment.setPrompt(R.string.applock_error_wrong_pin);
				} else {
					// Startup saves nothing here; both passwords stay in the fields until
					// onWizardFinish runs.
					wizardViewPager.setCurrentItem(StartupWizardPagerAdapter.STEP_3_SECURITY_QUESTION);
				}
			}
		} else if (adapter instanceof ChangePasswordWizardPagerAdapter) {
			if (currentPager == ChangePasswordWizardPagerAdapter.STEP_1_GESTURE_PASSWORD) {
				WizardPasswordStepFragment currentFragment = (WizardPasswordStepFragment) adapter.getItem(ChangePasswordWizardPagerAdapter.STEP_1_GESTURE_PASSWORD);

				// Same length rule and confirm cycle as the startup pattern page.
				boolean illegal = password.length() < (getResources().getInteger(R.integer.applock_max_password_length));
				if (illegal) {
					currentFragment.onWrongPassword();
					currentFragment.setPrompt(R.string.applock_error_at_least_4);
				} else if (mGesturePassword == null) {
					mGesturePassword = password;
					currentFragment.clearPassword();
					currentFragment.setPrompt(R.string.applock_confirm_pattern);
				} else if (!mGesturePassword.equals(password)) {
					currentFragment.onWrongPassword();
					currentFragment.setPrompt(R.string.applock_try_again);
				} else {
					wizardViewPager.setCurrentItem(ChangePasswordWizardPagerAdapter.STEP_2_NUMBER_PASSWORD);
				}
			} else if (currentPager == ChangePasswordWizardPagerAdapter.STEP_2_NUMBER_PASSWORD) {
				WizardPasswordStepFragment currentFragment = (WizardPasswordStepFragment) adapter.getItem(ChangePasswordWizardPagerAdapter.STEP_2_NUMBER_PASSWORD);

				if (mNumberPassword == null) {
					mNumberPassword = password;
					currentFragment.clearPassword();
					currentFragment.setPrompt(R.string.applock_confirm_pin);
				} else if (!mNumberPassword.equals(password)) {
					currentFragment.onWrongPassword();
					currentFragment.setPrompt(R.string.applock_error_wrong_pin);
				} else {
					// The change flow ends on the PIN page. It passes this password fragment to
					// onWizardFinish, whose change branch does not read the fragment's view.
					onWizardFinish(currentFragment);
				}
			}
		} else if (adapter instanceof ResetPasswordWizardPagerAdapter) {
			// STEP_3 and STEP_4 are indexes 0 and 1, the two pages the reset adapter builds.
			if (currentPager == ResetPasswordWizardPagerAdapter.STEP_3_GESTURE_PASSWORD) {
				WizardPasswordStepFragment currentFragment = (WizardPasswordStepFragment) adapter.getItem(ResetPasswordWizardPagerAdapter.STEP_3_GESTURE_PASSWORD);

				boolean illegal = password.length() < (getResources().getInteger(R.integer.applock_max_password_length));
				if (illegal) {
					currentFragment.onWrongPassword();
					currentFragment.setPrompt(R.string.applock_error_at_least_4);
				} else if (mGesturePassword == null) {
					mGesturePassword = password;
					currentFragment.clearPassword();
					currentFragment.setPrompt(R.string.applock_confirm_pattern);
				} else if (!mGesturePassword.equals(password)) {
					currentFragment.onWrongPassword();
					currentFragment.setPrompt(R.string.applock_try_again);
				} else {
					wizardViewPager.setCurrentItem(ResetPasswordWizardPagerAdapter.STEP_4_NUMBER_PASSWORD);
				}
			} else if (currentPager == ResetPasswordWizardPagerAdapter.STEP_4_NUMBER_PASSWORD) {
				WizardPasswordStepFragment currentFragment = (WizardPasswordStepFragment) adapter.getItem(ResetPasswordWizardPagerAdapter.STEP_4_NUMBER_PASSWORD);

				if (mNumberPassword == null) {
					mNumberPassword = password;
					currentFragment.clearPassword();
					currentFragment.setPrompt(R.string.applock_confirm_pin);
				} else if (!mNumberPassword.equals(password)) {
					currentFragment.onWrongPassword();
					currentFragment.setPrompt(R.string.applock_error_wrong_pin);
				} else {
					// As in the change flow, a confirmed PIN ends the reset wizard here.
					onWizardFinish(currentFragment);
				}
			}
		}
	}

	/**
	 * Back works one level at a time. On a password page with a first entry held, it drops that
	 * entry and asks for the first one again. With nothing held, it moves to the previous page,
	 * shown in its confirm state. On the first page with nothing held, the activity's normal Back
	 * runs.
	 */
	@Override
	public void onBackPressed() {
		final ViewPager wizardViewPager = (ViewPager) findViewById(R.id.wizard_pager);
		int currentPager = wizardViewPager.getCurrentItem();
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) wizardViewPager.getAdapter();

		// Fetched for every page but cast to WizardPasswordStepFragment only inside password-page
		// branches, so the startup security question page itself is never cast.
		Fragment currentFragment = adapter.getItem(currentPager);

		if (adapter instanceof StartupWizardPagerAdapter) {
			if (currentPager == StartupWizardPagerAdapter.STEP_3_SECURITY_QUESTION) {
				WizardPasswordStepFragment preFragment = (WizardPasswordStepFragment) adapter.getItem(StartupWizardPagerAdapter.STEP_2_NUMBER_PASSWORD);
				// mNumberPassword stays set, so the PIN page reopens asking for confirmation and
				// only the same PIN moves forward again.
				preFragment.setPrompt(R.string.applock_confirm_pin);
				preFragment.clearPassword();
				wizardViewPager.setCurrentItem(StartupWizardPagerAdapter.STEP_2_NUMBER_PASSWORD);
			} else if (currentPager == StartupWizardPagerAdapter.STEP_2_NUMBER_PASSWORD) {
				if (mNumberPassword != null) {
					mNumberPassword = null;
					((WizardPasswordStepFragment) currentFragment).setPrompt(R.string.applock_first_pin);
					((WizardPasswordStepFragment) currentFragment).clearPassword();
				} else {
					WizardPasswordStepFragment preFragment = (WizardPasswordStepFragment) adapter.getItem(StartupWizardPagerAdapter.STEP_1_GESTURE_PASSWORD);
					// mGesturePassword stays set, so only the pattern entered before will pass the
					// pattern page again.
					preFragment.setPrompt(R.string.applock_confirm_pattern);
					preFragment.clearPassword();
					wizardViewPager.setCurrentItem(StartupWizardPagerAdapter.STEP_1_GESTURE_PASSWORD);
				}
			} else if (currentPager == StartupWizardPagerAdapter.STEP_1_GESTURE_PASSWORD) {
				if (mGesturePassword != null) {
					mGesturePassword = null;
					((WizardPasswordStepFragment) currentFragment).setPrompt(R.string.applock_first_pattern);
					((WizardPasswordStepFragment) currentFragment).clearPassword();
				} else {
					// Reached only on the first page with nothing held, so the activity closes
					// without saving anything.
					super.onBackPressed();
				}
			}
		} else if (adapter instanceof ChangePasswordWizardPagerAdapter) {
			// Compares against the startup constant, whose value 1 equals
			// ChangePasswordWizardPagerAdapter.STEP_2_NUMBER_PASSWORD.
			if (currentPager == StartupWizardPagerAdapter.STEP_2_NUMBER_PASSWORD) {
				if (mNumberPassword != null) {
					mNumberPassword = null;
					((WizardPasswordStepFragment) currentFragment).setPrompt(R.string.applock_first_pin);
					((WizardPasswordStepFragment) currentFragment).clearPassword();
				} else {
					WizardPasswordStepFragment preFragment = (WizardPasswordStepFragment) adapter.getItem(ChangePasswordWizardPagerAdapter.STEP_1_GESTURE_PASSWORD);
					preFragment.setPrompt(R.string.applock_confirm_pattern);
					preFragment.clearPassword();
					wizardViewPager.setCurrentItem(ChangePasswordWizardPagerAdapter.STEP_1_GESTURE_PASSWORD);
				}
			} else if (currentPager == ChangePasswordWizardPagerAdapter.STEP_1_GESTURE_PASSWORD) {
				if (mGesturePassword != null) {
					mGesturePassword = null;
					((WizardPasswordStepFragment) currentFragment).setPrompt(R.string.applock_first_pattern);
					((WizardPasswordStepFragment) currentFragment).clearPassword();
				} else {
					super.onBackPressed();
				}
			}
		} else if (adapter instanceof ResetPasswordWizardPagerAdapter) {
			if (currentPager == ResetPasswordWizardPagerAdapter.STEP_4_NUMBER_PASSWORD) {
				if (mNumberPassword != null) {
					mNumberPassword = null;
					((WizardPasswordStepFragment) currentFragment).setPrompt(R.string.applock_first_pin);
					((WizardPasswordStepFragment) currentFragment).clearPassword();
				} else {
					WizardPasswordStepFragment preFragment = (WizardPasswordStepFragment) adapter.getItem(ResetPasswordWizardPagerAdapter.STEP_3_GESTURE_PASSWORD);
					preFragment.setPrompt(R.string.applock_confirm_pattern);
					preFragment.clearPassword();
					wizardViewPager.setCurrentItem(ResetPasswordWizardPagerAdapter.STEP_3_GESTURE_PASSWORD);
				}
			} else if (currentPager == ResetPasswordWizardPagerAdapter.STEP_3_GESTURE_PASSWORD) {
				if (mGesturePassword != null) {
					mGesturePassword = null;
					((WizardPasswordStepFragment) currentFragment).setPrompt(R.string.applock_first_pattern);
					((WizardPasswordStepFragment) currentFragment).clearPassword();
				} else {
					// With no pattern held, Back on the first page leaves the reset flow.
					super.onBackPressed();
					sendNeedLockScreenBroadcast();
				}
			} else if (currentPager == ResetPasswordWizardPagerAdapter.STEP_2_CHECK_SECURITY_EMAIL) {
				wizardViewPager.setCurrentItem(ResetPasswordWizardPagerAdapter.STEP_1_CHECK_SECURITY_ANSWER);
			} else if (currentPager == ResetPasswordWizardPagerAdapter.STEP_1_CHECK_SECURITY_ANSWER) {
				super.onBackPressed();
				sendNeedLockScreenBroadcast();
			}
		}
	}

	protected void onResume() {
		super.onResume();

		// Runs on every return to the foreground, not only after creation, before the adapter is
		// looked up.
		LockScreenUtils.hideLockScreenByStartService(ThreeStepWizardActivity.this);

		final ViewPager wizardViewPager = (ViewPager) findViewById(R.id.wizard_pager);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) wizardViewPager.getAdapter();
		if (adapter instanceof StartupWizardPagerAdapter) {
		} else if (adapter instanceof ChangePasswordWizardPagerAdapter) {
		} else if (adapter instanceof ResetPasswordWizardPagerAdapter) {
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onCreate reads. A null field is saved as null and read
		// back as null, so a half-finished confirm cycle survives recreation.
		outState.putString("gesture_password", mGesturePassword);
		outState.putString("number_password", mNumberPassword);
	}

	/**
	 * Saves both held passwords and closes the wizard with RESULT_OK. Change and reset reach it
	 * from a matching PIN entry, with both passwords confirmed.
	 */
	public void onWizardFinish(Fragment fragment) {
		final ViewPager wizardViewPager = (ViewPager) findViewById(R.id.wizard_pager);
		int currentPager = wizardViewPager.getCurrentItem();
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) wizardViewPager.getAdapter();

		if (adapter instanceof StartupWizardPagerAdapter) {

			// fragment.getView() must be non-null and contain an EditText with id security_email,
			// so the startup flow expects the security question page here.
			EditText securityEmailEditText = (EditText) fragment.getView().findViewById(R.id.security_email);
			// Stored trimmed, and onValidateSecurityEmail compares its argument with exactly this
			// trimmed value.
			String securityEmail = securityEmailEditText.getText().toString().trim();

			AppLockerPreference.getInstance(this).saveNumberPassword(mNumberPassword);
			AppLockerPreference.getInstance(this).saveGesturePassword(mGesturePassword);

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ThreeStepWizardActivity.this);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("security_email", securityEmail);
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so later reads in this process see the new email.
			editor.apply();
			setResult(RESULT_OK);
			// finish only schedules the close, so the broadcast below still runs.
			finish();

			Intent intent = new Intent();
			// The action is AppListActivity's simple class name followed by its NEED_REFRESH
			// suffix. A receiver must register that same string with LocalBroadcastManager to get
			// it.
			intent.setAction(AppListActivity.class.getSimpleName() + AppListActivity.NEED_REFRESH);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else if (adapter instanceof ChangePasswordWizardPagerAdapter) {
			AppLockerPreference.getInstance(this).saveNumberPassword(mNumberPassword);
			AppLockerPreference.getInstance(this).saveGesturePassword(mGesturePassword);

			setResult(RESULT_OK);
			finish();
		} else if (adapter instanceof ResetPasswordWizardPagerAdapter) {
			AppLockerPreference.getInstance(this).saveNumberPassword(mNumberPassword);
			AppLockerPreference.getInstance(this).saveGesturePassword(mGesturePassword);

			setResult(RESULT_OK);
			finish();
			sendNeedLockScreenBroadcast();
		}
	}

	private void sendNeedLockScreenBroadcast() {
	}

	/**
	 * Switches the keypad type on all password pages together, starting from the type of the
	 * fragment that asked.
	 */
	public void onKeypadChange(Fragment fragment) {
		if (fragment instanceof WizardPasswordStepFragment) {
			int keypadType = ((WizardPasswordStepFragment) fragment).getKeypadType();
			// The type flips: 0 (PIN) becomes 1 (pattern), anything else becomes 0.
			if (keypadType == PasswordKeypad.NUMBER_KEYPAD) {
				keypadType = PasswordKeypad.GESTURE_KEYPAD;
			} else {
				keypadType = PasswordKeypad.NUMBER_KEYPAD;
			}

			final ViewPager wizardViewPager = (ViewPager) findViewById(R.id.wizard_pager);
			FragmentPagerAdapter adapter = (FragmentPagerAdapter) wizardViewPager.getAdapter();
			// Applies the new type to every WizardPasswordStepFragment in the adapter, so the
			// pattern and PIN pages switch together; the instanceof check skips the security
			// question page.
			for (int i = 0; i < adapter.getCount(); i++) {
				Fragment f = adapter.getItem(i);
				if (f instanceof WizardPasswordStepFragment) {
					((WizardPasswordStepFragment) f).setKeypadType(keypadType);
				}
			}
		}
	}

	/**
	 * An exact match with the stored "security_email" moves to the reset pattern page at index 0.
	 * A mismatch does nothing and shows no message.
	 */
	public void onValidateSecurityEmail(String securityEmail) {
		final ViewPager wizardViewPager = (ViewPager) findViewById(R.id.wizard_pager);
		int currentPager = wizardViewPager.getCurrentItem();
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) wizardViewPager.getAdapter();
		String security_email = PreferenceManager.getDefaultSharedPreferences(ThreeStepWizardActivity.this).getString("security_email", "");
		if (securityEmail.equals(security_email)) {
			wizardViewPager.setCurrentItem(ResetPasswordWizardPagerAdapter.STEP_3_GESTURE_PASSWORD);
		}
	}

	/**
	 * Pages are held in a fixed list built in each subclass constructor, so getItem returns the
	 * same fragment instances that the activity calls into, restored ones included.
	 */
	abstract static class AbstractWizardPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Declared as ? super Fragment, so getItem casts each entry back to Fragment. Subclasses
		 * add pages in display order, and that order sets each page's index.
		 */
		protected List<? super Fragment> mPagers;

		AbstractWizardPagerAdapter(FragmentManager fm) {
			super(fm);
			mPagers = new ArrayList<Fragment>();
		}

		@Override
		public int getCount() {
			return (mPagers != null ? mPagers.size() : 0);
		}

		@Override
		public Fragment getItem(int position) {
			// No bounds check is made here; a position outside the list makes List.get throw.
			return (Fragment) (mPagers != null ? mPagers.get(position) : null);
		}

		// After a recreation the pager shows the pages the fragment manager restored under its
		// tags, so those are set up and called instead of new ones.
		static Fragment restored(FragmentManager fm, int position, Fragment page) {
			// The tag follows FragmentPagerAdapter's own naming: pager id plus item id, and the
			// item id equals the position because getItemId is not overridden. Changing the pager
			// id or the item ids would stop restored pages from being found.
			Fragment fragment = fm.findFragmentByTag("android:switcher:" + R.id.wizard_pager + ":" + position);
			return fragment != null ? fragment : page;
		}
	}

	/**
	 * Step constants give the page indexes the activity compares against getCurrentItem. Only the
	 * two password pages are built, so they are pages 0 and 1.
	 */
	public static class ResetPasswordWizardPagerAdapter extends AbstractWizardPagerAdapter {
		public static final int STEP_1_CHECK_SECURITY_ANSWER = 0;
		public static final int STEP_2_CHECK_SECURITY_EMAIL = 1;
		public static final int STEP_3_GESTURE_PASSWORD = 0;
		public static final int STEP_4_NUMBER_PASSWORD = 1;

		ResetPasswordWizardPagerAdapter(FragmentManager fm) {
			super(fm);
			// The setters below run on the fragment whether it was restored or newly made, so a
			// restored page gets its prompt and keypad type set again.
			WizardPasswordStepFragment wizardGesturePasswordStep = (WizardPasswordStepFragment) restored(fm, STEP_3_GESTURE_PASSWORD, new WizardPasswordStepFragment());
			wizardGesturePasswordStep.setPrompt(R.string.applock_first_pattern);

			wizardGesturePasswordStep.setKeypadType(PasswordKeypad.GESTURE_KEYPAD);
			// Change and reset pages hide the wizard indicator; the startup adapter never sets its
			// visibility.
			wizardGesturePasswordStep.setWizardIndicatorVisibility(View.GONE);

			WizardPasswordStepFragment wizardNumberPasswordStepFragment = (WizardPasswordStepFragment) restored(fm, STEP_4_NUMBER_PASSWORD, new WizardPasswordStepFragment());
			// The PIN page opens on the new-PIN prompt; onBackPressed later switches it to the
			// first-PIN prompt when it drops a held PIN.
			wizardNumberPasswordStepFragment.setPrompt(R.string.applock_new_pin);
			wizardNumberPasswordStepFragment.setKeypadType(PasswordKeypad.NUMBER_KEYPAD);
			wizardNumberPasswordStepFragment.setWizardIndicatorVisibility(View.GONE);

			mPagers.add(wizardGesturePasswordStep);
			mPagers.add(wizardNumberPasswordStepFragment);
		}
	}

	public static class ChangePasswordWizardPagerAdapter extends AbstractWizardPagerAdapter {
		public static final int STEP_1_GESTURE_PASSWORD = 0;
		public static final int STEP_2_NUMBER_PASSWORD = 1;

		ChangePasswordWizardPagerAdapter(FragmentManager fm) {
			super(fm);
			WizardPasswordStepFragment wizardGesturePasswordStep = (WizardPasswordStepFragment) restored(fm, STEP_1_GESTURE_PASSWORD, new WizardPasswordStepFragment());
			wizardGesturePasswordStep.setPrompt(R.string.applock_first_pattern);

			wizardGesturePasswordStep.setKeypadType(PasswordKeypad.GESTURE_KEYPAD);
			wizardGesturePasswordStep.setWizardIndicatorVisibility(View.GONE);

			WizardPasswordStepFragment wizardNumberPasswordStepFragment = (WizardPasswordStepFragment) restored(fm, STEP_2_NUMBER_PASSWORD, new WizardPasswordStepFragment());
			wizardNumberPasswordStepFragment.setPrompt(R.string.applock_new_pin);
			wizardNumberPasswordStepFragment.setKeypadType(PasswordKeypad.NUMBER_KEYPAD);
			wizardNumberPasswordStepFragment.setWizardIndicatorVisibility(View.GONE);

			mPagers.add(wizardGesturePasswordStep);
			mPagers.add(wizardNumberPasswordStepFragment);
		}
	}

	public static class StartupWizardPagerAdapter extends AbstractWizardPagerAdapter {
		public static final int STEP_1_GESTURE_PASSWORD = 0;
		public static final int STEP_2_NUMBER_PASSWORD = 1;
		public static final int STEP_3_SECURITY_QUESTION = 2;

		StartupWizardPagerAdapter(FragmentManager fm) {
			super(fm);
			WizardPasswordStepFragment wizardGesturePasswordStep = (WizardPasswordStepFragment) restored(fm, STEP_1_GESTURE_PASSWORD, new WizardPasswordStepFragment());
			// Only startup pages receive a step index, and each index matches the page's position
			// in the list.
			wizardGesturePasswordStep.setStep(STEP_1_GESTURE_PASSWORD);
			wizardGesturePasswordStep.setPrompt(R.string.applock_first_pattern);
			wizardGesturePasswordStep.setKeypadType(PasswordKeypad.GESTURE_KEYPAD);

			WizardPasswordStepFragment wizardNumberPasswordStepFragment = (WizardPasswordStepFragment) restored(fm, STEP_2_NUMBER_PASSWORD, new WizardPasswordStepFragment());
			wizardNumberPasswordStepFragment.setPrompt(R.string.applock_new_pin);
			wizardNumberPasswordStepFragment.setStep(STEP_2_NUMBER_PASSWORD);
			wizardNumberPasswordStepFragment.setKeypadType(PasswordKeypad.NUMBER_KEYPAD);

			// A restored fragment found under this tag must be a
			// WizardSecurityQuestionStepFragment, or the cast throws ClassCastException.
			WizardSecurityQuestionStepFragment wizardSecurityQuestionStepFragment = (WizardSecurityQuestionStepFragment) restored(fm, STEP_3_SECURITY_QUESTION, new WizardSecurityQuestionStepFragment());
			wizardSecurityQuestionStepFragment.setStep(STEP_3_SECURITY_QUESTION);

			mPagers.add(wizardGesturePasswordStep);
			mPagers.add(wizardNumberPasswordStepFragment);
			mPagers.add(wizardSecurityQuestionStepFragment);
		}

		/**
		 * Repeats the base implementation, so the page count and page lookup behave the same as in
		 * the other adapters.
		 */
		@Override
		public int getCount() {
			return (mPagers != null ? mPagers.size() : 0);
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) (mPagers != null ? mPagers.get(position) : null);
		}
	}
}
