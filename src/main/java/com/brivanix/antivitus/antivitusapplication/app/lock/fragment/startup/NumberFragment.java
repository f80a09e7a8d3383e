/*
 * Runs the numeric-PIN step of a setup wizard. The PasswordKeypadView reports each finished entry
 * to onValidatePassword and each fresh start to onNumberStart. The first entry is held in
 * mPassword, and the second must equal it: on a match the value moves to mConfirmPassword,
 * mPassword resets to null, and a hosting StartUp activity is told the step is finished. A
 * mismatch keeps mPassword and shakes the keypad, so the next entry is again checked against the
 * first. The switch button swaps this fragment for PatternFragment in the same container.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.StartUp;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidatePasswordListener;
import com.brivanix.antivitus.antivitusapplication.view.PasswordKeypadView;

public class NumberFragment extends Fragment implements PasswordStep, OnValidatePasswordListener, PasswordKeypadView.OnNumberListener {

    private static final String GA_SCREEN_NAME = "数字引导";
    private PasswordKeypadView mPasswordView;
    private TextView mPromptView;
    private Button mResetPasswordButton;
    private Button mSwitchPasswordButton;

    private ImageView mFirstImageView;
    private ImageView mSecondImageView;
    private ImageView mThreeImageView;
    /**
     * First PIN of the pair. Null means the next entry is the first one; non-null means the next
     * entry is the confirmation.
     */
    private String mPassword;
    /**
     * Set only after two matching entries. The reset button does not clear it, so getPasswrod
     * keeps the last confirmed value.
     */
    private String mConfirmPassword;

    public NumberFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_number, container, false);

        mPasswordView = (PasswordKeypadView) rootView.findViewById(R.id.password_view);
        mPromptView = (TextView) rootView.findViewById(R.id.password_prompt);
        mResetPasswordButton = (Button) rootView.findViewById(R.id.reset_password);
        mSwitchPasswordButton = (Button) rootView.findViewById(R.id.switch_password);

        mFirstImageView = (ImageView) rootView.findViewById(R.id.imgv_first);
        mSecondImageView = (ImageView) rootView.findViewById(R.id.imgv_second);
        mThreeImageView = (ImageView) rootView.findViewById(R.id.imgv_three);

        // The init calls use the fields found above, so they must come after the findViewById
        // calls.
        initPasswordView();
        initPromptView();
        initResetPasswordButton();
        initSwitchPasswordButton();

        return rootView;
    }

    @Override
    public String getPasswrod() {
        // Null until a confirmation has matched the first entry.
        return mConfirmPassword;
    }

    @Override
    public void setTitle(@StringRes int resource) {
        // Replaces any previous arguments with a Bundle holding only the title.
        Bundle arguments = new Bundle();
        arguments.putInt(WizardStep.TITLE_ARGUMENT,resource);
        setArguments(arguments);
    }

    @Override
    public int getTitle() {
        // Throws if setTitle was never called, because getArguments() is then null.
        return getArguments().getInt(WizardStep.TITLE_ARGUMENT);
    }

    private void initPasswordView() {
        mPasswordView.setOnValidatePasswordListener(this);
        mPasswordView.setOnNumberListener(this);
    }

    @Override
    public void onValidatePassword(final String password) {
        // Example: entering 1234 stores it here and asks for confirmation. Entering 1234 again
        // takes the equals branch, while 1243 takes the error branch and leaves 1234 stored.
        if (mPassword == null) {
            mPassword = password;
            mFirstImageView.setSelected(false);
            mSecondImageView.setSelected(false);
            mThreeImageView.setSelected(true);
            // Clearing is posted to the root view's queue to run 200 ms later, rather than done at
            // once.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPasswordView.clear();
                }
            },200);

            mPromptView.setText(R.string.applock_confirm_pin);
        } else if (mPassword.equals(password)) {
            // Puts the prompt and indicators back to the first-entry state, to match mPassword
            // being reset just below.
            initPromptView();

            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPasswordView.clear();
                }
            },200);
            // Dropping the first entry before notifying the activity means any later entry starts
            // a new pair.
            mPassword = null;
            mConfirmPassword = password;
            final  Activity activity = getActivity();
            if(activity instanceof StartUp){
                ((StartUp)activity).onStepFinish(this);
            }
        } else {
            // This error text stays until onNumberStart replaces it when the user starts typing
            // again.
            mPromptView.setText(R.string.applock_error_wrong_pin);
            wrong();
        }


    }

    private void initPromptView() {
        mFirstImageView.setSelected(false);
        mSecondImageView.setSelected(true);
        mThreeImageView.setSelected(true);
        mPromptView.setText(R.string.applock_first_pin);
    }


    public void wrong() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Key entry is blocked while the shake plays; the end callback re-enables it and
                // empties the keypad for the next try.
                mPasswordView.enableKeyType(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPasswordView.enableKeyType(true);
                mPasswordView.clear();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mPasswordView.startAnimation(shake);

    }


    private void initResetPasswordButton() {
        mResetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to the first-entry prompt and dropping mPassword makes the next entry
                // count as the first PIN again.
                initPromptView();
                mPasswordView.clear();
                mPassword = null;
            }
        });
    }

    private void initSwitchPasswordButton() {
       mSwitchPasswordButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               PatternFragment fragment  = new PatternFragment();
               fragment.setTitle(R.string.applock_wizard_step_1);
               // Any first entry held here is lost with this fragment. commitAllowingStateLoss
               // lets the swap go through even after the activity has saved its state.
               getFragmentManager().beginTransaction().replace(R.id.container,fragment).commitAllowingStateLoss();
           }
       });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNumberStart() {
        // Picks the prompt from mPassword, which also overwrites an earlier error message once
        // typing resumes.
        if (mPassword == null) {
            mPromptView.setText(R.string.applock_first_pin);
        } else {
            mPromptView.setText(R.string.applock_confirm_pin);
        }
    }


}
