/*
 * Robolectric tests that drive the app-lock features end to end: the start-up wizard, the
 * locked-app list, the lock screen over a locked app, the app's own relock, forgot password, the
 * lock service with its notifications, and the settings with the password wizard. The helpers near
 * the top stand in for the user: type presses keypad children, draw sends touch events over a 3x3
 * grid, and page fetches a wizard page by its pager tag. Results are read from Robolectric's
 * records of started activities and services and posted notifications, and from the stored
 * preferences. Reading those records removes each entry as it is returned. Most input is followed
 * by idling the main looper, so that posted work has run before anything is asserted.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.AppListActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.LockScreenActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.ResetPasswordActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.StartUpWizardActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.ThreeStepWizardActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.UserPreferenceActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.service.DetectorService;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.ActivityStartingHandler;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.LockScreenUtils;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.NotificationUtil;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.ThemeUtil;
import com.brivanix.antivitus.antivitusapplication.app.lock.view.LockPatternView;
import com.brivanix.antivitus.antivitusapplication.app.lock.view.LockScreenView;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.PhotoVaultActivity;
import com.brivanix.antivitus.antivitusapplication.utils.ServiceUtils;
import com.brivanix.antivitus.antivitusapplication.view.PasswordKeypadView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app-lock jobs end to end, through the screens, receivers and service the way the app joins
 * them. Patterns are written as dots '1'..'9' row by row; PINs are typed on the keypad's keys.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {

    /**
     * JUnit builds a new instance of the class for each test method, so these handles are set up
     * again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AppLockerPreference lock = AppLockerPreference.getInstance(app);
    /**
     * Used only through notification(id), which reads what this manager's shadow has recorded as
     * posted.
     */
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    // helpers

    private static void idle() {
        // Runs the tasks already due on the paused main looper without moving the clock; delayed
        // work needs ShadowLooper.idleMainLooper with a duration, as several tests do.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first and pre-order, with root itself checked first, so the first match in child order
     * wins; returns null when nothing under root is of that type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the digits on the keypad under root; its keys are laid out 1..9 then 0. */
    private static void type(View root, String digits) {
        // Throws a NullPointerException if root holds no view with id touch_keypad, for example
        // when a pattern page is showing instead of a PIN page.
        ViewGroup keys = (ViewGroup) root.findViewById(R.id.touch_keypad);
        for (char digit : digits.toCharArray()) {
            // Maps a digit to its child index with (d + 9) % 10, so '1' goes to child 0, '9' to 8
            // and '0' to 9; "2580" presses children 1, 4, 7 and 9.
            keys.getChildAt((digit - '0' + 9) % 10).performClick();
        }
    }

    /** Drags a finger over the dots of the pattern view under root and lifts it. */
    private static void draw(View root, String dots) {
        LockPatternView view = find(root, LockPatternView.class);
        // A view that has not been laid out has width 0, so cell would be 0 and every dot would
        // collapse onto the corner; the assertion stops the test there.
        float cell = view.getWidth() / 3f;
        assertTrue("pattern view laid out", cell > 0);
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < dots.length(); i++) {
            // Dots '1'..'9' become 0..8; column is dot % 3 and row is dot / 3, and each touch
            // lands in the centre of its cell. For '6', dot is 5, so x = 2.5 * cell and y = 1.5 *
            // cell.
            int dot = dots.charAt(i) - '1';
            x = (dot % 3 + 0.5f) * cell;
            y = (dot / 3 + 0.5f) * cell;
            // Only the first dot gets ACTION_DOWN and the rest get ACTION_MOVE; an event time of t
            // + i keeps the times strictly increasing within one gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
        // The lift comes at the last dot's coordinates and one step after the last move, which
        // ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + dots.length(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The view of a wizard page, as FragmentPagerAdapter tags its fragments. */
    private static View page(AppCompatActivity activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The page
        // must already have been created; otherwise findFragmentByTag returns null and getView
        // throws.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.wizard_pager + ":" + position).getView();
    }

    private Intent nextActivity() {
        // Each call removes and returns the oldest activity start not yet read, and null once none
        // is left, so an unread start shows up in a later check.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Only works for explicit intents; the usage-settings intent has no component, so that
        // test compares its action instead.
        return intent.getComponent().getClassName();
    }

    /** The first recorded DetectorService start asking for the lock, the others dropped. */
    private Intent lockRequest() {
        // Reads and throws away service starts until one carries SHOW_LOCK_SCREEN set to true. The
        // starts skipped are gone from the record, and null comes back when none asks for the
        // lock.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getBooleanExtra(DetectorService.SHOW_LOCK_SCREEN, false)) {
                return i;
            }
        }
        return null;
    }

    private void launcherApp(String packageName, String label) {
        // Gives the package an icon and a launcher entry, so a MAIN/LAUNCHER query returns it. The
        // label is set as nonLocalizedLabel, so loading it needs no resources.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /**
     * Reads the labels from the adapter's list rather than from bound rows, so it includes rows
     * that are not on screen, in the adapter's order.
     */
    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (AppListActivity.AppItem item : ((AppListActivity.AppListAdapter) list.getAdapter()).getAppList()) {
            labels.add(item.label);
        }
        return labels;
    }

    private void tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // this only suits positions inside the visible list.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private List<String> lockedApps() {
        // Sorting makes the comparison independent of the order in which the packages are stored.
        String[] locked = lock.getApplicationList();
        Arrays.sort(locked);
        return List.of(locked);
    }

    private Notification notification(int id) {
        // Returns null when no notification with this id is currently posted, which the service
        // tests use to check that one was cancelled.
        return shadowOf(notifications).getNotification(id);
    }

    // (1) start-up wizard

    @Test
    public void startUpWizardSavesAPatternAndTheEmailThenOpensTheAppList() {
        // The "from" value "applock" leads to the app list at the end; the vault test passes
        // "imagelock" and ends in the photo vault.
        Intent start = new Intent(app, StartUpWizardActivity.class).putExtra("from", "applock");
        StartUpWizardActivity wizard = Robolectric.buildActivity(StartUpWizardActivity.class, start).setup().get();
        idle();
        View content = wizard.findViewById(R.id.container);
        // The same pattern is drawn twice: once to set it and once to confirm it.
        draw(content, "1235");
        draw(content, "1235");
        // Lets the wizard move on to the email step before the email is typed.
        idle();
        ((EditText) wizard.findViewById(R.id.security_email)).setText("owner@example.com");
        wizard.findViewById(R.id.security_next).performClick();

        assertEquals("1235", lock.getGesturePassword());
        // A pattern leaves default_keypad_type at 1; the PIN path in the next test leaves 0.
        assertEquals(1, prefs.getInt("default_keypad_type", -1));
        assertEquals("owner@example.com", prefs.getString("security_email", null));
        // The wizard also stores a relock timeout of "1"; the relock test below relies on this
        // one-minute value.
        assertEquals("1", prefs.getString("relock_timeout", null));
        assertEquals(AppListActivity.class.getName(), target(nextActivity()));
        // isFinishing is checked only after two seconds of looper time, so a finish posted with a
        // delay of up to that long still counts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void startUpWizardForTheVaultTakesAPinAndASkippedEmail() {
        Intent start = new Intent(app, StartUpWizardActivity.class).putExtra("from", "imagelock");
        StartUpWizardActivity wizard = Robolectric.buildActivity(StartUpWizardActivity.class, start).setup().get();
        idle();
        // Switches the wizard from pattern entry to PIN entry before anything is typed.
        wizard.findViewById(R.id.switch_password).performClick();
        idle();
        View content = wizard.findViewById(R.id.container);
        type(content, "2580");
        // 300 ms of looper time runs the delayed step between the first PIN and its confirmation;
        // without it, the second "2580" would not land on the confirm step.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        type(content, "2580");
        idle();
        wizard.findViewById(R.id.security_next).performClick();
        // Leaving the email empty and pressing next brings up a dialog; its positive button
        // accepts going on without an email, so security_email stays unset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("2580", lock.getNumberPassword());
        assertEquals(0, prefs.getInt("default_keypad_type", -1));
        assertNull(prefs.getString("security_email", null));
        assertEquals(PhotoVaultActivity.class.getName(), target(nextActivity()));
    }

    // (2) locked-app list

    @Test
    public void appListPutsLockedAppsFirstAndATapLocksOnlyWithUsageAccess() throws Exception {
        // Chat starts out locked and three launcher apps exist, so the list has to put one locked
        // app ahead of two unlocked ones.
        lock.saveGesturePassword("1235");
        lock.saveApplicationList(new String[]{"com.example.chat"});
        launcherApp("com.example.mail", "Mail");
        launcherApp("com.example.chat", "Chat");
        launcherApp("com.example.atlas", "Atlas");
        // Gives the usage-access settings action somewhere to resolve, so the dialog's OK can
        // start it and the start is recorded.
        ResolveInfo usageSettings = new ResolveInfo();
        usageSettings.activityInfo = new ActivityInfo();
        usageSettings.activityInfo.packageName = "com.android.settings";
        usageSettings.activityInfo.name = "com.android.settings.UsageAccess";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), usageSettings);

        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_DEFAULT means usage access has not been granted; the first tap below runs under
        // this state.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);

        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.app_list);
        // Apps load off the main thread, so this polls up to 500 times, sleeping 10 ms and idling
        // each time (about five seconds), until the adapter has rows.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        // The locked Chat comes first, then the unlocked apps by label, Atlas before Mail, so
        // position 2 is Mail.
        assertEquals(List.of("Chat", "Atlas", "Mail"), labels(list));

        // without usage access a tap asks for it and changes nothing
        tapRow(list, 2);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dlg_ok).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextActivity().getAction());
        assertEquals(List.of("com.example.chat"), lockedApps());

        // With MODE_ALLOWED the same tap now locks Mail, and tapping position 0 (Chat) unlocks it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        tapRow(list, 2);
        assertEquals(List.of("com.example.chat", "com.example.mail"), lockedApps());
        tapRow(list, 0);
        assertEquals(List.of("com.example.mail"), lockedApps());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        // The leading space and the capitals in " MA" still match only "Mail", so the filter is
        // expected to trim the query and ignore case.
        search.setQuery(" MA", false);
        assertEquals(List.of("Mail"), labels(list));

        // The toolbar's settings item opens the preference screen.
        menu.performIdentifierAction(R.id.action_setting, 0);
        assertEquals(UserPreferenceActivity.class.getName(), target(nextActivity()));
    }

    @Test
    public void aRecycledRowKeepsTheCachedIconOfItsNewAppWhenTheOldLoadEnds() throws Exception {
        // The adapter list is set by hand below, so this single launcher entry only gives the
        // activity something to load.
        launcherApp("com.example.mail", "Mail");
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.app_list);
        AppListActivity.AppListAdapter adapter = (AppListActivity.AppListAdapter) list.getAdapter();
        AppListActivity.AppItem mail = new AppListActivity.AppItem();
        mail.packageName = "com.example.mail";
        AppListActivity.AppItem chat = new AppListActivity.AppItem();
        chat.packageName = "com.example.chat";
        ColorDrawable chatIcon = new ColorDrawable(Color.RED);
        // Only chat's icon is cached, so binding mail starts a load while binding chat does not.
        adapter.getIconCache().put(chat.packageName, chatIcon);
        adapter.setAppList(List.of(mail, chat));

        AppListActivity.AppListAdapter.AppItemViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        // After binding mail, the row's image view holds the load task in its tag; the test keeps
        // it so it can wait for that load.
        AsyncTask<?, ?, ?> mailLoad = (AsyncTask<?, ?, ?>) row.iconImageView.getTag();
        // Rebinding the same holder to chat stands in for a recycled row, while mail's load is
        // still running.
        adapter.onBindViewHolder(row, 1);
        // Waits up to about five seconds for mail's load to finish. The row must still show chat's
        // cached drawable afterwards, so the late result must not replace it.
        for (int i = 0; i < 500 && mailLoad.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            idle();
        }
        assertSame(chatIcon, row.iconImageView.getDrawable());
    }

    // (3) lock screen over a locked app

    @Test
    public void lockedAppInFrontIsLockedUntilTheRightPinThenAllowedForTheRelockTimeout() {
        // A PIN lock with keypad type 0, and Mail as the only locked app.
        lock.saveNumberPassword("2580");
        prefs.edit().putInt("default_keypad_type", 0).commit();
        lock.saveApplicationList(new String[]{"com.example.mail"});
        // The handler is fed foreground changes by hand as (package, activity) pairs, with no
        // service behind it.
        ActivityStartingHandler monitor = new ActivityStartingHandler(app);

        monitor.onActivityStarting("com.example.mail", "com.example.mail.Inbox");
        Intent shown = nextActivity();
        assertEquals(LockScreenActivity.class.getName(), target(shown));
        assertEquals("com.example.mail", shown.getStringExtra(LockScreenUtils.BlockedPackageName));

        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, shown).setup().get();
        View content = screen.findViewById(R.id.container);
        type(content, "1111");
        // A wrong PIN starts an animation on the keypad; a second of looper time lets it run out
        // without the screen finishing.
        assertNotNull(find(content, PasswordKeypadView.class).getAnimation());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(screen.isFinishing());
        // the shake cleared the wrong digits, so the right PIN is taken from its first key
        type(content, "2580");
        idle();
        assertTrue(screen.isFinishing());

        // allowed for the relock timeout (1 minute): back to it after another app, no lock
        monitor.onActivityStarting("com.example.other", "com.example.other.Main");
        monitor.onActivityStarting("com.example.mail", "com.example.mail.Inbox");
        assertNull(nextActivity());
        idle();
        assertEquals(app.getString(R.string.new_lock_time, 1), ShadowToast.getTextOfLatestToast());

        // One minute of looper time uses up the relock window, so the next return to Mail after
        // another app locks again.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        monitor.onActivityStarting("com.example.other", "com.example.other.Main");
        monitor.onActivityStarting("com.example.mail", "com.example.mail.Inbox");
        // The screen is built from the lock intent just recorded for Mail.
        LockScreenActivity again = Robolectric.buildActivity(LockScreenActivity.class, nextActivity()).setup().get();

        // Back goes home, not to the locked app
        again.onBackPressed();
        Intent home = nextActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(again.isFinishing());
    }

    // (4) the app's own relock

    @Test
    public void afterTheAppWentToTheBackgroundItsNextLockedScreenShowsTheLock() {
        // Only a pattern is stored, so the lock screen started later shows the pattern view that
        // draw needs.
        lock.saveGesturePassword("1235");
        ActivityController<AppListActivity> first = Robolectric.buildActivity(AppListActivity.class).setup();
        // The first screen of a fresh start asks for no lock.
        assertNull(lockRequest());
        // Pausing and stopping the only activity puts the app in the background.
        first.pause().stop();

        // back in the app: the dashboard is an unlock screen and asks for no lock
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(lockRequest());

        Robolectric.buildActivity(AppListActivity.class).setup();
        // The request names this app's own package and the activity that asked for the lock.
        Intent request = lockRequest();
        assertEquals(app.getPackageName(), request.getStringExtra(LockScreenUtils.BlockedPackageName));
        assertEquals(AppListActivity.class.getName(), request.getStringExtra(LockScreenUtils.BlockedActivityName));

        // Starting the service with that request is what brings the lock screen up.
        Robolectric.buildService(DetectorService.class, request).create().startCommand(0, 1);
        Intent shown = nextActivity();
        assertEquals(LockScreenActivity.class.getName(), target(shown));
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, shown).setup().get();
        draw(screen.findViewById(R.id.container), "1235");
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lockScreenActivityOffersForgotPasswordAndLetsTheLockedAppThroughOnTheRightPattern() {
        lock.saveGesturePassword("1235");
        lock.saveNumberPassword("2580");
        prefs.edit().putString("security_email", "owner@example.com").commit();
        lock.saveApplicationList(new String[]{"com.example.mail"});
        // Mail coming to the front records a lock-screen start; its intent is used for both
        // screens below.
        new ActivityStartingHandler(app).onActivityStarting("com.example.mail", "com.example.mail.Inbox");
        Intent shown = nextActivity();

        LockScreenActivity forgot = Robolectric.buildActivity(LockScreenActivity.class, shown).setup().get();
        // The forgot-password entry sits behind the more button, and using it opens the reset
        // screen and finishes the lock screen.
        forgot.findViewById(R.id.more).performClick();
        forgot.findViewById(R.id.forget_password).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), target(nextActivity()));
        assertTrue(forgot.isFinishing());

        // Catches the local broadcast that the lock screen sends when the right password lets the
        // locked app through.
        List<Intent> passed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                passed.add(intent);
            }
        }, new IntentFilter(LockScreenUtils.ACTION_APPLICATION_PASSED));
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, shown).setup().get();
        draw(screen.findViewById(R.id.container), "1235");
        idle();
        assertTrue(screen.isFinishing());
        // The broadcast names the package from the lock intent.
        assertEquals("com.example.mail", passed.get(0).getStringExtra(LockScreenUtils.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void pinLockScreenOffersItsMenuForASecurityAnswerAndShowsAPatternThemeOnThePatternKeypad() {
        // A PIN lock with a security answer set, and a lock screen started with no extras.
        lock.saveNumberPassword("2580");
        prefs.edit().putInt("default_keypad_type", 0).putString("security_answer", "blue").commit();
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertTrue(screen.findViewById(R.id.more).isShown());
        screen.findViewById(R.id.more).performClick();
        assertTrue(screen.findViewById(R.id.forget_password).isShown());

        // A local broadcast on action "theme" carrying a pattern theme makes the open screen
        // replace its PIN keypad with a pattern view.
        String patternTheme = "{\"themeId\":200,\"bgImagePath\":\"bg.png\",\"numberInfo\":{\"defaultbgfilePath\":\"dot.png\"}}";
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("theme").putExtra("pattern_theme", patternTheme));
        idle();
        View content = screen.findViewById(R.id.container);
        assertNotNull(find(content, LockPatternView.class));
        assertNull(find(content, PasswordKeypadView.class));
    }

    @Test
    public void aDownloadedThemeCountsAsPresentOnceItsIconAndZipAreBothThere() throws Exception {
        // A theme with id N lives in folder pattern_theme_N, holding theme_N_icon.jpg and
        // theme_N.zip; the icon alone is not enough.
        File folder = new File(ThemeUtil.BASE_LOCAL_THEME_DIR, "pattern_theme_305");
        folder.mkdirs();
        // createNewFile returns true only when the file did not exist yet, so each check starts
        // from a file that is new.
        assertTrue(new File(folder, "theme_305_icon.jpg").createNewFile());
        assertFalse(ThemeUtil.isLocalThemeExists(305));
        assertTrue(new File(folder, "theme_305.zip").createNewFile());
        assertTrue(ThemeUtil.isLocalThemeExists(305));
    }

    @Test
    public void atRelockTimeoutZeroTheUnlockedAppStaysOpenUntilItComesBackFromAnotherApp() {
        // A relock timeout of "0" means the unlock lasts until the user goes to another app.
        prefs.edit().putString("relock_timeout", "0").commit();
        lock.saveApplicationList(new String[]{"com.example.mail"});
        ActivityStartingHandler monitor = new ActivityStartingHandler(app);

        monitor.onActivityStarting("com.example.mail", "com.example.mail.Inbox");
        assertEquals(LockScreenActivity.class.getName(), target(nextActivity()));
        // the own lock screen in front, then the unlocked app again: no second lock
        monitor.onActivityStarting(app.getPackageName(), LockScreenActivity.class.getName());
        monitor.onActivityStarting("com.example.mail", "com.example.mail.Inbox");
        // The app's own lock screen in front does not count as leaving Mail, so coming back
        // records no new start.
        assertNull(nextActivity());

        // The launcher in front counts as another app, so coming back to Mail locks it again.
        monitor.onActivityStarting("com.android.launcher", "com.android.launcher.Home");
        monitor.onActivityStarting("com.example.mail", "com.example.mail.Inbox");
        assertEquals(LockScreenActivity.class.getName(), target(nextActivity()));
    }

    // (5) forgot password

    @Test
    public void forgotPasswordChecksTheEmailThenSavesANewPinEnteredTwice() {
        lock.saveGesturePassword("1235");
        prefs.edit().putString("security_email", "owner@example.com").commit();
        // The lock view is built directly, without an activity, and its more menu still starts the
        // reset screen.
        LockScreenView lockView = new LockScreenView(app);
        lockView.findViewById(R.id.more).performClick();
        lockView.findViewById(R.id.forget_password).performClick();
        Intent forgot = nextActivity();
        assertEquals(ResetPasswordActivity.class.getName(), target(forgot));

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, forgot).setup().get();
        idle();
        ViewPager pager = (ViewPager) reset.findViewById(R.id.wizard_pager);
        EditText email = (EditText) reset.findViewById(R.id.security_email);
        // A wrong email brings up a dialog and keeps the pager on page 0.
        email.setText("someone@example.com");
        reset.findViewById(R.id.security_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, pager.getCurrentItem());

        // the action bar's item switches the new password to a PIN
        Menu menu = ((Toolbar) reset.findViewById(R.id.action_bar)).getMenu();
        menu.performIdentifierAction(R.id.change_keypad, 0);
        email.setText("owner@example.com");
        reset.findViewById(R.id.security_next).performClick();
        idle();
        // Page 1 takes the new PIN and page 2 its confirmation; one entry moves the pager on.
        assertEquals(1, pager.getCurrentItem());
        type(page(reset, 1), "1357");
        idle();
        assertEquals(2, pager.getCurrentItem());
        type(page(reset, 2), "1357");

        // A pattern was stored before, but the reset saves the new password as a PIN because of
        // the menu switch.
        assertEquals("1357", lock.getNumberPassword());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void forgotPasswordStillSwitchesToAPinAfterTheScreenIsRecreated() {
        lock.saveGesturePassword("1235");
        prefs.edit().putString("security_email", "owner@example.com").commit();
        ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        idle();
        // Recreating builds a new activity instance from saved state, so reset has to be read from
        // the controller afterwards.
        controller.recreate();
        idle();
        ResetPasswordActivity reset = controller.get();

        ((Toolbar) reset.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.change_keypad, 0);
        ((EditText) reset.findViewById(R.id.security_email)).setText("owner@example.com");
        // The right email on the recreated screen still leads to the PIN pages after the keypad
        // switch.
        reset.findViewById(R.id.security_next).performClick();
        idle();
        type(page(reset, 1), "1357");
        idle();
        type(page(reset, 2), "1357");
        assertEquals("1357", lock.getNumberPassword());
        assertTrue(reset.isFinishing());
    }

    // (6) lock service and its notification

    @Test
    public void bootStartsTheLockServiceWithTheRunningNotificationOrShowsTheStoppedOne() {
        // The boot broadcast starts the detector service and posts the service-running
        // notification under NOTIFICATION_LOCK_ID.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(DetectorService.class.getName(), target(shadowOf(app).getNextStartedService()));
        assertEquals(app.getText(R.string.applock_service_running),
                shadowOf(notification(NotificationUtil.NOTIFICATION_LOCK_ID)).getContentTitle());

        // With the service turned off, starting the services records no start, removes the running
        // notification and posts the stopped one under NOTIFICATION_UNLOCK_ID.
        lock.saveServiceEnabled(false);
        ServiceUtils.startAppLockServices(app);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(notification(NotificationUtil.NOTIFICATION_LOCK_ID));
        assertEquals(app.getText(R.string.applock_service_stop),
                shadowOf(notification(NotificationUtil.NOTIFICATION_UNLOCK_ID)).getContentTitle());
    }

    @Test
    public void notificationTurnsTheServiceOnOrLocksAndStopsItAfterTheUnlock() throws Exception {
        lock.saveGesturePassword("1235");
        lock.saveServiceEnabled(false);
        ServiceUtils.startAppLockServices(app);

        // Sending the stopped notification's content intent turns the service back on and starts
        // it.
        notification(NotificationUtil.NOTIFICATION_UNLOCK_ID).contentIntent.send();
        idle();
        assertTrue(lock.isServiceEnabled());
        assertEquals(DetectorService.class.getName(), target(shadowOf(app).getNextStartedService()));

        // The running notification's content intent asks for the lock; lockRequest skips any other
        // starts recorded before it.
        notification(NotificationUtil.NOTIFICATION_LOCK_ID).contentIntent.send();
        idle();
        Intent request = lockRequest();
        Robolectric.buildService(DetectorService.class, request).create().startCommand(0, 1);
        Intent shown = nextActivity();
        // The lock intent is marked "from" "notification", which makes the right pattern turn the
        // service off instead of only unlocking.
        assertEquals("notification", shown.getStringExtra("from"));
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, shown).setup().get();
        draw(screen.findViewById(R.id.container), "1235");
        idle();
        assertTrue(screen.isFinishing());
        assertFalse(lock.isServiceEnabled());
        // AutoRestart is false, so the stopped service does not start itself again.
        assertFalse(DetectorService.AutoRestart);
        assertEquals(DetectorService.class.getName(), target(shadowOf(app).getNextStoppedService()));
        assertNotNull(notification(NotificationUtil.NOTIFICATION_UNLOCK_ID));
        assertNull(notification(NotificationUtil.NOTIFICATION_LOCK_ID));
    }

    @Test
    public void theLockOverlayWindowGoesWithTheServiceThatAddedIt() {
        // Overlay permission is granted so the service can add its lock window.
        ShadowSettings.setCanDrawOverlays(true);
        // The shadow window manager lists the views added to it, which is how the test counts lock
        // windows.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        LockScreenUtils.showLockScreenByStartService(app, "com.example.mail", "com.example.mail.Inbox");
        Intent request = lockRequest();
        ServiceController<DetectorService> first = Robolectric.buildService(DetectorService.class, request).create().startCommand(0, 1);
        // One service start adds exactly one window.
        assertEquals(1, windows.getViews().size());

        first.destroy();
        // Destroying the service removes the window it added.
        assertTrue(windows.getViews().isEmpty());
        // A new service instance with the same request adds its own window, and the count is one
        // again rather than two.
        Robolectric.buildService(DetectorService.class, request).create().startCommand(0, 1);
        assertEquals(1, windows.getViews().size());
    }

    // (7) settings and the change of passwords

    private static void clickPreference(UserPreferenceActivity settings, String key) {
        // Looks only at the items of the root screen's adapter, not inside nested screens, and
        // offsets the position by the list's header views.
        PreferenceScreen screen = settings.getPreferenceScreen();
        ListView list = settings.getListView();
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (key.equals(((android.preference.Preference) screen.getRootAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
                idle();
                return;
            }
        }
        // Reached only when no root item has this key.
        throw new AssertionError("no preference " + key);
    }

    /** Opens the three-step wizard and enters the pattern 1478 twice, then the PIN 2468 twice. */
    private static ThreeStepWizardActivity patternAndPinIn(Intent start) {
        // Page 0 takes the pattern and its confirmation, page 1 the PIN and its confirmation; the
        // email page is left to the caller.
        ThreeStepWizardActivity wizard = Robolectric.buildActivity(ThreeStepWizardActivity.class, start).setup().get();
        idle();
        draw(page(wizard, 0), "1478");
        draw(page(wizard, 0), "1478");
        idle();
        type(page(wizard, 1), "2468");
        type(page(wizard, 1), "2468");
        idle();
        return wizard;
    }

    @Test
    public void settingsAnnounceTheirChangesAndOpenTheChangeOfPasswords() {
        // Collects local broadcasts on action "vibration_feedback".
        List<Intent> local = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, new IntentFilter("vibration_feedback"));
        UserPreferenceActivity settings = Robolectric.buildActivity(UserPreferenceActivity.class).setup().get();
        // Drains every service start recorded so far, so the start read after the relock change is
        // the one that change caused.
        while (shadowOf(app).getNextStartedService() != null) {
            // nothing is asked of the service before a change
        }

        // Clicking the check preference turns it on and sends one local broadcast carrying the new
        // value, true.
        clickPreference(settings, "vibration_feedback");
        assertEquals(1, local.size());
        assertTrue(local.get(0).getBooleanExtra("vibration_feedback", false));

        clickPreference(settings, "relock_timeout");
        // Picking the third item of the relock dialog stores "5" and starts the service with
        // RESET_RELOCK_TIMEOUT set.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals("5", prefs.getString("relock_timeout", null));
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra(DetectorService.RESET_RELOCK_TIMEOUT, false));

        clickPreference(settings, "change_password");
        Intent change = nextActivity();
        assertEquals(ThreeStepWizardActivity.class.getName(), target(change));

        // pattern twice, PIN twice, then the email
        ThreeStepWizardActivity wizard = patternAndPinIn(change);
        ((EditText) page(wizard, 2).findViewById(R.id.security_email)).setText("owner@example.com");
        // Finishing on the email page saves both new passwords and the email, then closes the
        // wizard.
        page(wizard, 2).findViewById(R.id.wizard_finish).performClick();

        assertEquals("1478", lock.getGesturePassword());
        assertEquals("2468", lock.getNumberPassword());
        assertEquals("owner@example.com", prefs.getString("security_email", null));
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void changeOfPasswordsKeepsTheConfirmedPatternWhenTheScreenIsRecreated() {
        ActivityController<ThreeStepWizardActivity> controller = Robolectric.buildActivity(ThreeStepWizardActivity.class).setup();
        idle();
        draw(page(controller.get(), 0), "1478");
        draw(page(controller.get(), 0), "1478");
        idle();
        // Recreating after the pattern is confirmed must not lose it; the new instance picks up on
        // the PIN page.
        controller.recreate();
        idle();
        View pinPage = page(controller.get(), 1);
        type(pinPage, "2468");
        // After one PIN entry the prompt has changed to the confirm-PIN text, so the recreated
        // page is on its second step.
        assertEquals(app.getString(R.string.applock_confirm_pin),
                ((TextView) pinPage.findViewById(R.id.password_prompt)).getText().toString());
        type(pinPage, "2468");
        idle();
        View emailPage = page(controller.get(), 2);
        ((EditText) emailPage.findViewById(R.id.security_email)).setText("owner@example.com");
        emailPage.findViewById(R.id.wizard_finish).performClick();

        assertEquals("1478", lock.getGesturePassword());
        assertEquals("2468", lock.getNumberPassword());
    }

    @Test
    public void resetWizardTakesANewPatternThenANewPin() {
        // The wizard type is an extra whose key is a string resource and whose value is an integer
        // resource that selects the reset mode.
        Intent reset = new Intent(app, ThreeStepWizardActivity.class).putExtra(app.getString(R.string.applock_wizard_type),
                app.getResources().getInteger(R.integer.applock_reset_password_wizard));
        ThreeStepWizardActivity wizard = patternAndPinIn(reset);

        assertEquals("1478", lock.getGesturePassword());
        assertEquals("2468", lock.getNumberPassword());
        // The reset mode finishes right after the PIN is confirmed, with no email page.
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void wizardKeypadSwitchFlipsThePinPageToThePatternAndBack() {
        ThreeStepWizardActivity wizard = Robolectric.buildActivity(ThreeStepWizardActivity.class).setup().get();
        idle();
        Fragment pinPage = wizard.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.wizard_pager + ":1");
        // Each call to onKeypadChange on the PIN page swaps its keypad: the first call shows a
        // pattern view, the second the PIN keypad again.
        wizard.onKeypadChange(pinPage);
        idle();
        assertNotNull(find(page(wizard, 1), LockPatternView.class));
        wizard.onKeypadChange(pinPage);
        idle();
        assertNotNull(find(page(wizard, 1), PasswordKeypadView.class));
    }

    @Test
    public void settingsSwitchTheLockServiceAndItsNotificationAtOnce() {
        ServiceUtils.startAppLockServices(app);
        // The service is created from the start that the call above recorded, so it can be
        // destroyed later.
        ServiceController<DetectorService> service =
                Robolectric.buildService(DetectorService.class, shadowOf(app).getNextStartedService()).create();
        UserPreferenceActivity settings = Robolectric.buildActivity(UserPreferenceActivity.class).setup().get();

        // Turning service_enabled off records a stop for the detector service.
        clickPreference(settings, "service_enabled");
        assertEquals(DetectorService.class.getName(), target(shadowOf(app).getNextStoppedService()));
        service.destroy();
        // stopped for good: it does not start itself again, so no locked app is blocked
        assertNull(shadowOf(app).getNextStartedService());
        // After the stop, the running notification is gone and the stopped one is posted.
        assertNull(notification(NotificationUtil.NOTIFICATION_LOCK_ID));
        assertEquals(app.getText(R.string.applock_service_stop),
                shadowOf(notification(NotificationUtil.NOTIFICATION_UNLOCK_ID)).getContentTitle());

        // Turning notification_switch off removes the stopped notification.
        clickPreference(settings, "notification_switch");
        assertNull(notification(NotificationUtil.NOTIFICATION_UNLOCK_ID));
        clickPreference(settings, "service_enabled");
        // Turning the service back on starts it, but with notifications off the running
        // notification is not posted.
        assertEquals(DetectorService.class.getName(), target(shadowOf(app).getNextStartedService()));
        assertNull(notification(NotificationUtil.NOTIFICATION_LOCK_ID));
    }
}
