package com.brivanix.antivitus.antivitusapplication.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.brivanix.antivitus.antivitusapplication.R;

/**
 * A circular spinner of no fixed length: an arc that turns while it runs. It runs from the start;
 * setRun stops and restarts it.
 */
public class ProgressBarCircularIndeterminate extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private boolean mRun = true;
    private float mAngle = 0;

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setRun(boolean run) {
        mRun = run;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke straddles its path, so an inset of half its width keeps the ring inside the
        // view. At density 2 the stroke is 6 px and the inset is 3.
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The arc is 270 degrees, and the 90-degree gap makes the turning visible.
        canvas.drawArc(mOval, mAngle, 270, false, mPaint);
        if (mRun) {
            // 6 degrees a frame: about one turn a second
            mAngle = (mAngle + 6) % 360;
            // The next frame is scheduled only while running. setRun(true) restarts the loop
            // through its invalidate().
            postInvalidateOnAnimation();
        }
    }
}
