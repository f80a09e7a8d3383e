/*
 * Runs the optional security-email step of the setup wizard. On every onStart it wires the field
 * and the finish button, then checks the GET_ACCOUNTS permission; once that permission is held, it
 * fills the field with the first device account name that looks like an email. The finish button
 * accepts a valid address, or for an empty field asks through a dialog whether to skip. Either way
 * the hosting StartUp activity gets onStepFinish, and getSecurityEmail then returns the address or
 * null. Invalid text only sets an error on the field, which the next edit removes.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.fragment.startup;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.StartUp;

public class SecurityEmailFragment extends Fragment implements WizardStep {

    private static final String GA_SCREEN_NAME = "安全邮件引导";
    private EditText mEmailView;
    private Button mFinishButton;
    /**
     * Set only when the step finishes: the entered address, or null when the user skipped through
     * the dialog.
     */
    private String mEmailText;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to pick out this
     * permission's answer.
     */
    public static final int GRT_ACCOUNT_REQ_CODE =  123;

    public SecurityEmailFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_security_email, container, false);

        mEmailView = (EditText) rootView.findViewById(R.id.security_email);
        mFinishButton = (Button) rootView.findViewById(R.id.security_next);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set here rather than in onCreateView, so they are set again each time the
        // fragment starts.
        initEmailView();
        initFinishButton();
        mFinishButton.setEnabled(true);
        mFinishButton.requestFocus();
        // If the permission is already held, this fills the field right away and replaces whatever
        // text it had.
        requestPermission();
    }


    public void requestPermission(){
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Both branches make the same request. The rationale branch, which Android takes after
            // the user has already denied once, adds a toast.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.GET_ACCOUNTS)) {
                // The fragment's own requestPermissions is used so the answer comes back to this
                // fragment's onRequestPermissionsResult.
                requestPermissions(
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        GRT_ACCOUNT_REQ_CODE);
                Toast.makeText(getActivity(), R.string.applock_auto_email, Toast.LENGTH_SHORT).show();
            } else {

                requestPermissions(
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        GRT_ACCOUNT_REQ_CODE);
            }
        } else{
            setAutoEmail();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GRT_ACCOUNT_REQ_CODE:
                // An empty grantResults, as when the request is interrupted, falls to the denial
                // branch.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAutoEmail();

                } else {
                    // Permission Denied
                    Toast.makeText(getActivity(), R.string.applock_un_auto_email, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }
    }



    public void setAutoEmail(){
        try{
            AccountManager accountManager = AccountManager.get(getActivity());
            Account[] account = accountManager.getAccounts();
            // Stops at the first account whose name matches the email pattern. If none matches,
            // the field is left unchanged.
            for (int i = 0 ; i < account.length ; i++) {
                if(Patterns.EMAIL_ADDRESS.matcher(account[i].name).matches()){
                    mEmailView.setText(account[i].name);
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initEmailView() {
        mEmailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty and valid text both just hide the keyboard; only invalid text sets an
                // error.
                String email = v.getText().toString();
                if(email.isEmpty()){
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEmailView.getWindowToken(), 0);
                }else if(Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEmailView.getWindowToken(), 0);
                }else{
                    mEmailView.setError(getResources().getString(R.string.applock_error_invalid_email));

                }
                // Returning true consumes every editor action, whichever branch ran.
                return true;
            }
        });
        mEmailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error set by the editor action or the finish button.
                mEmailView.setError(null);
            }
        });
    }

    private void initFinishButton() {
        mFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();

                String email = mEmailView.getText().toString();
                // An empty field is not rejected; it opens the dialog that lets the user finish
                // without an email.
                if(email.isEmpty()){
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEmailView.getWindowToken(), 0);
                    createTipDialog().show();
                }else if(Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEmailView.getWindowToken(), 0);
                    // The address is stored and the step finished only when the host is a StartUp
                    // activity; otherwise the click just hides the keyboard.
                    if(activity instanceof StartUp){
                        mEmailText = mEmailView.getText().toString();
                        ((StartUp)activity).onStepFinish(SecurityEmailFragment.this);
                    }
                }else{
                    mEmailView.setError(getResources().getString(R.string.applock_error_invalid_email));
                }
            }
        });
    }

    private Dialog createTipDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.applock_notice);
        builder.setMessage(R.string.applock_notice_content);
        builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(getActivity() instanceof StartUp){
                    // Skipping sets mEmailText to null, so getSecurityEmail returns null even if
                    // an address was stored earlier.
                    mEmailText = null;
                    ((StartUp)getActivity()).onStepFinish(SecurityEmailFragment.this);
                }
            }
        });
        builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // With cancel disabled, back presses and outside touches leave the dialog open, so only
        // its two buttons close it.
        builder.setCancelable(false);
        return builder.create();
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

    @Override
    public void onResume() {
        super.onResume();
    }

    public String getSecurityEmail(){
        return mEmailText;
    }



}
