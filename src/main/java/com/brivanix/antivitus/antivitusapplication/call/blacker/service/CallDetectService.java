/*
 * Runs a background service that hands the blocked-contact database, the call-log database and two
 * number lists to a CallHelper, then refreshes those lists from the phone's contacts once a
 * minute. A Timer fires every 60 seconds and posts to a Handler made on the main thread, which
 * queries the contacts provider and starts a LoadContacts task. On a worker thread, that task
 * clears both lists and refills them with each contact's number and a rewritten copy from
 * NumberAdjustment, so number and numberCopy share indices. onDestroy cancels the timer and stops
 * the helper.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;

import com.brivanix.antivitus.antivitusapplication.call.blacker.db.CallHelper;
import com.brivanix.antivitus.antivitusapplication.call.blacker.db.DataBaseCallLog;
import com.brivanix.antivitus.antivitusapplication.call.blacker.db.DataBaseHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CallDetectService extends Service {

    ContentResolver resolver;
    Cursor phone;
    /**
     * Created with the service itself as context when the service object is constructed, before
     * onCreate runs.
     */
    DataBaseHelper db = new DataBaseHelper(this);
    DataBaseCallLog dbcall = new DataBaseCallLog(this);
    String phoneNumber;
    String phoneNumberCopy;
    /**
     * These two lists are passed to CallHelper.start and later cleared and refilled in place by
     * LoadContacts, so the objects handed to the helper are the ones being refreshed.
     */
    ArrayList<String> number = new ArrayList<>();
    ArrayList<String> numberCopy = new ArrayList<>();
    Handler handler;
    Timer mTimer;
    private CallHelper callHelper;
    Handler mHandler = new Handler() { // Defines a Handler object that's attached to the UI thread
        // called when a message is sent to the queue
        @Override
        public void handleMessage(Message msg) {
            // The message LoadContacts sends for an empty contacts cursor arrives here and gets no
            // handling beyond the base class.
            super.handleMessage(msg);
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();

        callHelper = new CallHelper(this);
        callHelper = new CallHelper(this);
        callHelper.start(db, dbcall, number, numberCopy);

        handler = new Handler();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first run is immediate, with delay 0, then repeats every 60000 ms; the timer thread
        // posts the work through runOnUiThread because an AsyncTask has to be executed from the
        // main thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CallDetectService.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from the query or the task launch is dropped, so it does
                        // not propagate out of the posted Runnable and later ticks still run.
                        try {
                            getAllContacts();   // bring all contacts from phone
                        } catch (Exception e) {
                        }
                    }
                });

            }
        }, 0, 60000);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the base Service start behaviour; all setup is in onCreate, so repeated start
        // requests add nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    public void NumberAdjustment() {
        // A single leading 0 keeps the number as is; a leading "+" drops three characters and a
        // leading "00" drops four, and "0" is prefixed, so "+12 345-678" becomes "0 345-678"; any
        // other start is copied unchanged, and a null or too-short number throws, which the caller
        // catches.
        if (phoneNumber.substring(0, 1).matches("0") && !phoneNumber.substring(0, 2).matches("00")) {
            phoneNumberCopy = phoneNumber;
        } else if (phoneNumber.substring(0, 1).matches("\\+") || phoneNumber.substring(0, 2).matches("00")) {
            phoneNumberCopy = "0" + phoneNumber.substring(phoneNumber.startsWith("00") ? 4 : 3);
        } else {
            phoneNumberCopy = phoneNumber;
        }
        // Spaces and hyphens are stripped only after the prefix is cut, so the cut counts raw
        // characters; the example ends as "+12345678" and "0345678".
        if (!phoneNumber.matches("") || phoneNumberCopy.matches("")) {
            phoneNumber = phoneNumber.replaceAll("\\s+", "");
            phoneNumberCopy = phoneNumberCopy.replaceAll("\\s+", "");
            phoneNumber = phoneNumber.replaceAll("-", "");
            phoneNumberCopy = phoneNumberCopy.replaceAll("-", "");
        }
    }

    public void getAllContacts() {
        resolver = getContentResolver();

        // Asks for all phone rows with every column, sorted by display name; the cursor is kept in
        // the field so the background task can read it.
        phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        new LoadContacts().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any error during teardown is ignored, and the timer field is cleared after
            // cancelling.
            mTimer.cancel();
            mTimer = null;
            callHelper.stop();
        } catch (Exception e) {
        }

    }


    private void runOnUiThread(Runnable runnable) {
        // handler is created in onCreate on the main thread, so posted runnables run there; it is
        // null before onCreate.
        handler.post(runnable);

    }

    class LoadContacts extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Clearing first makes each reload replace the lists rather than append to them.
            number.clear();        // reset before reloading the contact numbers
            numberCopy.clear();    // reset before reloading the contact numbers
            if (phone != null) {

                Log.e("count", "" + phone.getCount());
                // An empty cursor only sends message 0 to mHandler, and the loop below then adds
                // nothing.
                if (phone.getCount() == 0) {
                    mHandler.sendEmptyMessage(0);
                }
                try {
                    // Reading stops as soon as the cursor is closed, and any exception in the loop
                    // ends reading but still reaches the close below.
                    while (!phone.isClosed() && phone.moveToNext()) {
                        phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        try {
                            NumberAdjustment();
                        } catch (Exception e) {
                            continue;   // no number, or too short: skip only this contact
                        }
                        number.add(phoneNumber);
                        numberCopy.add(phoneNumberCopy);
                    }
                } catch (Exception e) {
                }
                phone.close();   // read once; the next reload queries anew
            } else {
                Log.e("Cursor close 1", "----------------");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }
}
