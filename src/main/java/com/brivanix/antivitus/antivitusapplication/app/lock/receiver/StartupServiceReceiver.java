/*
 * Reacts to three broadcasts. After boot, and only when auto start is on, it restarts
 * DetectorService if the service flag is set, then shows the lock, unlock or no notification
 * according to the service and switch flags. Screen on marks the screen open and restarts
 * monitoring. Screen off sends DetectorService a stop-thread command instead of stopping the
 * service, and other actions are ignored.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivanix.antivitus.antivitusapplication.app.lock.service.DetectorService;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.ActivityStartingHandler;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.AppLockerPreference;
import com.brivanix.antivitus.antivitusapplication.app.lock.uitls.NotificationUtil;

/**
 * StartupServiceReceiver to receive service start or screen on/off event.
 */
public class StartupServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Detector","Auto Start" + AppLockerPreference.getInstance(context).isAutoStart());

        String action = intent.getAction();
        AppLockerPreference appLockerPreference = AppLockerPreference.getInstance(context);
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            if (appLockerPreference.isAutoStart()) {
                //if the service is enable
                if (appLockerPreference.isServiceEnabled()) {
                    // startService can throw SecurityException here; it is caught and printed so
                    // the notification step below still runs.
                    try {
                        context.startService(new Intent(context, DetectorService.class));
                    }catch(SecurityException e){
                        e.printStackTrace();
                    }
                }else{
                    appLockerPreference.saveServiceEnabled(false);
                }

                //if switch is enabled
                if(appLockerPreference.isSwitchEnabled()){
                    //noitfy user to open service
                    if (appLockerPreference.isServiceEnabled()) {
                        NotificationUtil.showLockNotification(context);
                    }else{
                        NotificationUtil.showUnLockNotification(context);
                    }
                }else{
                    appLockerPreference.saveSwitchEnabled(false);
                    NotificationUtil.closeNotification(context);
                }
            }
        }else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            // The static field belongs to ActivityStartingHandler and is set before the start
            // command that restarts the monitor thread.
            ActivityStartingHandler.mIsScreenOpen = true;
            // A plain start intent carries none of DetectorService's command extras, so
            // handleCommand falls through to startMonitorThread.
            context.startService(new Intent(context, DetectorService.class));
        }else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
            Intent stopThreadIntent = new Intent(context, DetectorService.class);
            stopThreadIntent.putExtra(DetectorService.STOP_THREAD,true);
            // The stop-thread extra ends only DetectorService's polling thread, and the service
            // itself keeps running.
            context.startService(stopThreadIntent);
        }
    }
}
