/*
 * Checks that the show_gallery_dialog switch in SettingActivity is on at first, and that clicking
 * its row, list position 0, turns it off in the same storage that Prefs.readBoolean reads. Reading
 * with a default of true means the false can only come from the switch having written it.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.SwitchPreference;

import com.brivanix.antivitus.antivitusapplication.photo.lock.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void switchingThePromptOffIsWhatPrefsReads() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(Prefs.with(activity).readBoolean("show_gallery_dialog", true));

        SwitchPreference prompt = (SwitchPreference) activity.findPreference("show_gallery_dialog");
        assertTrue(prompt.isChecked());
        activity.getListView().performItemClick(null, 0, 0);
        assertFalse(Prefs.with(activity).readBoolean("show_gallery_dialog", true));
    }
}
