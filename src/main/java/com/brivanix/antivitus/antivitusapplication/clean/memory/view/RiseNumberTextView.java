package com.brivanix.antivitus.antivitusapplication.clean.memory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts its text from the number it shows now to the given one. A new start() stops the run in
 * progress, so the next run begins where that one was.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    private float mNumber;
    // The number shown now; the next run starts here.
    private float mShown;
    private boolean mIsInt;
    private long mDuration = 1000;
    private EndListener mEndListener;
    private ValueAnimator mAnimator;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        if (mAnimator != null) {
            // Listeners are removed before cancel(), because cancelling also ends the animator and
            // would fire the end callback for the run being replaced.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        // mShown starts at 0, so the first run counts up from 0.
        mAnimator = ValueAnimator.ofFloat(mShown, mNumber);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShown = (Float) animation.getAnimatedValue();
                // Int mode truncates, so 41.9 shows as 41. Float mode shows two decimals in the
                // default locale.
                setText(mIsInt ? String.valueOf((int) mShown) : String.format("%.2f", mShown));
            }
        });
        // The listener is read when the run ends, so one set after start() is still called.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public RiseNumberTextView setDuration(long time) {
        mDuration = time;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        // This only stores the target; nothing moves until start().
        mNumber = number;
        mIsInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        mNumber = number;
        mIsInt = false;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }

    public interface EndListener {
        void onEndFinish();
    }
}
