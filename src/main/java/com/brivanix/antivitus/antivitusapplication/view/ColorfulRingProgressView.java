/*
 * A custom View that draws two arcs on each frame with one shared Paint: a full track circle, then
 * a fill arc whose sweep setPercent sets before asking for a redraw.
 */
package com.brivanix.antivitus.antivitusapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring on a grey track, filled clockwise from the top to the given percent (0 to 100).
 */
public class ColorfulRingProgressView extends View {
    private static final int TRACK_COLOR = 0xFFE0E0E0;
    private static final int FILL_COLOR = 0xFF43A047;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mStrokeWidth;
    private float mPercent;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels, e.g. 16 px at density 2.
        mStrokeWidth = 8 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the stroke inside the view; on a 100 px view with a
        // 16 px stroke, the oval spans 8 to 92.
        float inset = mStrokeWidth / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(TRACK_COLOR);
        // The track is drawn first so the fill is painted over it.
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(FILL_COLOR);
        // -90 degrees is 12 o'clock and each percent is 3.6 degrees, so 25 sweeps 90 degrees
        // clockwise to 3 o'clock.
        canvas.drawArc(mOval, -90, mPercent * 3.6f, false, mPaint);
    }
}
