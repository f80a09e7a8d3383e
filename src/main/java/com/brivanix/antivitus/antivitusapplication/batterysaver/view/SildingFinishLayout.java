package com.brivanix.antivitus.antivitusapplication.batterysaver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A layout whose content follows a sideways slide; released past a third of its width it calls
 * the listener, otherwise the content springs back.
 */
public class SildingFinishLayout extends RelativeLayout {
    private final int mTouchSlop;
    private float mDownX;
    private OnSildingFinishListener onSildingFinishListener;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    /**
     * Takes the gesture from the children once it moves sideways past the touch slop, so taps
     * still reach them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts; vertical movement never triggers interception.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the down event; otherwise mDownX was set in
                // onInterceptTouchEvent.
                mDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Scrolling to start minus current moves the content with the finger: dragging
                // right 50 px scrolls to -50.
                scrollTo((int) (mDownX - event.getX()), 0);
                break;
            case MotionEvent.ACTION_UP:
                // Either direction counts. On a 900 px wide layout, the slide must exceed 300 px.
                if (Math.abs(event.getX() - mDownX) > getWidth() / 3) {
                    onSildingFinishListener.onSildingFinish();
                } else {
                    scrollTo(0, 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollTo(0, 0);
                break;
        }
        // Always consumes the event, so the layout keeps receiving the rest of the gesture.
        return true;
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
