/*
 * A compound LinearLayout that shows wizard progress. It inflates its step layout into itself,
 * then tints the background of each direct TextView child: steps up to and including the current
 * one get the highlight color, and later ones get the unhighlight color. The current step and both
 * colors come from XML attributes with resource defaults, and setCurrentStep re-applies the tint.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;

import java.util.ArrayList;

public class StartUpWizardIndicatorView extends LinearLayout {
    private int mCurrentStep;
    private int mHighlightColor;
    private int mUnhighlightColor;

    public StartUpWizardIndicatorView(Context context) {
        super(context);
        init(null, 0);
    }

    public StartUpWizardIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public StartUpWizardIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * The attributes must be read before updateUI runs at the end, because it uses the step and
     * both colors. recycle releases the TypedArray once the values are copied.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.StartUpWizardIndicator, defStyle, 0);

        mCurrentStep = typedArray.getInteger(R.styleable.StartUpWizardIndicator_currentStep, 0);
        mHighlightColor = typedArray.getColor(R.styleable.StartUpWizardIndicator_highlightColor, getResources().getColor(R.color.colorPrimaryDark));
        mUnhighlightColor = typedArray.getColor(R.styleable.StartUpWizardIndicator_unhighlightColor, getResources().getColor(R.color.applock_startupWizardUnselectGray));
        typedArray.recycle();
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is true, so the layout's views become direct children of this view, which
        // is where updateUI looks for steps.
        inflater.inflate(R.layout.startup_wizard_step_indicator_layout, this, true);
        updateUI();
    }

    /**
     * Only direct TextView children count as steps, in child order; nested views are ignored.
     */
    private void updateUI() {
        final ArrayList<TextView> steps = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TextView) {
                steps.add((TextView) v);
            }
        }

        // An out-of-range step leaves the tints as they were: step 3 with three TextViews does
        // nothing, while step 1 highlights indices 0 and 1.
        if (mCurrentStep >= 0 && mCurrentStep < steps.size()) {
            for (int i = 0; i < steps.size(); i++) {
                TextView step = steps.get(i);
                int color;
                if (i <= mCurrentStep) {
                    color = mHighlightColor;
                } else {
                    color = mUnhighlightColor;
                }
                Drawable drawable = step.getBackground();
                // SRC_ATOP paints the color only where the background is opaque, so the drawable
                // keeps its shape.
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                step.setBackground(drawable);
            }
        }
    }

    /**
     * Any int is stored as is; an out-of-range value keeps the previous tints but is still
     * returned by getCurrentStep.
     */
    public void setCurrentStep(int current) {
        mCurrentStep = current;
        updateUI();
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }
}
