/*
 * Handles a tap on the lock notification by reading the boolean "isRun" extra. When it is true,
 * the receiver asks DetectorService to show the lock screen for this app's own package. Otherwise
 * it records the service as enabled, shows the lock notification and starts DetectorService.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivanix.antivitus.antivitusapplication.app.lock.service.DetectorService;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.LockScreenUtils;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.NotificationUtil;

/**
 * NotificationClickReceiver to handle notification click event
 */
public class NotificationClickReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "isRun" extra defaults to false, so such an intent takes the start-service
        // branch.
        boolean isServiceRun = intent.getBooleanExtra("isRun",false);
        if (isServiceRun){
            //show lock screen immediately
            Intent showLockScreen = new Intent(context,DetectorService.class);
            showLockScreen.putExtra(DetectorService.SHOW_LOCK_SCREEN,true);
            showLockScreen.putExtra(LockScreenUtils.BlockedPackageName, context.getPackageName());
            showLockScreen.putExtra(LockScreenUtils.BlockedActivityName, "");
            // DetectorService stores this "from" value as a tag on the lock view, which records
            // that the request came from the notification.
            showLockScreen.putExtra("from", "notification");
            context.startService(showLockScreen);
        }else{
            //start service
            AppLockerPreference.getInstance(context).saveServiceEnabled(true);
            NotificationUtil.showLockNotification(context);
            startService(context);
        }

    }

    /**
     * Stop DetectorService
     * @param context
     */
    private void stopService(Context context){
        Intent stopIntent = new Intent(context,DetectorService.class);
        context.stopService(stopIntent);
    }

    /**
     * Start DetectorService
     * @param context
     */
    private void startService(Context context) {
        Intent startIntent = new Intent(context,DetectorService.class);
        context.startService(startIntent);
    }
}
