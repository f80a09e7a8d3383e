/*
 * Posts one of two ongoing notifications, one saying the lock service is running and one saying it
 * is stopped, and can cancel both. Each tap broadcasts to NotificationClickReceiver with an
 * "isRun" extra telling which state was shown. Showing one cancels the other, so at most one of
 * the two is displayed at a time. isServiceRunning checks the system's running services for a
 * given class name.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.uitls;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.app.lock.receiver.NotificationClickReceiver;

public class NotificationUtil {
    /**
     * Both notifications use this one request code with FLAG_UPDATE_CURRENT, so they share a
     * single PendingIntent and its "isRun" extra is replaced by whichever show call ran last.
     */
    public static final int NOTIFICATION_PENDING_REQ = 600;
    public static final int NOTIFICATION_LOCK_ID = 700;
    public static final int NOTIFICATION_UNLOCK_ID = 800;

    public static void showLockNotification(Context context) {
        CharSequence mContentTitle = context
                .getText(R.string.applock_service_running);
        CharSequence mContentText = context
                .getText(R.string.applock_service_stop_tap);

        Intent i = new Intent(context, NotificationClickReceiver.class);
        i.putExtra("isRun", true);
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.lock_service_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(mContentTitle)
                .setWhen(System.currentTimeMillis())
                .setContentText(mContentText)
                .setContentIntent(PendingIntent.getBroadcast(context, NOTIFICATION_PENDING_REQ, i ,
                        PendingIntent.FLAG_UPDATE_CURRENT)).build();
        // This assignment replaces any flags the builder set, leaving only FLAG_NO_CLEAR so the
        // notification survives a clear-all.
        notification.flags = Notification.FLAG_NO_CLEAR;
        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The stopped notification is cancelled first so the running one takes its place.
        mNM.cancel(NOTIFICATION_UNLOCK_ID);
        mNM.notify(NOTIFICATION_LOCK_ID, notification);
    }

    public static void showUnLockNotification(Context context) {
        CharSequence mContentTitle = context
                .getText(R.string.applock_service_stop);
        CharSequence mContentText = context
                .getText(R.string.applock_service_run_tap);

        Intent i = new Intent(context, NotificationClickReceiver.class);
        i.putExtra("isRun", false);
        Notification notification = new Notification.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.unlock_service_icon)
                .setContentTitle(mContentTitle)
                .setWhen(System.currentTimeMillis())
                .setContentText(mContentText)
                .setContentIntent(PendingIntent.getBroadcast(context, NOTIFICATION_PENDING_REQ, i,
                        PendingIntent.FLAG_UPDATE_CURRENT)).build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The reverse swap: the running notification goes and the stopped one is posted under its
        // own id.
        mNM.cancel(NOTIFICATION_LOCK_ID);
        mNM.notify(NOTIFICATION_UNLOCK_ID, notification);
    }

    public static void closeNotification(Context context) {
        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(NOTIFICATION_LOCK_ID);
        mNM.cancel(NOTIFICATION_UNLOCK_ID);
    }

    /**
     * Returns true as soon as a running service's class name exactly matches className; the
     * package is not compared.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (runningServiceInfo.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
