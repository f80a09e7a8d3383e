/*
 * Opens ShowImageActivity with a fixed list of three paths and checks the result it returns. The
 * "entities" extra carries the list and "entity" the path to show first, and the pager starts at
 * that path's index. Delete and unlock each finish the activity with RESULT_OK and a result
 * intent. Its "action" extra names the button, and its "data" extra is the path on the page shown
 * when the button was pressed.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.brivanix.antivitus.antivitusapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

    /**
     * The paths need not exist, because only the pager position and the returned extras are
     * checked.
     */
    private final ArrayList<String> vault = new ArrayList<>(Arrays.asList("/v/a", "/v/b", "/v/c"));

    private ShowImageActivity open(String entity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class);
        intent.putStringArrayListExtra("entities", vault);
        intent.putExtra("entity", entity);
        return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
    }

    private void assertReturned(ShowImageActivity activity, String action, String path) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(action, shadowOf(activity).getResultIntent().getStringExtra("action"));
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void opensOnTheTappedPhotoAndDeleteReturnsIt() {
        ShowImageActivity activity = open("/v/b");
        // "/v/b" is at index 1 of the list, so the pager opens there.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.image_pager)).getCurrentItem());

        activity.findViewById(R.id.delete).performClick();
        assertReturned(activity, "delete", "/v/b");
    }

    @Test
    public void unhideReturnsThePhotoShownAfterPaging() {
        ShowImageActivity activity = open("/v/a");
        ((ViewPager) activity.findViewById(R.id.image_pager)).setCurrentItem(2);
        // Runs any work posted by the page change before unlock is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.unlock).performClick();
        // The result carries the path of the page moved to, not the one the viewer opened on.
        assertReturned(activity, "unlock", "/v/c");
    }
}
