/*
 * Robolectric tests of the dashboard screen. Each test builds MainActivity through start() and
 * drives it by clicks or menu actions, flushing the main looper after each. It then reads the
 * result from the shadow Application's queues of started activities and services, from the toasts,
 * or from the default preferences the activity writes. Robolectric gives each test a fresh
 * application, so preferences and passwords set in one test do not carry into another.
 */
package com.brivanix.antivitus.antivitusapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.ActionMenuView;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.antivirus.activity.MD5Activity;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.AppListActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.StartUpWizardActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BatteryMainActivity;
import com.brivanix.antivitus.antivitusapplication.call.blacker.activity.CallMainActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.activity.CleanMemoryActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.PhotoVaultActivity;
import com.brivanix.antivitus.antivitusapplication.recommend.AsyncDownloadService;
import com.brivanix.antivitus.antivitusapplication.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit creates a new instance for each test, so these fields bind to that test's application
     * and its preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    private MainActivity start() {
        // setup() takes the activity from create to resume. The idle then runs tasks posted during
        // start-up, while delayed ones, such as the smart-charge prompt, stay queued until the
        // clock advances.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent click(MainActivity activity, int id) {
        // performClick runs the listener directly and the idle flushes what it posted.
        // getNextStartedActivity then removes and returns the oldest recorded start, or null when
        // none happened.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Throws on a null intent or one without a component, which turns a missing navigation
        // into a test failure.
        return intent.getComponent().getClassName();
    }

    @Test
    public void tilesOpenTheirScreens() {
        // Stored before start() so the dashboard reads it during creation and shows it unchanged.
        SharedPreferencesUtils.setLastScanTime(app, "09:30 05/14");
        MainActivity activity = start();
        assertEquals("09:30 05/14", ((TextView) activity.findViewById(R.id.tv_last_scan_time)).getText().toString());

        // Each click pops the next started intent, so these checks rely on each tile starting
        // exactly one activity.
        assertEquals(CleanMemoryActivity.class.getName(), target(click(activity, R.id.rl_clean)));
        assertEquals(BatteryMainActivity.class.getName(), target(click(activity, R.id.rl_battery_management)));
        assertEquals(CallMainActivity.class.getName(), target(click(activity, R.id.rl_call_blocker)));
        assertEquals(MD5Activity.class.getName(), target(click(activity, R.id.iv_stay_big_round)));

        // With no active network, the scan tile starts nothing and shows the no-network toast
        // instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(click(activity, R.id.iv_stay_big_round));
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

        // Empties the started-services queue, so the next check sees only the service that the
        // recommend click starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the dashboard starts on every start
        }
        click(activity, R.id.iv_recommend);
        assertEquals(AsyncDownloadService.class.getName(), target(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void lockTilesGoThroughTheWizardUntilAPasswordIsSet() {
        MainActivity activity = start();
        // Without a saved gesture password, both lock tiles open the wizard, each with its own
        // from extra.
        Intent wizard = click(activity, R.id.rl_app_lock);
        assertEquals(StartUpWizardActivity.class.getName(), target(wizard));
        assertEquals("applock", wizard.getStringExtra("from"));
        assertEquals("imagelock", click(activity, R.id.rl_private_image).getStringExtra("from"));

        // Saving a password switches both tiles to their own screens; the activity is not
        // restarted, so the tiles check the password at click time.
        AppLockerPreference.getInstance(app).saveGesturePassword("0124");
        assertEquals(AppListActivity.class.getName(), target(click(activity, R.id.rl_app_lock)));
        assertEquals(PhotoVaultActivity.class.getName(), target(click(activity, R.id.rl_private_image)));
    }

    @Test
    public void smartChargePromptAndMenuFollowThePreference() {
        MainActivity activity = start();
        // The toolbar's ActionMenuView holds the options menu, so menu actions are run on it
        // directly rather than by clicks.
        ActionMenuView menu = (ActionMenuView) activity.findViewById(R.id.action_menu_view);
        // the prompt comes 1.5 s after the first start; Turn on stores the choice
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.tv_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Turn on writes both keys as true.
        assertTrue(preferences.getBoolean("smart_charge", false));
        assertTrue(preferences.getBoolean("cancel_smart_charge_dialog", false));
        assertEquals(app.getString(R.string.success_open_smart_charge), ShadowToast.getTextOfLatestToast());
        MenuItem item = menu.getMenu().findItem(R.id.smart_charge);
        // While the feature is on, the item has no action view; after Turn off it has one, so the
        // action view follows the preference.
        assertNull(item.getActionView());

        // with it on, the menu item offers the close prompt; Turn off clears it
        menu.getMenu().performIdentifierAction(R.id.smart_charge, 0);
        // Idling lets the close prompt from the menu action appear before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored value is read with default true, so a missing key would also fail here.
        assertEquals(false, preferences.getBoolean("smart_charge", true));
        assertEquals(app.getString(R.string.success_close_smart_charge), ShadowToast.getTextOfLatestToast());
        assertNotNull(menu.getMenu().findItem(R.id.smart_charge).getActionView());
    }

    @Test
    public void menuItemsAct() {
        MainActivity activity = start();
        ActionMenuView menu = (ActionMenuView) activity.findViewById(R.id.action_menu_view);
        // performIdentifierAction runs the item's handler synchronously, so each started intent
        // can be read right after without idling.
        menu.getMenu().performIdentifierAction(R.id.privacy_policy, 0);
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Only the action, and that the data mentions privacy, are checked.
        assertTrue(privacy.getDataString().contains("privacy"));
        menu.getMenu().performIdentifierAction(R.id.give_us_five_stars, 0);
        // The rate item is checked only for a VIEW action.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        menu.getMenu().performIdentifierAction(R.id.feedback, 0);
        // Feedback starts a SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
        menu.getMenu().performIdentifierAction(R.id.version, 0);
        // The version item toasts the package's version name, expected here to be 1.0.
        assertEquals("1.0", ShadowToast.getTextOfLatestToast());
    }
}
