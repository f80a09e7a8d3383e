/*
 * Final wizard step that collects a security email and, once the email passes its checks, tells
 * the hosting activity the wizard is done. Blank input is caught in three places: when the field
 * loses focus, in a text watcher that keeps Finish enabled only for non-blank text, and on the
 * Finish click. The click also matches the text against Patterns.EMAIL_ADDRESS. Each failure shows
 * a Snackbar and disables Finish, while success calls onWizardFinish with this fragment. The step
 * and indicator setters store their values and apply them at once only if the view exists.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.WizardStepCallback;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnWizardFinishListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.view.StartUpWizardIndicatorView;

public class WizardSecurityQuestionStepFragment extends Fragment implements WizardStepCallback {


    private View mRootView;
    private int mStep;
    private int mWizardIndicatorVisibility;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.security_settings_layout, container, false);
        setStep();
        mRootView.findViewById(R.id.wizard_indicator).setVisibility(mWizardIndicatorVisibility);
        final EditText securityEmailEditText = (EditText) mRootView.findViewById(R.id.security_email);
        final Button finishButton = (Button) mRootView.findViewById(R.id.wizard_finish);
        // Focus handler that, when the field loses focus, writes the trimmed text back into it, so
        // " abc " becomes "abc".
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v instanceof EditText) {
                    EditText editText = (EditText) v;
                    String editTextValue = editText.getText().toString().trim();
                    if (!hasFocus) {
                        // This setText fires ValidationWatcher, which clears any error and sets
                        // Finish from the trimmed text before the checks below run.
                        editText.setText(editTextValue);
                        String securityEmail = securityEmailEditText.getText().toString().trim();
                        // A blank email shows the empty-input message, built by formatting
                        // applock_error_empyt_input with the field's name, and disables Finish.
                        if (editTextValue.isEmpty()) {
                            if (editText == securityEmailEditText){
                                Resources resources = getResources();
                                Snackbar.make(v, String.format(resources.getString(R.string.applock_error_empyt_input), resources.getString(R.string.applock_security_email)), Snackbar.LENGTH_SHORT).show();
                                finishButton.setEnabled(false);
                                finishButton.setEnabled(false);
                            }
                        } else {
                            // Any non-blank value enables Finish here, because the email format is
                            // checked only on click.
                            if (!securityEmail.isEmpty()) {
                                finishButton.setEnabled(true);
                            }
                        }
                    }
                }
            }
        };
        securityEmailEditText.setOnFocusChangeListener(onFocusChangeListener);
        // Local watcher that clears the field's error as soon as the text changes and enables
        // Finish only for text that is non-blank after trimming; three spaces, for example, leave
        // it disabled.
        class ValidationWatcher implements TextWatcher {
            private EditText mEditText;

            ValidationWatcher(EditText editText) {
                mEditText = editText;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String securityEmail = securityEmailEditText.getText().toString().trim();
                finishButton.setEnabled(!securityEmail.isEmpty());
            }
        }
        securityEmailEditText.addTextChangedListener(new ValidationWatcher(securityEmailEditText));
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String securityEmail = securityEmailEditText.getText().toString().trim();
                Resources resources = getResources();
                // When the text is empty after trimming, the message goes onto the field as an
                // error and into a Snackbar, and Finish stays disabled until an edit re-enables
                // it.
                if (securityEmail.isEmpty()) {
                    String info = String.format(resources.getString(R.string.applock_error_empyt_input), resources.getString(R.string.applock_security_email));
                    securityEmailEditText.setError(info);
                    Snackbar.make(v, info, Snackbar.LENGTH_SHORT).show();
                    finishButton.setEnabled(false);
                    return;
                }
                // The trimmed text must match the platform email pattern; a value with no @ fails
                // here, marks the field with an error and disables Finish.
                if (!Patterns.EMAIL_ADDRESS.matcher(securityEmail).matches()) {
                    Snackbar.make(v, getResources().getString(R.string.applock_error_invalid_email), Snackbar.LENGTH_SHORT).show();
                    securityEmailEditText.setError(getResources().getString(R.string.applock_error_invalid_email));
                    finishButton.setEnabled(false);
                    return;
                }
                if (!securityEmail.isEmpty()) {
                    // Without an activity that implements OnWizardFinishListener, a valid click
                    // has no effect.
                    Activity activity = getActivity();
                    if (activity instanceof OnWizardFinishListener) {
                        ((OnWizardFinishListener) activity).onWizardFinish(WizardSecurityQuestionStepFragment.this);
                    }
                }
            }
        });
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
        // The indicator changes only for steps from 0 to one below applock_max_step_length.
        if (mStep >=0 && mStep < getResources().getInteger(R.integer.applock_max_step_length)) {
            indicatorView.setCurrentStep(mStep);
        }
    }

    /**
     * On a live view any value other than View.VISIBLE is applied as View.GONE, so View.INVISIBLE
     * also removes the indicator from layout; onCreateView applies the stored value as it is.
     */
    public void setWizardIndicatorVisibility(int visibility) {
        mWizardIndicatorVisibility = visibility;
        if (mRootView != null) {
            mRootView.findViewById(R.id.wizard_indicator).setVisibility(
                    (mWizardIndicatorVisibility == View.VISIBLE) ? View
                            .VISIBLE : View.GONE);
        }
    }
}
