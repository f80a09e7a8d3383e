/*
 * Builds a ChildAdapter over three entries, the middle one the literal "ad", on a plain GridView.
 * A click on a cell's image toggles that position in getSelectItems, marks the image selected and
 * shows its checkbox. A second click removes the position again. selectAll adds every position
 * except the "ad" entry.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.brivanix.antivitus.antivitusapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ChildAdapterTest {

    @Test
    public void aTapTogglesOnePhotoAndSelectAllLeavesOutAds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(activity);
        ChildAdapter adapter = new ChildAdapter(activity, new ArrayList<>(Arrays.asList("/p/a", "ad", "/p/c")), grid);

        // With a null convertView, a new cell is inflated for position 2, "/p/c".
        View cell = adapter.getView(2, null, grid);
        View image = cell.findViewById(R.id.child_image);
        image.performClick();
        assertTrue(image.isSelected());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.child_checkbox).getVisibility());
        assertEquals(Collections.singletonList(2), adapter.getSelectItems());
        image.performClick();
        assertTrue(adapter.getSelectItems().isEmpty());

        adapter.selectAll();
        // Compared as sets, because only membership is checked, not order: positions 0 and 2, with
        // 1 ("ad") left out.
        assertEquals(new HashSet<>(Arrays.asList(0, 2)), new HashSet<>(adapter.getSelectItems()));
    }
}
