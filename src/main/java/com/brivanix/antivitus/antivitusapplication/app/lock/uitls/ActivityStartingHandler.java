/*
 * Decides, for each activity start reported to it, whether to show the lock screen, hide it or let
 * the app through. It remembers the last foreground package so that repeated starts inside one app
 * are ignored. A local broadcast receiver keeps a table of packages allowed without a lock for the
 * relock timeout, and a Handler removes each one when its time runs out. getRunningPackage finds
 * the current foreground package with whichever API the platform version offers. The receiver is
 * registered in the constructor and stays registered until unRegistReceiver is called.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.uitls;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.LockScreenActivity;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class ActivityStartingHandler implements ActivityStartingListener {
    private Context mContext;
    private ActivityManager mAm;
    private List<String> mDesktopName;
    PackageManager packageManager;
    public static String PACKAGE_INSTALLER = "com.android.packageinstaller";
    public static String UNINSTALL_MAIN_ACTIVITY = PACKAGE_INSTALLER +
            ".UninstallerActivity";
    public static String RELOCK_ACTION = "relock_action";

    public static boolean mIsScreenOpen = false;

    /**
     * Package of the last start that was acted on; onActivityStarting skips a start from this same
     * package unless mIsScreenOpen is set.
     */
    private String lastRunningPackage;
    private Handler handler;
    /**
     * Maps each temporarily allowed package to the pending runnable that will remove it, so a
     * fresh allow can cancel the old removal and not be cut short by it.
     */
    private Hashtable<String, Runnable> tempAllowedPackages = new Hashtable<String, Runnable>();
    /**
     * Compared with the processState value read by reflection in the fallback branch of
     * getRunningPackage.
     */
    final int PROCESS_STATE_TOP = 2;
    Field processStateField = null;

    public ActivityStartingHandler(Context context) {
        mContext = context;
        // A Handler created with no Looper argument binds to the calling thread's Looper, so this
        // constructor has to run on a thread that has one.
        handler = new Handler();
        mAm = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        try {
            packageManager = mContext.getPackageManager();
            // packageManager and processStateField are set before getRunningPackage runs below,
            // because its process-list fallback reads both.
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        lastRunningPackage = getRunningPackage();
        mDesktopName = RunningUtil.getHomes(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LockScreenUtils.ACTION_APPLICATION_PASSED);
        intentFilter.addAction(RELOCK_ACTION);
        // mTimeReceiver is a field initializer, so it is already built when the constructor body
        // gets here; it stays registered until unRegistReceiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mTimeReceiver, intentFilter);

    }

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A RELOCK_ACTION with a time of 1000 or any other positive time shows a toast and
            // ends here; with a time of zero or less it falls through to the package handling
            // below.
            if (intent.getAction().equals(RELOCK_ACTION)) {
                int time = intent.getIntExtra("time", 0);
                if (time == 1000) {
                    Toast.makeText(mContext,
                            mContext.getString(R.string.no_lock), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (time > 0) {
                    Toast.makeText(mContext,
                            String.format(mContext.getString(R.string.new_lock_time),
                                    time), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }

            String packagename = intent.getStringExtra(LockScreenUtils.EXTRA_PACKAGE_NAME);
            if (packagename == null || packagename.equals(mContext.getPackageName()))
                return;

            AppLockerPreference appLockerPreference = AppLockerPreference.getInstance(mContext);
            int time = appLockerPreference.getRelockTimeout();
            // A timeout of zero or less turns the allow window off, so nothing is recorded.
            if (time <= 0) {
                return;
            }

            // The old removal has to be cancelled first, or it would drop the package from the
            // table before the new window ends.
            if (tempAllowedPackages.containsKey(packagename)) {
                Runnable r = tempAllowedPackages.get(packagename);
                handler.removeCallbacks(r);
            }
            Runnable r = new RemoveFromTempRunnable(packagename);
            tempAllowedPackages.put(packagename, r);
            // The timeout is in minutes; for example 5 gives 5 * 1000 * 60 = 300000 ms before the
            // package needs the lock again.
            handler.postDelayed(r, time * 1000 * 60);
            log();
        }
    };

    private void log() {
        String s = "temp allowed: ";
        Set<String> keys = tempAllowedPackages.keySet();
        for (String p : keys) {
            s += p + ", ";
        }
    }

    private class RemoveFromTempRunnable implements Runnable {
        private String mPackageName;

        public RemoveFromTempRunnable(String pname) {
            mPackageName = pname;
        }

        @Override
        public void run() {
            tempAllowedPackages.remove(mPackageName);
        }

    }

    /**
     * Returns the foreground package, or null when none can be found.
     */
    private String getRunningPackage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Only events from the last 30 seconds are read; the TreeMap orders the foreground
            // moves by timestamp, and lastKey gives the newest one.
            UsageEvents events = usm.queryEvents(time - 30 * 1000, time);
            SortedMap<Long, UsageEvents.Event> eventsSortedMap = new TreeMap<>();
            if (events != null && events.hasNextEvent()) {
                do {
                    UsageEvents.Event evt = new UsageEvents.Event();
                    events.getNextEvent(evt);
                    if (UsageEvents.Event.MOVE_TO_FOREGROUND == evt.getEventType()) {
                        eventsSortedMap.put(evt.getTimeStamp(), evt);
                    }
                } while (events.hasNextEvent());
                if (!eventsSortedMap.isEmpty()) {
                    UsageEvents.Event lastEvent = eventsSortedMap.get(eventsSortedMap.lastKey());
                    return lastEvent.getPackageName();
                }
            } else {
                try {
                    if (processStateField != null) {
                        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                        if (processes != null) {
                            for (ActivityManager.RunningAppProcessInfo process : processes) {
                                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                        && process.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
                                    int state = processStateField.getInt(process);
                                    // A process counts only when it is top, has a uid outside 1000
                                    // to 9999, has no ':' in its name (which marks a secondary
                                    // process) and is a package with a launch intent.
                                    if (state == PROCESS_STATE_TOP
                                            && !(process.uid >= 1000 && process.uid <= 9999)
                                            && !process.processName.contains(":")
                                            && packageManager.getLaunchIntentForPackage(process.processName) != null) {
                                        return process.processName;
                                    }
                                }
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return null;
        } else {
            if (mAm == null)
                mAm = (ActivityManager) mContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
            // Before Lollipop the top activity of the most recent running task gives the package.
            List<ActivityManager.RunningTaskInfo> foregroundTaskInfos = mAm.getRunningTasks(1);
            return foregroundTaskInfos.size() > 0 ? foregroundTaskInfos.get(0).topActivity.getPackageName() : null;
        }
    }

    @Override
    public void onActivityStarting(String packageName, String activityName) {
        // Locking on this makes the checks and updates of lastRunningPackage and mIsScreenOpen one
        // step for concurrent callers.
        synchronized (this) {
            AppLockerPreference appLockerPreference = AppLockerPreference.getInstance(mContext);
            String[] list = appLockerPreference.getApplicationList();

            // Our own activities never trigger locking. The other screens are recorded so that
            // returning to the locked app counts as a new start; the lock screen is not, so the
            // locked app coming back after the unlock is no new start.
            if (packageName.equals(mContext.getPackageName())) {
                if (!activityName.equals(LockScreenActivity.class.getName())) {
                    lastRunningPackage = packageName;
                }
                return;
            }

            if (packageName.equals(lastRunningPackage) && !mIsScreenOpen) {
                return;
            }

            // The start is now handled, so the flag is reset and this package becomes the one
            // later starts are compared against.
            mIsScreenOpen = false;
            lastRunningPackage = packageName;

            if (appLockerPreference.isUninstallLockOn() && activityName.equals(UNINSTALL_MAIN_ACTIVITY)) {
                blockActivity(packageName, activityName);
                return;
            }

            int time = appLockerPreference.getRelockTimeout();
            // A package still inside its allow window opens without a lock; the broadcast goes to
            // mTimeReceiver, which shows the relock-time toast and returns.
            if (time > 0 && tempAllowedPackages.containsKey(packageName)) {
                time = appLockerPreference.getRelockTimeout();
                Intent intent = new Intent(RELOCK_ACTION);
                intent.putExtra("time", time);
                LocalBroadcastManager.getInstance(
                        mContext).sendBroadcast(intent);

                return;
            }

            // Only a package in the saved lock list gets blocked; any other start hides a lock
            // screen that may still be showing.
            for (int i = 0; i < list.length; i++) {
                if (list[i].equals(packageName)) {
                    blockActivity(packageName, activityName);
                    return;
                }
            }

            LockScreenUtils.hideLockScreenByStartService(mContext);
        }
    }

    private void blockActivity(String packageName, String activityName) {
        // From M on, the service path is used only if drawing overlays is allowed; without it the
        // lock activity is started straight away, and FLAG_ACTIVITY_NEW_TASK is needed because
        // mContext need not be an activity.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Settings.canDrawOverlays(mContext)) {
                LockScreenUtils.showLockScreenByStartService(mContext, packageName, activityName);
            } else{
                Intent lockIntent = new Intent(mContext, LockScreenActivity.class);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockIntent.putExtra(LockScreenUtils.BlockedActivityName, activityName).putExtra(LockScreenUtils.BlockedPackageName, packageName);
                mContext.startActivity(lockIntent);
            }
        }else{
            LockScreenUtils.showLockScreenByStartService(mContext, packageName, activityName);
        }

    }

    @Override
    public void unRegistReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mTimeReceiver);
    }

    @Override
    public void clearRelockTimeout() {
        // Clearing lastRunningPackage means the next activity start is always checked again; the
        // pending removals go too, so they cannot cut a later allow window short.
        handler.removeCallbacksAndMessages(null);
        tempAllowedPackages.clear();
        lastRunningPackage = null;
    }

    /**
     * Takes the app now in the foreground as the last one, so a start from that same app is not
     * checked again.
     */
    public void reSetLastRunningPackage() {
        lastRunningPackage = getRunningPackage();
    }
}
