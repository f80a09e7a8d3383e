/*
 * Runs the pattern-drawing step of the setup wizard in the same two-entry way as NumberFragment,
 * but fed by LockPatternView. Each finished drawing arrives as a string in onValidatePassword, and
 * strings shorter than four characters are rejected outright. The first accepted drawing is held
 * in mPassword; a matching second one is stored in mConfirmPassword before a hosting StartUp
 * activity is notified. A mismatch or a too-short drawing shakes the view and shows it in Wrong
 * display mode. The switch button swaps this fragment for NumberFragment in the same container.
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
import com.brivanix.antivitus.antivitusapplication.app.lock.view.LockPatternView;

import java.util.List;

public class PatternFragment extends Fragment implements PasswordStep, OnValidatePasswordListener {

    private static final String GA_SCREEN_NAME = "手势引导";
    private LockPatternView mPasswordView;
    private TextView mPromptView;
    private Button mResetPasswordButton;
    private Button mSwitchPasswordButton;

    private ImageView mFirstImageView;
    private ImageView mSecondImageView;
    private ImageView mThreeImageView;
    private String mPassword;
    private String mConfirmPassword;

    public PatternFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pattern, container, false);

        mPasswordView = (LockPatternView) rootView.findViewById(R.id.password_view);
        // Normal and highlight colours both come from normal_color, so the two states share one
        // colour.
        mPasswordView.setNormalColor(getResources().getColor(R.color.normal_color));
        mPasswordView.setHightlightColor(getResources().getColor(R.color.normal_color));
        mPromptView = (TextView) rootView.findViewById(R.id.password_prompt);
        mResetPasswordButton = (Button) rootView.findViewById(R.id.reset_password);
        mSwitchPasswordButton = (Button) rootView.findViewById(R.id.switch_password);

        mFirstImageView = (ImageView) rootView.findViewById(R.id.imgv_first);
        mSecondImageView = (ImageView) rootView.findViewById(R.id.imgv_second);
        mThreeImageView = (ImageView) rootView.findViewById(R.id.imgv_three);

        // These init calls use the views looked up above, so they must follow them.
        initPasswordView();
        initPromptView();
        initResetPasswordButton();
        initSwitchPasswordButton();

        return rootView;
    }


    @Override
    public void setTitle(@StringRes int resource) {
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
        mPasswordView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Shown as soon as drawing begins, replacing any earlier prompt or error text.
                mPromptView.setText(R.string.applock_release_finger);
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            }
        });
    }

    @Override
    public void onValidatePassword(final String pattern) {

        // The length check comes first, so a short drawing never touches mPassword. For example, a
        // 3-character first attempt leaves mPassword null, and the next drawing is still treated
        // as the first.
        if(pattern.length()<4){
            wrong();
            mPromptView.setText(R.string.applock_error_at_least_4);
        }else{

            if(mPassword==null){
                mPassword = pattern;
                // Unlike NumberFragment, the view is cleared at once here rather than after a
                // delay.
                mPasswordView.clear();
                mPromptView.setText(R.string.applock_confirm_pattern);
                mFirstImageView.setSelected(false);
                mSecondImageView.setSelected(false);
                mThreeImageView.setSelected(true);
            }else if(mPassword.equals(pattern)){
                initPromptView();
                mPasswordView.clear();
                // Resetting mPassword before notifying the activity means a later drawing starts a
                // new pair.
                mPassword = null;
                mConfirmPassword = pattern;
                final  Activity activity = getActivity();
                if(activity instanceof StartUp){
                    ((StartUp)activity).onStepFinish(this);
                }
            }else{
                wrong();
                mPromptView.setText(R.string.applock_try_again);
            }
        }


    }

    private void initPromptView() {
        mPromptView.setText(R.string.applock_first_pattern);
        mFirstImageView.setSelected(false);
        mSecondImageView.setSelected(true);
        mThreeImageView.setSelected(true);
    }

    public void wrong() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabling the view blocks new drawings during the shake; the end callback
                // re-enables it and clears the pattern for the next try.
                mPasswordView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPasswordView.setEnabled(true);
                mPasswordView.clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mPasswordView.startAnimation(shake);
        // Wrong mode is applied as the shake starts, and the drawing itself is cleared only when
        // the animation ends.
        mPasswordView.setDisplayMode(LockPatternView.DisplayMode.Wrong);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getPasswrod() {
        // Null until a second drawing has matched the first. The reset button does not clear it.
        return mConfirmPassword;
    }


    private void initResetPasswordButton() {
        mResetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the first-drawing prompt and drops mPassword, so the next drawing
                // counts as the first again.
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
                NumberFragment fragment  = new NumberFragment();
                fragment.setTitle(R.string.applock_wizard_step_1);
                // The new NumberFragment gets the same step title, and the held first drawing is
                // lost with this fragment. commitAllowingStateLoss lets the swap proceed even
                // after state has been saved.
                getFragmentManager().beginTransaction().replace(R.id.container,fragment).commitAllowingStateLoss();
            }
        });
    }

}
