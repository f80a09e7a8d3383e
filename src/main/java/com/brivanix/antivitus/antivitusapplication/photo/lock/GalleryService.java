/*
 * Long-running service that watches the external image store and checks memory use. onCreate
 * registers a GalleryChangeObserver built with this service's handler. That handler turns
 * SHOW_DIALOG_WHAT messages carrying a String into float window updates. onCreate also registers a
 * receiver for the notification click and schedules a memory check 5 s later, then every 30 s. At
 * 70 percent used memory a notification is posted, and tapping it opens MainActivity and then
 * CleanMemoryActivity. onDestroy removes the registrations and starts the service again.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.activity.CleanMemoryActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.PhotoVaultActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.floatwindoiw.MyWindowManager;
import com.brivanix.antivitus.antivitusapplication.photo.lock.receiver.GalleryChangeObserver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class GalleryService extends Service {
    public static final int SHOW_DIALOG_WHAT = 1234;
    private boolean mIsShowing = false;
    private GalleryChangeObserver mGalleryChangeObserver;
    private NotificationManager mNotificationManager = null;
    private Notification mNotification = null;
    private final int ROM_NOTIFICATION_ID = 100;
    private final String ROM_CLICK_ACTION = "rom_click_action";
    /**
     * Built during service construction on the main thread, so the window calls below run on the
     * UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_DIALOG_WHAT) {
                // For each of the small and banner windows, update is called if MyWindowManager
                // reports it showing, and create otherwise.
                if (MyWindowManager.isSmallWindowShowing())
                    MyWindowManager.updateSmallFloatWindow(GalleryService.this, (String) msg.obj);
                else
                    MyWindowManager.createSmallWindow(GalleryService.this, (String) msg.obj);

                if (MyWindowManager.isBannerWindowShowing())
                    MyWindowManager.updateBannerWindow(GalleryService.this, (String) msg.obj);
                else
                    MyWindowManager.createBannerWindow(GalleryService.this, (String) msg.obj);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it kills it; the start intent
        // is ignored.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mGalleryChangeObserver = new GalleryChangeObserver(this, mHandler);
        registerContentObserver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ROM_CLICK_ACTION);
        registerReceiver(receiver, intentFilter);
        // The first check runs 5 s after creation; after that MemoryRunnable reschedules itself
        // every 30 s.
        MemoryHandler.postDelayed(MemoryRunnable, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending check keeps the runnable from firing against a destroyed service.
        MemoryHandler.removeCallbacks(MemoryRunnable);
        unRegisterContentObserver();
        unregisterReceiver(receiver);
        // Starting itself right after teardown leads to a fresh onCreate with new registrations.
        startService(new Intent(this, GalleryService.class));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // MainActivity starts first and CleanMemoryActivity second, so the cleaner lands on
            // top. Both need FLAG_ACTIVITY_NEW_TASK because the context here is not an activity.
            if (intent.getAction().equals(ROM_CLICK_ACTION)) {
                Intent mainintent = new Intent(GalleryService.this, MainActivity.class);
                mainintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainintent);
                Intent activityintent = new Intent(GalleryService.this, CleanMemoryActivity.class);
                activityintent.putExtra("click", true);
                activityintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityintent);
            }
        }
    };

    /**
     * Returns used memory as a whole percentage: total kB from /proc/meminfo minus available bytes
     * divided by 1024. With 4,000,000 kB total and 1,000,000 kB available, (3,000,000 / 4,000,000)
     * * 100 = 75. Returns 0 if the file can't be read.
     */
    public int getUsedPercentValue(Context context) {
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            // Removing every non-digit run from the MemTotal line leaves only its kB figure for
            // parsing.
            long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""));
            long availableSize = getAvailableMemory(context) / 1024;
            return (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private long getAvailableMemory(Context context) {
        // 获取android当前可用内存大小
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, which is why the caller divides by 1024.
        return mi.availMem;
    }

    private void registerContentObserver() {
        if (mGalleryChangeObserver != null)
            this.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mGalleryChangeObserver);
    }

    private void unRegisterContentObserver() {
        if (mGalleryChangeObserver != null)
            this.getContentResolver().unregisterContentObserver(mGalleryChangeObserver);
    }

    public void turnToPhotoVault() {
        Intent intent = new Intent(this, PhotoVaultActivity.class);
        intent.putExtra("from", "from_new_photo");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private Handler MemoryHandler = new Handler();
    private Runnable MemoryRunnable = new Runnable() {
        @Override
        public void run() {
            int use_rom = getUsedPercentValue(GalleryService.this);
            // At 70 percent or more a notification is posted; below that the run only reschedules
            // itself.
            if (use_rom >= 70) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(GalleryService.this);
                builder.setSmallIcon(R.drawable.rom_notification_icon);
                builder.setTicker(getString(R.string.rom_notification_title));
                String message = String.format(getString(R.string.rom_notification_content), use_rom + "%");

                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.rom_notification_layout);
                remoteViews.setTextViewText(R.id.content, message);
                builder.setContent(remoteViews);
                builder.setAutoCancel(true);
                Intent intent = new Intent(ROM_CLICK_ACTION);
                // A tap sends a broadcast to this service's receiver instead of opening an
                // activity directly. FLAG_UPDATE_CURRENT with request code 10 reuses one
                // PendingIntent across checks.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(GalleryService.this, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                mNotification = builder.build();
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                // The fixed id replaces the earlier memory notification, so each 30 s check does
                // not add a new one.
                mNotificationManager.notify(ROM_NOTIFICATION_ID, mNotification);
            }
            // 每次执行完Runnable后，都要重新启动再延迟的话，才能再次出发Runnable。
            MemoryHandler.removeCallbacks(MemoryRunnable);
            // Removing callbacks before posting keeps only one check pending at a time.
            MemoryHandler.postDelayed(MemoryRunnable, 30000);
        }
    };

}
