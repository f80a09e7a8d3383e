/*
 * Runs a background thread that polls the foreground app every 100 ms and hands each package and
 * activity name to an ActivityStartingListener, and shows or hides a full-screen lock overlay on
 * request. Every start intent goes through handleCommand, which picks one action by the first
 * extra it finds: show or hide the lock, reset the relock timeout, stop the polling thread, or
 * otherwise restart polling. The overlay is a LockScreenView added to the WindowManager. When
 * overlays are not permitted or adding the view fails, LockScreenActivity is launched instead. The
 * service registers its own screen on/off receiver and restarts itself from onDestroy while
 * AutoRestart is true.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.LockScreenActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.receiver.StartupServiceReceiver;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.ActivityStartingHandler;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.ActivityStartingListener;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.LockScreenUtils;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.MIUIUtils;
import com.brivanix.antivitus.antivitusapplication.app.lock.view.LockScreenView;

import java.io.BufferedReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Service that watches the foreground app and shows or hides the lock screen.
 */

public class DetectorService extends Service{
    /**
     * These are command extras read by handleCommand. SHOW_LOCK_SCREEN true shows the lock and
     * false hides it, and NO_NEED_ANIMATION then chooses an instant hide over the fade.
     */
    public static final String SHOW_LOCK_SCREEN = "show_lock_screen";
    public static final String RESET_RELOCK_TIMEOUT = "reset_relock_timeout";
    public static final String NO_NEED_ANIMATION = "hide_lock_screen_no_animation";

    private Thread mThread;
    /**
     * Created on the first start and reused across thread restarts, so it outlives a stop-thread
     * command.
     */
    private ActivityStartingListener mListener;
    private LockScreenView mLockScreenView;
    /**
     * Chosen once in onCreate, this window type is used by both createScreenView and
     * renewLockScreen.
     */
    private int mWindowType;

    /**
     * Static so that other code can clear it before stopping the service; onCreate sets it back to
     * true each time the service is created.
     */
    public static boolean AutoRestart = true;
    public static final String STOP_THREAD = "stop_thread";

    private BroadcastReceiver mScreenStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface, so the service is driven only by start intents.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        // Screen on/off broadcasts reach only receivers registered at runtime, so this
        // registration is what lets StartupServiceReceiver hear them while the service lives.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenStateReceiver = new StartupServiceReceiver();
        registerReceiver(mScreenStateReceiver, filter);

        // On MIUI the overlay uses TYPE_TOAST instead of TYPE_SYSTEM_ALERT.
        if(MIUIUtils.isMIUI()) {
            mWindowType = WindowManager.LayoutParams.TYPE_TOAST;
        }else{
            mWindowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        AutoRestart = true;
    }

    @Override
    public void onDestroy() {
        // Interrupting ends the polling loop. stopListener then lets the listener unregister its
        // receiver; after a stop-thread command the listener is kept without a thread.
        if (mThread != null){
            mThread.interrupt();
            ((MonitorlogThread)mThread).stopListener();
        } else if (mListener != null){
            mListener.unRegistReceiver();
        }

        // The overlay window goes with the service, so a restarted service shows only its own.
        if (mLockScreenView != null && mLockScreenView.getParent() != null){
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mLockScreenView);
        }

        //unregister the shceen broadcast
        if (mScreenStateReceiver != null){
            // This pairs with the registration in onCreate, so the receiver does not outlive the
            // service.
            unregisterReceiver(mScreenStateReceiver);
        }

