/*
 * Checks the app-lock preference store against Robolectric's default shared preferences: start-up
 * completion driven by stored passwords, the default switch states, the relock timeout read back
 * from a stored string, and the locked-app list saved and read back.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockerPreferenceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startUpCountsAsFinishedOnceEitherPasswordIsStored() {
        AppLockerPreference pref = AppLockerPreference.getInstance(app);
        // Nothing is stored yet, so start-up must not count as finished.
        assertFalse(pref.isFinishStartUp());
        pref.saveNumberPassword("1234");
        assertTrue(pref.isFinishStartUp());

        // Clearing the number password before storing a gesture shows that the gesture password
        // alone is enough to finish start-up.
        pref.saveNumberPassword(null);
        pref.saveGesturePassword("0148");
        assertTrue(AppLockerPreference.getInstance(app).isFinishStartUp());
        // the service and its notification are on until a switch turns them off
        assertTrue(pref.isAutoStart() && pref.isServiceEnabled() && pref.isSwitchEnabled());
        assertFalse(pref.isUninstallLockOn());
    }

    @Test
    public void relockTimeoutIsReadInMinutesFromTheStringTheSettingsWrite() {
        AppLockerPreference pref = AppLockerPreference.getInstance(app);
        // Stored as a string under relock_timeout; getRelockTimeout is expected to hand it back as
        // the int 1000.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("relock_timeout", "1000").commit();
        assertEquals(1000, pref.getRelockTimeout());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("relock_timeout", "0").commit();
        assertEquals(0, pref.getRelockTimeout());
    }

    @Test
    public void lockedAppListRoundTripsAndIsNeverNull() {
        AppLockerPreference pref = AppLockerPreference.getInstance(app);
        // Before any list is saved the getter returns an empty array, not null.
        assertEquals(0, pref.getApplicationList().length);

        pref.saveApplicationList(new String[]{"com.example.mail", "com.example.chat"});
        String[] list = pref.getApplicationList();
        // Sorted before comparing, so the check does not depend on the order in which the stored
        // list comes back.
        Arrays.sort(list);
        assertArrayEquals(new String[]{"com.example.chat", "com.example.mail"}, list);

        // Saving an empty array must read back as empty too.
        pref.saveApplicationList(new String[0]);
        assertEquals(0, pref.getApplicationList().length);
    }
}
