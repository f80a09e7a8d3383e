package com.brivanix.antivitus.antivitusapplication.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves, the behind one a quarter wave ahead, filled from the water level to the bottom.
 * The ratios are set by name from WaveHelper's animators: shift 0..1 is one wavelength, the level
 * is the filled part of the height and the amplitude a part of the height.
 */
public class WaveView extends View {

    private float mWaveShiftRatio;
    private float mWaterLevelRatio;
    private float mAmplitudeRatio;
    private boolean mShowWave;
    private final Paint mBehindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindPaint.setColor(behindWaveColor);
        mFrontPaint.setColor(frontWaveColor);
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        mWaterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        mAmplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setShowWave(true).
        if (mShowWave) {
            drawWave(canvas, mBehindPaint, mWaveShiftRatio + 0.25f);
            drawWave(canvas, mFrontPaint, mWaveShiftRatio);
        }
    }

    private void drawWave(Canvas canvas, Paint paint, float shift) {
        int w = getWidth();
        int h = getHeight();
        // The level is measured from the top: ratio 0.7 on a 200 px view puts the water line at y
        // = 60.
        float level = h * (1f - mWaterLevelRatio);
        float amplitude = h * mAmplitudeRatio;
        // Both waves share one path, so it is reset before each.
        mPath.reset();
        mPath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            // Adding shift to x / w moves the wave by shift periods. The behind wave's extra 0.25
            // is a quarter wave. x steps by 4 px, and lineTo(w, h) closes the right edge.
            mPath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * ((float) x / w + shift)));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }
}
