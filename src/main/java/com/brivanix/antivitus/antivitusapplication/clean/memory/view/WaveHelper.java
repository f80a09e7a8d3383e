/*
 * Drives a WaveView with three ObjectAnimators played together: an endless horizontal wave shift,
 * a water level that moves once from a start ratio to an end ratio, and an endlessly pulsing
 * amplitude. Callers set the start ratio, end ratio and duration, then call startAnimation. Only
 * the water-level animator has a listener; its end sets mIsAnimaFinish and calls the registered
 * listener's endAnima. startAnimation calls cancel first, so the previous set built here is ended
 * before a new one starts.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {
    private WaveView mWaveView;
    private AnimatorSet mAnimatorSet;
    private WaveAnimaListener mWaveAnimaListener;
    /**
     * Set back to true when the water-level animation ends. Callers can clear it through
     * setAnimaStatus.
     */
    public boolean mIsAnimaFinish = true;
    // 水位动画的起止比例
    private float mEndWaterLevelRatio = 0f;
    private float mStartWaterLevelRatio = 0f;
    /**
     * Water-level duration in milliseconds. Left at 0, the level goes straight to the end ratio
     * with no visible travel.
     */
    private int mDuration = 0;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setEndWaterLevelRatio(float waterLevelRatio) {
        this.mEndWaterLevelRatio = waterLevelRatio;
    }

    public void setStartWaterLevelRatio(float waterLevelRatio) {
        this.mStartWaterLevelRatio = waterLevelRatio;
    }

    public float getEndWaterLevelRatio() {
        return this.mEndWaterLevelRatio;
    }

    public void setAnimaStatus(boolean status) {
        mIsAnimaFinish = status;
    }

    /**
     * Each call ends the previous AnimatorSet and builds a new one, so the start ratio, end ratio
     * and duration must be set before calling.
     */
    public void startAnimation() {
        cancel();
        List<Animator> animators = new ArrayList<>();

        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        // One shift from 0 to 1 each second, repeated forever with a linear curve, so the wave
        // scrolls at a steady speed.
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // vertical animation.
        // water level moves from the start ratio to the end ratio
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", mStartWaterLevelRatio, mEndWaterLevelRatio);
        waterLevelAnim.setDuration(mDuration);
        waterLevelAnim.setInterpolator(new LinearInterpolator());
        animators.add(waterLevelAnim);

        // amplitude animation.
        // wave grows big then grows small, repeatedly
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.02f, 0.03f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        // REVERSE mode goes from 0.02 to 0.03 in 5 s, then back in 5 s, giving a 10 s full pulse.
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
        mWaveView.setShowWave(true);
        // The listener goes on the water-level animator alone, because the other two repeat
        // forever and never end by themselves.
        waterLevelAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mWaveView.setShowWave(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimaFinish = true;
                if (null != mWaveAnimaListener) {
                    mWaveAnimaListener.endAnima();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimatorSet.start();
    }

    public interface WaveAnimaListener {
        void endAnima();

        void startAnima();
    }

    public void setWaveAnimaListener(WaveAnimaListener waveAnimaListener) {
        mWaveAnimaListener = waveAnimaListener;

    }

    /**
     * With no set built yet, this does nothing.
     */
    public void cancel() {
        if (mAnimatorSet != null) {
            mAnimatorSet.end();
        }
    }
}
