package com.brivanix.antivitus.antivitusapplication.clean.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivanix.antivitus.antivitusapplication.clean.memory.view.RiseNumberTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RiseNumberTextViewTest {

    /**
     * Counted across both runs, so a listener set once must fire for each run.
     */
    private int mEnds;

    @Test
    public void countsUpToTheNumberThenDownToZeroAndReportsEachEnd() {
        // One frame per timed idle, at the looper's time, so a run can be seen halfway; a run's
        // first frame (the short idle) fixes its start time.
        ShadowChoreographer.setPaused(true);
        RiseNumberTextView tv = new RiseNumberTextView(RuntimeEnvironment.getApplication(), null);
        tv.withNumber(73).setDuration(3500).start();
        // Set after start(), as the memory screen does.
        tv.setOnEnd(new RiseNumberTextView.EndListener() {
            @Override
            public void onEndFinish() {
                mEnds++;
            }
        });
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // 20 + 2000 ms is past the middle of the 3500 ms run but short of its end.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertBetween0And73(tv);
        assertEquals(0, mEnds);
        // 4020 ms in all: the run has ended and the end was reported once.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("73", tv.getText().toString());
        assertEquals(1, mEnds);

        // The clean's decline starts from the number shown.
        tv.withNumber(0).setDuration(1500).start();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // 1020 of 1500 ms, so the count is still between its ends.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertBetween0And73(tv);
        // 2020 ms, past the end of the 1500 ms run.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("0", tv.getText().toString());
        assertEquals(2, mEnds);
    }

    private static void assertBetween0And73(RiseNumberTextView tv) {
        int shown = Integer.parseInt(tv.getText().toString());
        assertTrue("shown " + shown, shown > 0 && shown < 73);
    }
}
