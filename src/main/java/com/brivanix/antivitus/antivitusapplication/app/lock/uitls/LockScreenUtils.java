/*
 * Static helpers that show or hide the lock screen by starting DetectorService with a boolean
 * SHOW_LOCK_SCREEN extra, plus the shared intent keys and action names.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.uitls;

import android.content.Context;
import android.content.Intent;

import com.brivanix.antivitus.antivitusapplication.app.lock.service.DetectorService;

/**
 * Contains method to open/hide lock screen
 */
public class LockScreenUtils {
    public static final String FromSelf = "from_lock_activity";
    /**
     * Extra keys that carry the blocked package and activity to the lock screen, both through the
     * service and through a direct activity start.
     */
    public static final String BlockedPackageName = "locked package name";
    public static final String BlockedActivityName = "locked activity name";
    public static final String ACTION_APPLICATION_PASSED = "com.brivanix.applock.applicationpassedtest";
    public static final String EXTRA_PACKAGE_NAME = "com.brivanix.applock.extra.package.name";
    public static void showLockScreenByStartService(Context context, String pkgName, String activityName){
        Intent intent = new Intent(context, DetectorService.class);
        // The blocked names go with the show request so the service knows which app the lock
        // screen is for.
        intent.putExtra(DetectorService.SHOW_LOCK_SCREEN, true).putExtra(BlockedActivityName, activityName).putExtra(BlockedPackageName, pkgName);
        context.startService(intent);
    }

    public static void hideLockScreenByStartService(Context context){
        Intent intent = new Intent(context, DetectorService.class);
        // Hiding sends only the false flag, with no package or activity name.
        intent.putExtra(DetectorService.SHOW_LOCK_SCREEN, false);
        context.startService(intent);
    }
}
