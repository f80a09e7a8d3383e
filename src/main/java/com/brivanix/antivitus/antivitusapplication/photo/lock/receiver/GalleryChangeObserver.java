/*
 * Listens for media store changes and, when the "show_gallery_dialog" preference is on (default
 * true) and AntiVirusApplication.mInApp is false, looks up the most recently added external image.
 * If that image was added recently, its file path is posted to the handler as a
 * GalleryService.SHOW_DIALOG_WHAT message. Handled changes are throttled to one per 2000 ms using
 * mLastTime.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.photo.lock.GalleryService;
import com.brivanix.antivitus.antivitusapplication.photo.lock.utils.Prefs;

public class GalleryChangeObserver extends ContentObserver {

    private Context mContext;
    private Handler mHandler;

    /**
     * Wall-clock milliseconds of the last handled change; it starts at 0, so the first change
     * always passes the throttle.
     */
    private long mLastTime;

    public GalleryChangeObserver(Context context, Handler handler) {
        super(handler);
        mContext = context;
        mHandler = handler;
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // mLastTime is only updated inside this branch, so skipped calls don't extend the window:
        // changes at t, t+1500 ms and t+2100 ms are handled, skipped and handled.
        if (Prefs.with(mContext).readBoolean("show_gallery_dialog", true) && !AntiVirusApplication.mInApp && (System.currentTimeMillis() - mLastTime > 2000)) {
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor query = mContext.getContentResolver().query(imageUri, null, null, null, "date_added desc");
            if (query != null && query.getColumnCount() != 0 && query.getCount() > 0) {
                query.moveToFirst();
                // date_added is stored in seconds, so the current time is divided by 1000 to
                // compare in the same unit: added at 1000 s with now at 1003 s gives a difference
                // of 3, which passes.
                long currentTime = System.currentTimeMillis() / 1000;
                long addTime = query.getLong(query.getColumnIndex("date_added"));
                if (Math.abs(currentTime - addTime) < 5000) {
                    String imagePath = query.getString(query.getColumnIndex("_data"));
                    // The image path travels as the message's obj and is handled on the handler's
                    // thread.
                    mHandler.obtainMessage(GalleryService.SHOW_DIALOG_WHAT, imagePath).sendToTarget();
                }
            }
            // Closed also when the table is empty.
            if (query != null) {
                query.close();
            }
            mLastTime = System.currentTimeMillis();
        }
    }
}
