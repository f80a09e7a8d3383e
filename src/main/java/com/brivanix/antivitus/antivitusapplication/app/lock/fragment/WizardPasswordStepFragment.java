/*
 * Hosts one lock-screen keypad inside a start-up wizard step and relays events between that keypad
 * and the wizard. The keypad is either the gesture fragment or the number fragment. The public
 * setters store the step, keypad type, prompt resource and indicator visibility, and apply them at
 * once only when the root view exists; otherwise onCreateView applies them after inflating. The
 * keypad child sits in a container whose id is replaced by a new generated id each time the view
 * is created. Every later lookup of the child goes through that id via the fragment manager.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.PasswordKeypad;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.WizardStepCallback;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.WrongPasswordCallback;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnTouchStartListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.view.StartUpWizardIndicatorView;

import java.util.concurrent.atomic.AtomicInteger;

public class WizardPasswordStepFragment extends Fragment implements WizardStepCallback,
        OnTouchStartListener, WrongPasswordCallback {
    // 1 selects the gesture keypad, anything else the number keypad
    private int mKeypadType = PasswordKeypad.GESTURE_KEYPAD;
    /**
     * String resource id for the prompt; it stays 0 until set, and setPrompt() skips any value
     * that is not above 0, so the layout's own text remains.
     */
    private int mPromptStringResourceId;
    /**
     * Generated id given to the keypad container so the fragment manager can find the keypad
     * child; it is assigned anew on each onCreateView.
     */
    private int mPasswordContainerId;
    private View mRootView;
    private int mStep;
    /**
     * Defaults to 0, which is View.VISIBLE, and is applied to the indicator unchanged.
     */
    private int mWizardIndicatorVisibility;
    /**
     * Counter for the fallback id generator, shared by every instance in the process and starting
     * at 1.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Returns the current counter value and advances it with compareAndSet, retrying whenever
     * another thread moved it first. Example: with the counter at 0x00FFFFFF the call returns
     * 0x00FFFFFF and stores 1.
     */
    private static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the
            // range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.wizard_password_step_layout, container, false);
        setStep();
        // Newer platforms supply View.generateViewId(); on Jelly Bean and older the local counter
        // is used instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mPasswordContainerId = View.generateViewId();
        } else {
            mPasswordContainerId = generateViewId();
        }
        // The container must get its new id before setKeypadType() runs, because the replace
        // transaction targets mPasswordContainerId.
        mRootView.findViewById(R.id.password_container).setId(mPasswordContainerId);
        mRootView.findViewById(R.id.wizard_indicator).setVisibility(mWizardIndicatorVisibility);
        setKeypadType();
        setPrompt();
        return mRootView;
    }

    @Override
    public void setStep(int step) {
        mStep = step;
        if (mRootView != null) {
            setStep();
        }
    }

    private void setStep() {
        StartUpWizardIndicatorView indicatorView = (StartUpWizardIndicatorView)mRootView.findViewById(R.id.wizard_indicator);
        // Only steps from 0 up to one below applock_max_step_length reach the indicator; with a
        // maximum of 3, for example, a step of 3 or -1 leaves it unchanged.
        if (mStep >=0 && mStep < getResources().getInteger(R.integer.applock_max_step_length)) {
            indicatorView.setCurrentStep(mStep);
        }
    }

    public void setKeypadType(int keypadType) {
        mKeypadType = keypadType;
        if (mRootView != null) {
            setKeypadType();
        }
    }

    /**
     * Creates a new keypad fragment on each call, registers this fragment for its touch-start
     * events and swaps it into the container, replacing any earlier keypad. While the fragment
     * manager is null nothing is swapped in. commitAllowingStateLoss lets the commit go through
     * even after state has been saved, but the change may then not survive a restore.
     */
    private void setKeypadType() {
        Fragment fragment;
        if (mKeypadType == PasswordKeypad.GESTURE_KEYPAD) {
            LockScreenGestureFragment lockScreenGestureFragment = new LockScreenGestureFragment();
            lockScreenGestureFragment.setOnTouchStartListener(this);
            fragment = lockScreenGestureFragment;
        } else {
            LockScreenNumberFragment lockScreenNumberFragment = new LockScreenNumberFragment();
            lockScreenNumberFragment.setOnTouchStartListener(this);
            fragment = lockScreenNumberFragment;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(mPasswordContainerId, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public int getKeypadType() {
        return mKeypadType;
    }

    public void setPrompt(int resId) {
        mPromptStringResourceId = resId;
        if (mRootView != null) {
            setPrompt();
        }
    }

    private void setPrompt() {
        if (mRootView != null && mPromptStringResourceId > 0) {
            ((TextView)mRootView.findViewById(R.id.password_prompt)).setText(mPromptStringResourceId);
        }
    }

    @Override
    public void onTouchStart() {
        // A gesture draw shows the release-finger hint; for the number keypad the stored prompt is
        // put back instead.
        if (mKeypadType == PasswordKeypad.GESTURE_KEYPAD) {
            ((TextView) mRootView.findViewById(R.id.password_prompt)).setText(R.string.applock_release_finger);
        } else {
            setPrompt();
        }
    }

    @Override
    public void onWrongPassword() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Relays the error to whichever keypad currently sits in the container, if that keypad
            // handles wrong passwords; otherwise the error is dropped.
            Fragment fragment = fragmentManager.findFragmentById(mPasswordContainerId);
            if (fragment instanceof WrongPasswordCallback) {
                ((WrongPasswordCallback) fragment).onWrongPassword();
            }
        }
    }

    public void clearPassword() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentById(mPasswordContainerId);
            // Each keypad type has its own clear method, so the child's class decides which call
            // is made; an empty container does nothing.
            if (fragment instanceof LockScreenGestureFragment) {
                ((LockScreenGestureFragment) fragment).clearPattern();
            } else if (fragment instanceof LockScreenNumberFragment) {
                ((LockScreenNumberFragment) fragment).clearPassword();
            }
        }
    }

    public void setWizardIndicatorVisibility(int visibility) {
        mWizardIndicatorVisibility = visibility;
        if (mRootView != null) {
            mRootView.findViewById(R.id.wizard_indicator).setVisibility(mWizardIndicatorVisibility);
        }
    }
}
