/*
 * Touch input builds mPattern and the mSelected grid together: ACTION_DOWN resets both, each hit
 * during a move appends, and ACTION_UP hands copies to the listeners while the pattern stays on
 * screen until cleared or touched again. Drawing reads the same state, tracing a path through the
 * selected dot centres that trails to the finger while a drag is in progress, coloured by the
 * display mode. An owner uses shakeAnimation and the PatternKeypad setters to mark a wrong entry,
 * hide the pattern or turn on vibration.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.callback.PatternKeypad;
import com.brivanix.antivitus.antivitusapplication.app.lock.listener.OnValidatePasswordListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots. A drag adds each dot it passes over, once and in order; on release the
 * pattern goes to the pattern listener and, as one character per dot ('1' to '9' row by row), to
 * the validate listener.
 */
public class LockPatternView extends View implements PatternKeypad {

    /**
     * Share of the smaller cell side within which a touch hits the cell's dot.
     */
    protected static final float HIT_RADIUS = 0.35f;

    /**
     * Row and column run from 0 to 2, as addCellAt builds them.
     */
    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Only Wrong changes the drawing; Correct and Animate are drawn alike.
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * At most nine cells, since each cell can join only once.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>(9);
    /**
     * Mirrors mPattern for a quick duplicate check; resetPattern clears the two together so they
     * never disagree.
     */
    private final boolean[][] mSelected = new boolean[3][3];
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private OnPatternListener mOnPatternListener;
    private OnValidatePasswordListener mOnValidatePasswordListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mInStealthMode;
    private boolean mTactileFeedbackEnabled;
    /**
     * True from ACTION_DOWN to ACTION_UP; onDraw then extends the path to the last touch point.
     */
    private boolean mInProgress;
    /**
     * Last event position, recorded after every handled event for the trailing segment.
     */
    private float mTouchX;
    private float mTouchY;
    private int mNormalColor;
    private int mHighlightColor;
    private int mWrongColor;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalColor = ContextCompat.getColor(context, R.color.lockview_pattern_normal);
        mHighlightColor = ContextCompat.getColor(context, R.color.lockview_pattern_highlight);
        mWrongColor = ContextCompat.getColor(context, R.color.lockview_pattern_wrong);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        setPathWidth(dp(4));
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mOnPatternListener = listener;
    }

    @Override
    public void setOnValidatePasswordListener(OnValidatePasswordListener listener) {
        mOnValidatePasswordListener = listener;
    }

    @Override
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    @Override
    public void setTactileFeedbackEnabled(boolean tactileFeedback) {
        mTactileFeedbackEnabled = tactileFeedback;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setHightlightColor(int color) {
        mHighlightColor = color;
        invalidate();
    }

    public void setNormalColorResourceId(int colorResourceId) {
        setNormalColor(ContextCompat.getColor(getContext(), colorResourceId));
    }

    public void setHightlightColorResourceId(int colorResourceId) {
        setHightlightColor(ContextCompat.getColor(getContext(), colorResourceId));
    }

    protected void setPathWidth(float width) {
        mPathPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Converts dp to pixels: at density 2, 280dp gives 560 px.
     */
    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void clear() {
        clearPattern();
    }

    /**
     * Unlike resetPattern, this notifies the listener and redraws.
     */
    public void clearPattern() {
        resetPattern();
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCleared();
        }
        invalidate();
    }

    /**
     * State-only reset; ACTION_DOWN uses it so starting a new drag never reports onPatternCleared.
     */
    private void resetPattern() {
        mPattern.clear();
        for (boolean[] row : mSelected) {
            Arrays.fill(row, false);
        }
        mInProgress = false;
        // Returning to Correct removes the wrong colour left by a failed attempt.
        mDisplayMode = DisplayMode.Correct;
    }

    /**
     * Shows the pattern as wrong and shakes; input is off during the shake, then the pattern is
     * cleared.
     */
    @Override
    public void shakeAnimation() {
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabled, onTouchEvent returns false, so no input reaches the pattern while
                // shaking.
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setEnabled(true);
                clear();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(shake);
        // The wrong colour shows during the shake; clear() at its end resets the mode to Correct.
        setDisplayMode(DisplayMode.Wrong);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A square, 280dp unless the parent gives less.
        int preferred = (int) dp(280);
        // With a 560 px preference, a width of at most 500 and an unspecified height resolve to
        // 500 and 560, so the view is 500 by 500.
        int size = Math.min(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts from an empty pattern, even if an earlier one is still
                // shown.
                resetPattern();
                mInProgress = true;
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves arrive batched; checking every historical sample keeps a fast swipe from
                // skipping a dot between frames.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                mInProgress = false;
                // A tap or drag that hit no dot reports nothing.
                if (!mPattern.isEmpty()) {
                    StringBuilder password = new StringBuilder();
                    for (Cell cell : mPattern) {
                        // The index is row*3+column: row 1, column 2 gives '1'+5, which is '6',
                        // and the diagonal from top left gives "159".
                        password.append((char) ('1' + cell.row * 3 + cell.column));
                    }
                    if (mOnPatternListener != null) {
                        // Listeners get a copy, so changing it cannot touch the view's own list.
                        mOnPatternListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                    if (mOnValidatePasswordListener != null) {
                        mOnValidatePasswordListener.onValidatePassword(password.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the pattern and tells the listener.
                clearPattern();
                break;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void addCellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Casting truncates toward zero, so x = -10 with 100 px cells gives column 0; that is why
        // negative x and y are rejected explicitly. Points past the right or bottom edge give 3
        // and fail the >2 test, and mSelected is only indexed once these bounds checks pass.
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (x < 0 || y < 0 || column > 2 || row > 2 || mSelected[row][column]) {
            return;
        }
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        // With 200 px cells the radius is 70, so a touch 50 px off the centre in both axes
        // (2500+2500 = 5000 > 4900) misses, and a drag can cross a cell's corner without picking
        // it.
        float radius = Math.min(cellWidth, cellHeight) * HIT_RADIUS;
        if (dx * dx + dy * dy > radius * radius) {
            return;
        }
        // onPatternStart fires on the first dot hit, not on ACTION_DOWN.
        if (mPattern.isEmpty() && mOnPatternListener != null) {
            mOnPatternListener.onPatternStart();
        }
        mSelected[row][column] = true;
        mPattern.add(new Cell(row, column));
        if (mTactileFeedbackEnabled) {
            // These flags make it vibrate whenever it is enabled here, whatever the view or system
            // haptic settings.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // In stealth mode the pattern stays hidden unless it is shown as wrong.
        boolean showPattern = !mInStealthMode || mDisplayMode == DisplayMode.Wrong;
        if (showPattern && !mPattern.isEmpty()) {
            // rewind empties the path but keeps its storage for the next frame.
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float x = (cell.column + 0.5f) * cellWidth;
                float y = (cell.row + 0.5f) * cellHeight;
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            if (mInProgress) {
                mPath.lineTo(mTouchX, mTouchY);
            }
            mPathPaint.setColor(mDisplayMode == DisplayMode.Wrong ? mWrongColor : mHighlightColor);
            canvas.drawPath(mPath, mPathPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Selected dots are drawn plain when the pattern is hidden, so stealth mode hides
                // the dots as well as the path.
                drawCell(canvas, (column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight,
                        Math.min(cellWidth, cellHeight), showPattern && mSelected[row][column]);
            }
        }
    }

    /**
     * Draws one dot centred at (x, y) in a cell of the given side.
     */
    protected void drawCell(Canvas canvas, float x, float y, float cellSize, boolean selected) {
        if (selected) {
            mDotPaint.setColor(mDisplayMode == DisplayMode.Wrong ? mWrongColor : mHighlightColor);
            // In a 200 px cell a selected dot has a radius of about 33 px and an unselected dot 20
            // px.
            canvas.drawCircle(x, y, cellSize / 6, mDotPaint);
        } else {
            mDotPaint.setColor(mNormalColor);
            canvas.drawCircle(x, y, cellSize / 10, mDotPaint);
        }
    }
}
