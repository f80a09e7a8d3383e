package com.brivanix.antivitus.antivitusapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.brivanix.antivitus.antivitusapplication.app.lock.view.LockPatternView;

/**
 * The pattern view with a theme's images for the dots and the theme's colour and width for the
 * path; touch handling and the reported pattern are LockPatternView's.
 */
public class ThemeLockPatternView extends LockPatternView {

    private Drawable mNormalDrawable;
    private Drawable mSelectedDrawable;

    public ThemeLockPatternView(Context context) {
        super(context);
    }

    public void setNormalDrawable(Drawable drawable) {
        mNormalDrawable = drawable;
        // Redraw so the new image shows at once.
        invalidate();
    }

    public void setSelectedDrawable(Drawable drawable) {
        mSelectedDrawable = drawable;
        invalidate();
    }

    public void setPathColor(int color) {
        // The path colour is the parent's highlight colour, set through setHightlightColor.
        setHightlightColor(color);
    }

    /**
     * The theme gives the path width in dp.
     */
    public void setPathSize(int size) {
        setPathWidth(dp(size));
    }

    @Override
    protected void drawCell(Canvas canvas, float x, float y, float cellSize, boolean selected) {
        // The image covers the area a touch hits.
        Drawable drawable = selected ? mSelectedDrawable : mNormalDrawable;
        // Half the side of the image's square is cellSize times HIT_RADIUS, truncated to whole
        // pixels.
        int half = (int) (cellSize * HIT_RADIUS);
        // Both drawables must be set before the first draw; the image is centred on (x, y).
        drawable.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
        drawable.draw(canvas);
    }
}
