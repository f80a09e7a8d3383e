/*
 * Shows a numeric password keypad as the fragment's whole layout and links it to the host activity
 * for validation and to an optional touch-start listener. The fragment registers itself as the
 * keypad's number listener, so number-start events reach onNumberStart and are passed on. On a
 * wrong password the keypad shakes, key input is blocked during the animation, and the typed entry
 * is cleared when the animation ends.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.WrongPasswordCallback;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnTouchStartListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidatePasswordListener;
import com.brivanix.antivitus.antivitusapplication.view.PasswordKeypadView;

public class LockScreenNumberFragment extends LockFragment implements WrongPasswordCallback, PasswordKeypadView.OnNumberListener{

    private PasswordKeypadView mPasswordKeypadView;
    private OnTouchStartListener mOnTouchStartListener;
    private int mNormalColorResourceId;
    private int mHighlightColorResourceId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPasswordKeypadView = new PasswordKeypadView(getActivity());
        Activity ac = getActivity();
        // Set only when the hosting activity implements the listener interface.
        if (ac instanceof OnValidatePasswordListener) {
            mPasswordKeypadView.setOnValidatePasswordListener((OnValidatePasswordListener) ac);
        }
        mPasswordKeypadView.setOnNumberListener(this);

        // A missing white_theme argument reads as false, which leaves the keypad's own colours in
        // place.
        if (getArguments() != null) {
            boolean isWhite = getArguments().getBoolean("white_theme");
            if (isWhite) {
                setWhiteTheme();
            }
        }
        return mPasswordKeypadView;
    }

    @Override
    public void setWhiteTheme() {
        // Uses mPasswordKeypadView directly, so it needs onCreateView to have run. It makes the
        // background transparent and turns the text and the delete icon white.
        mPasswordKeypadView.setLLBack(getResources().getColor(android.R.color.transparent));
        mPasswordKeypadView.setTextColor(getResources().getColor(R.color.applock_white));
        mPasswordKeypadView.setDeleteImageViewColor(getResources().getColor(R.color.applock_white));
    }

    public void setOnTouchStartListener(OnTouchStartListener listener) {
        mOnTouchStartListener = listener;
    }

    public OnTouchStartListener getOnTouchStartListener() {
        return mOnTouchStartListener;
    }

    @Override
    public void onWrongPassword() {
        final Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        // Key input is switched off when the shake starts and back on when it ends, and only then
        // is the entry cleared, so the reset follows the animation.
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mPasswordKeypadView.enableKeyType(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPasswordKeypadView.enableKeyType(true);
                clearPassword();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPasswordKeypadView.startAnimation(shakeAnimation);
    }

    /**
     * Passes the call to the keypad's clear; this is also the step the shake runs when it ends.
     */
    public void clearPassword() {
        mPasswordKeypadView.clear();
    }

    @Override
    public void onNumberStart() {
        if (mOnTouchStartListener != null) {
            mOnTouchStartListener.onTouchStart();
        }
    }
}
