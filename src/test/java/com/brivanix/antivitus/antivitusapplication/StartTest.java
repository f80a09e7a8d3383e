/*
 * A Robolectric start-up test. It resolves the launcher activity from the package manager and
 * builds it with the real Application. It then pumps the main looper until a worker thread clears
 * device_data_flag. Finally it walks the visible view tree to print and check the dashboard texts,
 * and checks the preferences the worker stored.
 */
package com.brivanix.antivitus.antivitusapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.data.ConstantData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the manifest's Application, then its launcher activity, as Android launches them.
 * Prints the texts the launcher screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheDashboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the Application that the manifest declares, so this checks the
        // manifest wiring.
        assertTrue(app instanceof AntiVirusApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component name, so the test follows whichever
        // activity the manifest marks as launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, as a real launch would.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        // the battery defaults and the device list are read on a worker thread, then handed back
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Polls up to 3000 times with 10 ms sleeps, about 30 s, until the worker sets the flag to
        // false. Each idle runs whatever the worker has posted to the main looper.
        for (int i = 0; i < 3000 && preferences.getBoolean("device_data_flag", true); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Launcher screen " + launcher.getSimpleName() + ":");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The asserts come after the printing, so a failing run still shows what the screen held.
        assertEquals(MainActivity.class, launcher);
        assertTrue(texts.containsAll(List.of("Antivirus", "Scan", "Memory boost", "App lock", "Photo vault", "Battery saver")));
        // These check the values the worker wrote before it cleared the flag.
        assertEquals(2, preferences.getInt("devicesize_flag", 0));
        assertTrue(preferences.getString("battery_details", "").contains("1750"));
        assertFalse(preferences.getBoolean("device_data_flag", true));
        assertFalse(ConstantData.manufacturers.isEmpty());
    }

    private static void collect(View view, List<String> texts) {
        // The children of a hidden view are hidden too, so returning here skips the whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Visits views depth-first and skips empty texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
