/*
 * Draws the ring progress view at 50 percent into a 200 by 200 bitmap and samples one pixel near
 * each side on the horizontal centre line.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivanix.antivitus.antivitusapplication.view.ColorfulRingProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas drawing produce real pixels, and the getPixel checks below
 * depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorfulRingProgressViewTest {

    @Test
    public void halfFillsTheRightSideOfTheRingOnly() {
        ColorfulRingProgressView ring = new ColorfulRingProgressView(RuntimeEnvironment.getApplication(), null);
        ring.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 200, 200);
        ring.setPercent(50);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));

        // 4 dp converted to pixels, for example 4 px at density 1, so each sample sits that far in
        // from the left or right border at y 100.
        int edge = (int) (4 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
        // At 50 percent the right-hand sample must be one color and the left-hand sample another,
        // which shows that only the right half is filled.
        assertEquals(0xFF43A047, bitmap.getPixel(200 - edge, 100));
        assertEquals(0xFFE0E0E0, bitmap.getPixel(edge, 100));
    }
}
