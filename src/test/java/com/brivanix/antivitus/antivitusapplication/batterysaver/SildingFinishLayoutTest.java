/*
 * Lays out a SildingFinishLayout at 300 by 500 and feeds it synthetic horizontal drags through
 * dispatchTouchEvent. It counts how often the finish listener fires and checks that a short drag
 * springs back while a long one finishes.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brivanix.antivitus.antivitusapplication.batterysaver.view.SildingFinishLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SildingFinishLayoutTest {

    /**
     * A one-element array lets the anonymous listener raise a count that the test then reads,
     * which a local int could not allow.
     */
    private final int[] finished = new int[1];

    private SildingFinishLayout layout() {
        SildingFinishLayout layout = new SildingFinishLayout(RuntimeEnvironment.getApplication(), null);
        layout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finished[0]++;
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 500);
        return layout;
    }

    /**
     * Sends a down, a move to the midpoint, a move to the target and an up, all at y 250 and 10 ms
     * apart. Each event shares t as its gesture start time.
     */
    private static void slide(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 250, 0));
    }

    @Test
    public void slidePastAThirdFinishesAndAShortOneSpringsBack() {
        SildingFinishLayout layout = layout();

        // A 60 px drag is a fifth of the 300 px width, short of a third, so the listener does not
        // fire and the scroll returns to 0.
        slide(layout, 20, 80);
        assertEquals(0, finished[0]);
        assertEquals(0, layout.getScrollX());

        // A 180 px drag is 60 percent of the width, past a third, so the listener fires exactly
        // once.
        slide(layout, 20, 200);
        assertEquals(1, finished[0]);
    }
}
