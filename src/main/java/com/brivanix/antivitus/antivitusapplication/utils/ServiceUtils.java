/*
 * Starts the app's background services and keeps the app-lock notification in step with stored
 * settings. startServices launches the app-lock, gallery, call-blocking and battery services in
 * that order. Only the app-lock path reads preferences, through the AppLockerPreference instance,
 * before it starts anything. The notification state comes from two stored flags, the notification
 * switch and the service-enabled flag. syncAppLockNotification can also be called on its own
 * whenever either flag changes.
 */
package com.brivanix.antivitus.antivitusapplication.utils;

import android.content.Context;
import android.content.Intent;

import com.brivanix.antivitus.antivitusapplication.app.lock.service.DetectorService;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.NotificationUtil;
import com.brivanix.antivitus.antivitusapplication.batterysaver.service.BatteryService;
import com.brivanix.antivitus.antivitusapplication.call.blacker.service.CallDetectService;
import com.brivanix.antivitus.antivitusapplication.photo.lock.GalleryService;

public class ServiceUtils {
    public static void startServices(Context context){
        startAppLockServices(context);
        startGalleryServices(context);
        startCallBlackerServices(context);
        startBatteryServices(context);
    }
    public static void startAppLockServices(Context context){
        final AppLockerPreference preference = AppLockerPreference.getInstance(context);
        // With auto-start off, nothing happens here, not even a notification sync.
        if (preference.isAutoStart()) {
            if (preference.isServiceEnabled()) {
                System.out.println("AppListActivity.onStart1");
                context.startService(new Intent(context, DetectorService.class));
            } else {
                System.out.println("AppListActivity.onStart2");
                // When the service is off, the flag is stored as false again and DetectorService
                // is not started.
                preference.saveServiceEnabled(false);
            }
            syncAppLockNotification(context);
        }
    }
    public static void syncAppLockNotification(Context context){
        final AppLockerPreference preference = AppLockerPreference.getInstance(context);
        // There are three outcomes. With the switch and the service both on, the lock notification
        // shows. With the switch on and the service off, the unlock notification shows. With the
        // switch off, the stored switch is set to false and the notification is closed.
        if (preference.isSwitchEnabled()) {
            if (preference.isServiceEnabled()) {
                System.out.println("AppListActivity.onStart3");
                NotificationUtil.showLockNotification(context);
            } else {
                System.out.println("AppListActivity.onStart4");
                NotificationUtil.showUnLockNotification(context);
            }
        } else {
            System.out.println("AppListActivity.onStart5");
            preference.saveSwitchEnabled(false);
            NotificationUtil.closeNotification(context);
        }
    }
    public static void startGalleryServices(Context context){
        context.startService(new Intent(context, GalleryService.class));
    }
    public static void startCallBlackerServices(Context context){
        context.startService(new Intent(context, CallDetectService.class));
    }
    public static void startBatteryServices(Context context){
        context.startService(new Intent(context, BatteryService.class));
    }
}
