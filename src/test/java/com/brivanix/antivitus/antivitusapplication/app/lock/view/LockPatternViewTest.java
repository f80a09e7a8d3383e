/*
 * Drives the pattern view with synthetic touch streams on a fixed 300 px layout and records what
 * it reports: each validated pattern string and the order of pattern listener callbacks.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    private LockPatternView mView;
    /**
     * Every string passed to the validate-password listener, kept across all drags in one test.
     */
    private final List<String> mValidated = new ArrayList<>();
    /**
     * Listener callbacks in arrival order, as short labels carrying the pattern size.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        mView = new LockPatternView(RuntimeEnvironment.getApplication());
        // 300 px square: cells of 100 px, dots centred at 50, 150 and 250
        int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        // Measured and laid out explicitly so cell positions are fixed before any touch arrives.
        mView.measure(spec, spec);
        mView.layout(0, 0, 300, 300);
        mView.setOnValidatePasswordListener(mValidated::add);
        mView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                mEvents.add("start");
            }

            @Override
            public void onPatternCleared() {
                mEvents.add("cleared");
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
                mEvents.add("added " + pattern.size());
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                mEvents.add("detected " + pattern.size());
            }
        });
    }

    /** Drags through the points (x, y pairs) and lifts the finger at the last one. */
    private void drag(float... points) {
        // Event times rise with each point, t + i for down and moves and t + points.length for the
        // up, so the stream reads as one gesture; points needs at least one x, y pair.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            mView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, points[i], points[i + 1], 0));
        }
        float x = points[points.length - 2], y = points[points.length - 1];
        mView.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void dragAddsEachDotOnceInOrderAndReportsThePatternOnRelease() {
        // 1, the gap, 2, 3, 6, 5, back over 2 (already in), then 7
        drag(50, 50, 100, 50, 150, 50, 250, 50, 250, 150, 150, 150, 150, 50, 150, 150, 50, 250);

        // One validation per release; dots count 1 to 9 row by row, and repeat visits add nothing,
        // so the string is 123657.
        assertEquals(1, mValidated.size());
        assertEquals("123657", mValidated.get(0));
        // Six adds and a detect, with no cleared event between press and release.
        assertEquals("[start, added 1, added 2, added 3, added 4, added 5, added 6, detected 6]",
                mEvents.toString());
    }

    @Test
    public void eachDragIsANewPatternAndADragMissingEveryDotReportsNothing() {
        drag(50, 50, 150, 50, 250, 50, 250, 150);
        drag(250, 250, 150, 250, 50, 250, 50, 150);
        // Both points fall on cell corners; nothing is expected even though the straight line
        // between them crosses the middle dot's centre at 150, 150.
        drag(100, 100, 200, 200);

        // Only the first two drags report, and each starts from empty instead of extending the
        // previous pattern.
        assertEquals("[1236, 9874]", mValidated.toString());
    }
}
