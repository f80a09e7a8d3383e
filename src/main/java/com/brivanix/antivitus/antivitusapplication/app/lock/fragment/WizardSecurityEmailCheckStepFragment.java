/*
 * Wizard step that asks for the security email and hands the typed text to the hosting activity
 * for checking. The Next button is enabled only while the field holds text. A focus listener and a
 * text watcher keep that state current. A mismatch comes back through onWrongSecurityAnswer, which
 * shows a short Snackbar.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.WizardStepCallback;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.WrongSecurityAnswerCallback;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidateSecurityEmailListener;

public class WizardSecurityEmailCheckStepFragment extends Fragment implements WizardStepCallback,
        WrongSecurityAnswerCallback {


    private View mRootView;
    private int mStep;
    private int mWizardIndicatorVisibility;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.security_email_check_layout, container, false);
        setStep();
        final EditText securityEmailEditText = (EditText) mRootView.findViewById(R.id.security_email);
        final Button nextButton = (Button) mRootView.findViewById(R.id.security_next);
        securityEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Re-checks the field when it loses focus, so the button state matches the text
                // even without an edit event.
                if (!hasFocus) {
                    String securityEmail = securityEmailEditText.getText().toString();
                    nextButton.setEnabled(!securityEmail.isEmpty());
                }
            }
        });
        securityEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: deleting the last character disables Next, and typing any
                // character, even a space, enables it.
                nextButton.setEnabled(!s.toString().isEmpty());
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is passed untrimmed, so surrounding spaces reach the activity; if the
                // activity does not implement OnValidateSecurityEmailListener the click does
                // nothing.
                EditText securityEmailEditText = (EditText) mRootView.findViewById(R.id.security_email);
                String securityEmail = securityEmailEditText.getText().toString();
                Activity activity = getActivity();
                if (activity instanceof OnValidateSecurityEmailListener) {
                    ((OnValidateSecurityEmailListener) activity).onValidateSecurityEmail(securityEmail);
                }
            }
        });
        return mRootView;
    }

    @Override
    public void setStep(int step) {
    }

    private void setStep() {
    }

    @Override
    public void onWrongSecurityAnswer() {
        // Anchored on getView(), which is the root view returned by onCreateView, so the view must
        // exist when this is called.
        Snackbar.make(getView(), R.string.applock_error_wrong_security_email, Snackbar.LENGTH_SHORT).show();
    }

    public void setWizardIndicatorVisibility(int visibility) {
    }
}
