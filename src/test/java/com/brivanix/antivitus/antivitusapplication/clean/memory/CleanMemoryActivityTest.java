/*
 * Drives the memory-boost screen under Robolectric with animation time under manual control. setUp
 * pauses the Choreographer and fixes free memory at 27 % of the total. Each test opens the screen,
 * steps the main looper with advance() and waits for the background process scan with awaitScan()
 * before reading views. Process sizes come from ShadowProcessMemory, which answers per-pid memory
 * queries from a static kB table; process() fills that table and the @After method clears it.
 * Processes, packages and the isLollipopOrLater switch are set before open(), because the scan
 * starts when the screen opens.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Debug;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.clean.memory.activity.CleanMemoryActivity;
import com.brivanix.antivitus.antivitusapplication.utils.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The shadow replaces ActivityManager for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanMemoryActivityTest.ShadowProcessMemory.class)
public class CleanMemoryActivityTest {

    /**
     * Bytes in a megabyte; kB sizes times 1024 become the byte counts the rows format.
     */
    private static final long MB = 1024 * 1024;
    private static final String FLASHLIGHT = "com.apptool.flashlight27";

    /** Robolectric's ActivityManager has no per-process memory; this one reports kB by pid. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        /**
         * Keyed by pid. Every pid given to setProcesses must be put here through process(),
         * because a missing pid yields null, and unboxing null into the int field throws.
         */
        static final Map<Integer, Integer> PRIVATE_DIRTY_KB = new HashMap<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // The kB figure goes into otherPrivateDirty, which Debug.MemoryInfo adds into its
                // total private dirty size; 200 * 1024 kB here later shows as 200 MB.
                infos[i].otherPrivateDirty = PRIVATE_DIRTY_KB.get(pids[i]);
            }
            return infos;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    private ActivityController<CleanMemoryActivity> controller;
    private final boolean isLollipopOrLater = ReflectionHelpers.getStaticField(CleanMemoryActivity.class, "isLollipopOrLater");

    @Before
    public void setUp() {
        // One animation frame per timed idle, so counts can be seen midway.
        ShadowChoreographer.setPaused(true);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Multiplying before dividing keeps precision; for example, a 4,000,000,000-byte total
        // gives 1,080,000,000 bytes free.
        memory.availMem = Common.getTotalMemory(app) * 27 / 100; // 73 % in use
        // This runs before each test's open(), so the screen's first reading of used memory is 73
        // %.
        shadowOf(am).setMemoryInfo(memory);
    }

    @After
    public void restoreProcessSource() {
        // The static field outlives a single test, so the captured value is restored and the pid
        // table emptied.
        ReflectionHelpers.setStaticField(CleanMemoryActivity.class, "isLollipopOrLater", isLollipopOrLater);
        ShadowProcessMemory.PRIVATE_DIRTY_KB.clear();
    }

    @Test
    public void boostCountsUpTheUsedPercentAndAnEmptyListGoesStraightToTheResult() throws Exception {
        CleanMemoryActivity activity = open();
        // The short idle renders the first frame, which fixes the count-up's start time; the 1500
        // ms idle then lands midway.
        advance(20);
        advance(1500);
        int shown = Integer.parseInt(text(activity, R.id.tv_memory));
        // Midway through, the count must sit strictly between 0 and the 73 target.
        assertTrue("shown " + shown, shown > 0 && shown < 73);

        // On the host android-processes finds no app process in /proc.
        awaitScan(activity);
        // With no process found, the list has no rows.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_process)).getAdapter().getCount());
        // With nothing to free, the label carries no size.
        assertEquals("Boost", text(activity, R.id.tv_clean_up));
        // 500 ms after the empty scan, the result panel has replaced the clean area.
        advance(500);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_clean).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_ad).getVisibility());
        // More than 4 s have passed since the first frame, so the count-up rests on its target.
        advance(2000);
        assertEquals("73", text(activity, R.id.tv_memory));
    }

    @Test
    public void boostListsAppsBySizeAndCleanKillsTheCheckedOnesAndShowsTheSizeFreed() throws Exception {
        // The screen reads /proc from Lollipop on; its pre-Lollipop source, ActivityManager's
        // running processes, is the one a test can fill.
        ReflectionHelpers.setStaticField(CleanMemoryActivity.class, "isLollipopOrLater", false);
        // Only the game is installed, so only it gets a label from the package manager; the notes
        // process stays unknown.
        installPackage("com.example.game", "Game");
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process(11, "com.example.notes", 30 * 1024));       // not installed
        processes.add(process(12, "com.example.game", 200 * 1024));
        processes.add(process(13, "com.example.game:remote", 50 * 1024)); // folded into Game
        processes.add(process(14, "com.android.systemui", 100 * 1024));   // system: left out
        processes.add(process(15, app.getPackageName(), 100 * 1024));     // this app: left out
        processes.add(process(16, "com.example.tiny", 512));              // under 1 MB: left out
        shadowOf(am).setProcesses(processes);

        CleanMemoryActivity activity = open();
        advance(20);
        awaitScan(activity);
        // After the scan, 3500 ms lets the count-up finish at 73 before the list is read.
        advance(3500);
        assertEquals("73", text(activity, R.id.tv_memory));
        ListView list = (ListView) activity.findViewById(R.id.lv_process);
        // The game's row sums its two processes, 200 + 50 = 250 MB; the notes row holds 30 MB.
        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), "Game", 250 * MB);
        // An unknown package is shown by its name, cut to 16 characters.
        assertRow(list.getChildAt(1), "com.example.note", 30 * MB);
        // Both rows start checked, so the label sums 250 + 30 = 280 MB.
        assertEquals("Boost (280M)", text(activity, R.id.tv_clean_up));

        // Unchecking the notes row removes its 30 MB: 280 − 30 = 250.
        list.getChildAt(1).findViewById(R.id.cb_process).performClick();
        assertEquals("Boost (250M)", text(activity, R.id.tv_clean_up));
        // The shadow keeps only the package of the latest killBackgroundProcesses call.
        activity.findViewById(R.id.tv_clean_up).performClick();
        // Kills run biggest first, so a kill of the unchecked notes app would have come last.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        advance(20);
        // The drain counts the shown 73 down to 0 within the 1500 ms idle.
        advance(1500);
        assertEquals("0", text(activity, R.id.tv_memory));
        advance(20);
        // The freed size is the checked total, 250 MB, formatted the same way as the rows.
        assertEquals("Freed " + Formatter.formatFileSize(app, 250 * MB), text(activity, R.id.tv_ad_success));
        // The clean area goes once the panel's 500 ms slide-in has ended; under the paused
        // Choreographer a view animation moves one frame interval per frame, so step frames.
        for (int i = 0; i < 40; i++) {
            advance(20);
        }
        // 40 frames of 20 ms cover 800 ms, past the 500 ms slide-in.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_clean).getVisibility());
    }

    @Test
    public void visitWithinTenSecondsOfACleanShowsTheBoostedTextWithoutScanning() throws Exception {
        CleanMemoryActivity first = open();
        awaitScan(first);
        // The clean starts the period in which a new visit skips the scan.
        first.findViewById(R.id.tv_clean_up).performClick();

        // Opened straight away, well inside that period.
        CleanMemoryActivity second = open();
        assertEquals(app.getString(R.string.clean_memory_phone_boost_second_in), text(second, R.id.tv_ad_success));
        assertEquals(View.GONE, second.findViewById(R.id.rl_clean).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.sv_ad).getVisibility());
        // No scan runs, so the loading view is never hidden and the count never starts, which
        // leaves the memory text empty.
        assertEquals(View.VISIBLE, second.findViewById(R.id.rl_process_loading).getVisibility());
        assertEquals("", text(second, R.id.tv_memory));
    }

    @Test
    public void cleanEndsTheScanWaveBeforeDrainingIt() throws Exception {
        CleanMemoryActivity activity = open();
        awaitScan(activity);
        // Private fields are read by reflection: the wave helper and its current animator set.
        Object wave = ReflectionHelpers.getField(activity, "mWaveHelper");
        Animator scanWave = ReflectionHelpers.getField(wave, "mAnimatorSet");
        assertTrue(scanWave.isRunning());
        activity.findViewById(R.id.tv_clean_up).performClick();
        // One frame lets the clean's animation start.
        advance(20);
        assertFalse(scanWave.isRunning());
        // The field now holds a running set while the scan's old set has stopped, so the clean put
        // a new set in place after ending the old one.
        assertTrue(((Animator) ReflectionHelpers.getField(wave, "mAnimatorSet")).isRunning());
    }

    @Test
    public void flashlightLinkOpensTheAppWhenInstalledElseItsStorePage() throws Exception {
        CleanMemoryActivity activity = open();
        awaitScan(activity);
        // While the package is not installed, the link shows its install label and a click opens
        // the store page with ACTION_VIEW.
        assertEquals("免费安装", text(activity, R.id.tv_flash_install));
        activity.findViewById(R.id.ll_flash_ad).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("http://shouji.baidu.com/software/22099879.html"), store.getData());

        // The package also gets a MAIN/LAUNCHER activity, so the package manager can resolve a
        // launch intent for it.
        installPackage(FLASHLIGHT, "Flashlight");
        ComponentName main = new ComponentName(FLASHLIGHT, FLASHLIGHT + ".MainActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        // Installed while the screen was in the background: onStart looks again.
        controller.pause().stop().restart().start().resume();
        assertEquals("直接打开", text(activity, R.id.tv_flash_install));
        // The started intent targets that activity and carries FLAG_ACTIVITY_NEW_TASK.
        activity.findViewById(R.id.tv_flash_install).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(main, opened.getComponent());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Opens the screen the way the dashboard's rl_clean does. */
    private CleanMemoryActivity open() {
        // setup() runs create, start, postCreate, resume and visible, so the views exist and
        // start-up work has run when this returns.
        controller = Robolectric.buildActivity(CleanMemoryActivity.class,
                new Intent(app, CleanMemoryActivity.class)).setup();
        return controller.get();
    }

    /**
     * The scan runs on a plain thread and posts its result to the main looper. A pending layout
     * pass holds posted messages back until the next frame, so each round moves the clock 1 ms.
     */
    private static void awaitScan(Activity activity) throws InterruptedException {
        View loading = activity.findViewById(R.id.rl_process_loading);
        // Up to 500 rounds of 10 ms real sleep plus 1 ms of looper time, about 5 s, before the
        // assert reports a scan that never ended.
        for (int i = 0; i < 500 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            advance(1);
        }
        assertEquals(View.GONE, loading.getVisibility());
    }

    private static void advance(long ms) {
        // Moves the main looper clock by ms and runs what is due; with the Choreographer paused,
        // this renders one frame.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertRow(View row, String name, long bytes) {
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_item_process_name)).getText().toString());
        assertEquals(Formatter.formatFileSize(app, bytes),
                ((TextView) row.findViewById(R.id.tv_item_process_size)).getText().toString());
        // Every listed row starts checked.
        assertTrue(((CheckBox) row.findViewById(R.id.cb_process)).isChecked());
    }

    private static ActivityManager.RunningAppProcessInfo process(int pid, String name, int privateDirtyKb) {
        // The size is registered for the shadow first; the info itself carries only pid and name.
        ShadowProcessMemory.PRIVATE_DIRTY_KB.put(pid, privateDirtyKb);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = pid;
        info.processName = name;
        return info;
    }

    private void installPackage(String name, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // nonLocalizedLabel is the label the package manager returns for the app, and it is the
        // name the rows show.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
