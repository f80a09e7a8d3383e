/*
 * Shows a pattern lock view as the fragment's whole layout, sized 280 by 280 dp. Colours chosen
 * before the view exists are kept in fields and applied in onCreateView. The host activity gets
 * validation results if it implements OnValidatePasswordListener, and a registered
 * OnTouchStartListener hears when drawing begins. On a wrong password the view shakes, stays
 * disabled during the animation and is cleared when it ends.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.WrongPasswordCallback;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnTouchStartListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidatePasswordListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.view.LockPatternView;

import java.util.List;

public class LockScreenGestureFragment extends LockFragment implements WrongPasswordCallback {

    private LockPatternView mLockPatternView;
    private OnTouchStartListener mOnTouchStartListener;
    /**
     * Cached colour resource ids that last until the view is built; 0 means none was chosen, so
     * the view keeps its own colours.
     */
    private int mNormalColorResourceId;
    private int mHightlightColorResourceId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLockPatternView = new LockPatternView(getActivity());
        if(mNormalColorResourceId != 0){
            mLockPatternView.setNormalColorResourceId(mNormalColorResourceId);
        }
        if(mHightlightColorResourceId !=0){
            mLockPatternView.setHightlightColorResourceId(mHightlightColorResourceId);
        }
        Activity ac = getActivity();
        // The listener is wired only when the hosting activity implements it; otherwise no
        // validation listener is set here.
        if (ac instanceof OnValidatePasswordListener) {
            mLockPatternView.setOnValidatePasswordListener((OnValidatePasswordListener) ac);
        }
        // Only pattern start is passed on, to the touch-start listener if one is set; the cleared,
        // cell-added and detected events are ignored here.
        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                if (mOnTouchStartListener != null) {
                    mOnTouchStartListener.onTouchStart();
                }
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
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 280 dp is turned into pixels by screen density; for example, at density 2.0 it gives 560
        // px, and the int cast truncates any fraction.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, displayMetrics);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, displayMetrics);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        mLockPatternView.setLayoutParams(layoutParams);

        // The white_theme argument is applied after the cached colours, so it overrides them; a
        // missing key reads as false.
        if (getArguments() != null) {
            boolean isWhite = getArguments().getBoolean("white_theme");
            if (isWhite) {
                setWhiteTheme();
            }
        }
        return mLockPatternView;
    }

    public void setOnTouchStartListener(OnTouchStartListener listener) {
        mOnTouchStartListener = listener;
    }

    @Override
    public void setWhiteTheme() {
        // Uses mLockPatternView directly, so it needs onCreateView to have run, and it does not
        // update the cached colour fields.
        mLockPatternView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mLockPatternView.setNormalColorResourceId(R.color.applock_white);
        mLockPatternView.setHightlightColorResourceId(R.color.applock_white);
    }

    public OnTouchStartListener getOnTouchStartListener() {
        return mOnTouchStartListener;
    }

    @Override
    public void onWrongPassword() {
        // The view is disabled while the shake runs, so no new pattern is accepted mid-animation.
        // It is then re-enabled and cleared when the animation ends.
        final Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLockPatternView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLockPatternView.setEnabled(true);
                mLockPatternView.clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLockPatternView.startAnimation(shakeAnimation);
        // Wrong mode is set at once, while the shake is still running, so the rejected pattern
        // shows its error state until the clear at the end.
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    /**
     * Stores the id for a later onCreateView and also applies it at once if the view exists, so it
     * works both before and after view creation.
     */
    public void setNormalColorResourceId(int colorResourceId){
        mNormalColorResourceId = colorResourceId;
        if(mLockPatternView != null){
            mLockPatternView.setNormalColorResourceId(mNormalColorResourceId);
        }
    }

    public void setHightlightColorResourceId(@ColorRes int colorResourceId){
        mHightlightColorResourceId = colorResourceId;
        if(mLockPatternView != null){
            mLockPatternView.setHightlightColorResourceId(mHightlightColorResourceId);
        }
    }

    /**
     * Needs onCreateView to have run, because it uses the view directly.
     */
    public void clearPattern() {
        mLockPatternView.clearPattern();
    }
}