        // Restarting from onDestroy brings the service back unless AutoRestart was cleared first.
        if(AutoRestart){
            startService(new Intent(this,DetectorService.class));
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleCommand(intent);
        System.out.println("DetectorService.onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        System.out.println("DetectorService.onStartCommand");
        // START_STICKY lets the system recreate the service after it is killed. A recreated
        // service can get a null intent, which handleCommand treats as a request to start polling.
        return START_STICKY;
    }

    private void handleCommand(Intent intent){
        // Extras are checked in a fixed order, so an intent carrying several command extras runs
        // only the first matching branch.
        if (intent == null){
            startMonitorThread();
        }else if (intent.hasExtra(SHOW_LOCK_SCREEN)) {
            if (intent.getBooleanExtra(SHOW_LOCK_SCREEN, false)) {
                String lockedPackageName = intent.getStringExtra(LockScreenUtils.BlockedPackageName);
                String lockedActivityName = intent.getStringExtra(LockScreenUtils.BlockedActivityName);
                String from = intent.getStringExtra("from");

                // From Android M onward, without overlay permission the lock falls back to
                // LockScreenActivity and no overlay view is created.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    startLockScreenActivity(lockedActivityName, lockedPackageName, from);
                } else {
                    // The view is added to the window once and then reused, shown and hidden by
                    // visibility. createScreenView returns null if adding failed, after launching
                    // the activity instead.
                    if (mLockScreenView == null) {
                        mLockScreenView = createScreenView(intent);
                    }
                    // After a failed creation the field stays null, so the next show request tries
                    // to create the view again.
                    if (mLockScreenView !=null){
                        mLockScreenView.setLockedPackageAndActivity(lockedPackageName, lockedActivityName);
                        mLockScreenView.setVisibility(View.VISIBLE);
                        // The tag records which caller asked for the lock, for example
                        // "notification" from NotificationClickReceiver.
                        mLockScreenView.setTag(R.id.applock_show_lock_view_from, from) ;

                    }
                }
            }else{
                /*
                Hide the lock screen.
                 */
                if (mLockScreenView != null && mLockScreenView.isShown()){
                    if (intent.getBooleanExtra(NO_NEED_ANIMATION,false)){
                        mLockScreenView.setVisibility(View.GONE);
                    }else{
                        // Fades alpha from 1 to 0 over 500 ms, and the listener below then sets
                        // the view to GONE.
                        AnimationSet set = new AnimationSet(true);
                        set.setInterpolator(new AccelerateDecelerateInterpolator());
                        Animation alpha = new AlphaAnimation(1f, 0f);
                        set.addAnimation(alpha);

                        set.setDuration(500);
                        set.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLockScreenView.setVisibility(View.GONE);
                                // Alpha is put back to 1 after hiding, so the next show starts
                                // fully opaque.
                                mLockScreenView.setAlpha(1);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        LayoutAnimationController controller = new LayoutAnimationController(set);
                        mLockScreenView.setLayoutAnimation(controller);
                        // Posted with zero delay, the layout animation starts on a later pass of
                        // the main thread's message queue, not inside this call.
                        mLockScreenView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLockScreenView.startLayoutAnimation();
                            }
                        }, 0);
                        mLockScreenView.invalidate();
                    }
                }
            }
        } else if (intent.hasExtra(RESET_RELOCK_TIMEOUT)){
            if (intent.getBooleanExtra(RESET_RELOCK_TIMEOUT,false)){
                if (mListener != null){
                    // Reset requests are ignored until the listener exists, that is, until polling
                    // has started once.
                    mListener.clearRelockTimeout();
                }
            }
        }else if (intent.hasExtra(STOP_THREAD)){
            if(intent.getBooleanExtra(STOP_THREAD,false)){
                // Only the thread is stopped; mListener is kept, so the next start reuses it.
                stopMonitorThread();
                //clear the relock timeout for the "1000" and "0" relock modes
                String mode = PreferenceManager.getDefaultSharedPreferences(this).getString("relock_timeout", "");
                if (mode.equals("1000") || mode.equals("0")){
                    if (mListener != null){
                        mListener.clearRelockTimeout();
                    }
                }

            }
        }else{
            startMonitorThread();
        }
    }



    private void startMonitorThread(){
        // Interrupting the old thread first means repeated start intents replace the polling
        // thread instead of adding another one.
        if (mThread != null){mThread.interrupt();}
        if (mListener == null){
            mListener = new ActivityStartingHandler(this);
        }else{
            // reset state
            ((ActivityStartingHandler)mListener).reSetLastRunningPackage();
        }
        mThread = new MonitorlogThread(mListener);
        mThread.start();

    }

    private void stopMonitorThread(){
        if (mThread != null){
            mThread.interrupt();
            mThread = null;
        }
    }



    /**
     * Polls on a 100 ms cycle. On Lollipop and later it reads usage events from the last 30
     * seconds and falls back to running process info when there are none; before Lollipop it reads
     * the top running task. A result is passed to the listener only when both names are non-null.
     */
    private class MonitorlogThread extends Thread {

        ActivityStartingListener mListener;
        PackageManager packageManager;
        public MonitorlogThread(ActivityStartingListener listener) {
            packageManager = getPackageManager();
            mListener = listener;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // The hidden processState field is read by reflection. If it is missing,
                    // processStateField stays null and the process fallback is skipped.
                    processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            while(!isInterrupted()) {
                try {
                    // The sleep comes first, so an interrupt during the wait raises
                    // InterruptedException and ends the loop.
                    sleep(100);
                    String currentActivity = null;
                    String packageName = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Use Usage Stats to determine foreground app
                        UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
                        long time = System.currentTimeMillis();
                        // Example: at time 1,000,000 ms the query covers 970,000 to 1,000,000.
                        UsageEvents events = usm.queryEvents(time - 30000, time);
                        // The TreeMap is keyed by timestamp, so lastKey gives the newest
                        // MOVE_TO_FOREGROUND event. Of two events with the same timestamp, only
                        // the one read later is kept.
                        SortedMap<Long, UsageEvents.Event> sortedEvents = new TreeMap<>();
                        if (events != null && events.hasNextEvent()) {
                            do {
                                UsageEvents.Event evt = new UsageEvents.Event();
                                events.getNextEvent(evt);
                                if (UsageEvents.Event.MOVE_TO_FOREGROUND == evt.getEventType()) {
                                    sortedEvents.put(evt.getTimeStamp(), evt);
                                }
                            } while (events.hasNextEvent());

                            // If there are events but none is a foreground move, both names stay
                            // null and nothing is reported on this pass.
                            if (!sortedEvents.isEmpty()) {
                                UsageEvents.Event lastEvent = sortedEvents.get(sortedEvents.lastKey());
                                if (lastEvent != null) {
                                    packageName = lastEvent.getPackageName();
                                    currentActivity = lastEvent.getClassName();
                                }
                            }

                        } else {
                            // No usage events: fall back to the running process info
                            try {
                                if (processStateField == null) {
                                    // continue goes to the next loop pass, which sleeps again
                                    // before retrying.
                                    continue;
                                }
                                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
                                if (runningAppProcessInfos != null) {
                                    for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
                                        // A candidate must have foreground importance or higher
                                        // and no importance reason code.
                                        if (processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
                                            int state = processStateField.getInt(processInfo);
                                            // Keeps a process in the top state whose uid lies
                                            // outside 1000–9999 and whose name has no ':', so
                                            // "com.example.app:remote" is rejected.
                                            if (state == PROCESS_STATE_TOP
                                                    && (processInfo.uid < 1000 || processInfo.uid > 9999)
                                                    && !processInfo.processName.contains(":")) {
                                                try {
                                                    // Only packages with a launch intent count, and the
                                                    // first match wins. The activity name is set to ""
                                                    // because this source gives no class name.
                                                    if (packageManager.getLaunchIntentForPackage(processInfo.processName) != null) {
                                                        packageName = processInfo.processName;
                                                        currentActivity = "";
                                                        break;
                                                    }
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }

                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ActivityManager am = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> taskInfo;
                        // Before Lollipop, the top task from getRunningTasks(1) supplies both
                        // names.
                        taskInfo = am.getRunningTasks(1);
                        if (taskInfo != null && taskInfo.size() > 0) {
                            packageName = taskInfo.get(0).topActivity.getPackageName();
                            currentActivity = taskInfo.get(0).topActivity.getClassName().toString();
                        }
                    }
                    if (mListener != null && packageName != null && currentActivity != null) {
                        mListener.onActivityStarting(packageName, currentActivity);
                    }
                }  catch(InterruptedException e) {
                    // Restoring the interrupt flag keeps the thread marked as interrupted after it
                    // leaves the loop.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        BufferedReader br;

        /**
         * onDestroy calls this to let the listener unregister its receiver; the loop itself is
         * ended by interrupt.
         */
        public void stopListener(){
            mListener.unRegistReceiver();
        }

        final int PROCESS_STATE_TOP = 2;
        Field processStateField = null;
    }

    /**
     * Removes the overlay and adds it again with layout params built the same way as in
     * createScreenView. If the add fails, the error is printed and the view stays detached.
     */
    private void renewLockScreen(){
        if (mLockScreenView != null){
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mLockScreenView);
            WindowManager.LayoutParams lp =  new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mWindowType,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSPARENT);
            lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            lp.gravity = Gravity.CENTER;
            try {
                windowManager.addView(mLockScreenView, lp);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private LockScreenView createScreenView(Intent intent){
        // The overlay fills the screen with a transparent pixel format, in portrait orientation,
        // centered, using the window type chosen in onCreate.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                mWindowType,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.gravity = Gravity.CENTER;

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        LockScreenView lockScreenView = new LockScreenView(this);
        try{
            windowManager.addView(lockScreenView,layoutParams);
        }catch(Exception e){
            e.printStackTrace();
            // On failure the method returns null, and the lock falls back to LockScreenActivity
            // with the intent's package, activity and "from" values.
            lockScreenView = null;
            String lockedActivityName = intent.getStringExtra(LockScreenUtils.BlockedActivityName);
            String lockedPackageName = intent.getStringExtra(LockScreenUtils.BlockedPackageName);
            startLockScreenActivity(lockedActivityName,lockedPackageName,intent.getStringExtra("from"));
        }

        return lockScreenView;
    }

    private void startLockScreenActivity(String lockedActivityName,String lockedPackageName,String from){
        Intent intent = new Intent(this,LockScreenActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LockScreenUtils.BlockedActivityName,lockedActivityName).putExtra(LockScreenUtils.BlockedPackageName,lockedPackageName).putExtra("from",from);
        startActivity(intent);
    }


}
