/*
 * Watches the phone's call state and, when a call rings, decides from the block list and two
 * preferences whether to hang up. start stores the block-list helper, the call-log helper and two
 * number lists, then registers the listener; it must run before stop, because tm is only set
 * there. When a call is to be rejected, the current ringer mode is saved into the NORMAL, VIBRATE
 * and SILENT flags and the ringer is silenced. The call is then ended through a handle fetched by
 * reflection, logged with a broadcast, and the saved ringer mode is put back.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker.db;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CallHelper {
    private static final String TAG = "Phone call";
    private TelephonyManager tm;
    private CallStateListener callStateListener;
    private Context ctx;
    private ITelephony telephonyService;
    DataBaseHelper db;
    DataBaseCallLog dbcall;
    public static final String UPDATE_RECORD_ACTION ="update.record.action";
    String MessagetoShare = "Download Call Blocker for: \n1: Block Annoying Person.\n2: Block Unknown Numbers.\n\nApp Store Most Efficient Application.\n Share With your Friends \n \n www.google.com ";
    /**
     * Null until checkringerstate runs, so resetstate must only follow checkringerstate or
     * unboxing fails.
     */
    Boolean SILENT;
    Boolean VIBRATE;
    Boolean NORMAL =false;
    /**
     * Replaced by the lists passed to start; a number found in either list counts as a contact in
     * unknownEnd.
     */
    ArrayList<String> contactNUMBER = new ArrayList<>();
    ArrayList<String> contactNUMBERCOPY = new ArrayList<>();
    SharedPreferences sharedPreferences;
    TelephonyManager telephony;

    public CallHelper(Context ctx) {
         this.ctx = ctx;
        callStateListener = new CallStateListener();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        telephony = (TelephonyManager)
                ctx.getSystemService(ctx.TELEPHONY_SERVICE);
    }

    public void start(DataBaseHelper dbs,DataBaseCallLog dbc,ArrayList<String> NUMBER,ArrayList<String> NUMBERCOPY) {
        db = dbs;
        dbcall = dbc;

        tm = (TelephonyManager) ctx.getSystemService(ctx.TELEPHONY_SERVICE);
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        IntentFilter filter = new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");
        contactNUMBER = NUMBER;
        contactNUMBERCOPY = NUMBERCOPY;
    }

    public void stop() {
        tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Reacts only to CALL_STATE_RINGING; the off-hook and idle states fall through the switch
     * unhandled.
     */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String callingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    endCallIfBlocked(callingNumber);
                    break;

            }
        }

        /**
         * Picks one of three branches: unknown-blocking when the number is not blacklisted, the
         * blacklist, or block-all. When unknownblock is on and the number is not blacklisted, the
         * first branch is taken, so allBlock is never checked and contacts still get through.
         */
        private void endCallIfBlocked(String callingNumber) {
            checkringerstate();
            // Counts block-list rows whose number or copy column equals the caller; 0 means not
            // blacklisted.
            int available = db.havenumber(callingNumber);
            Boolean unknownswitch =Boolean.valueOf(sharedPreferences.getBoolean("unknownblock", Boolean.parseBoolean("false")));

             if(unknownswitch && available == 0){   // a blacklisted number is ended below, contact or not
                 // The ringer is silenced even when unknownEnd then finds the caller among the
                 // contacts. resetstate restores the mode afterwards, so the call rings on.
                 ringersilent();
                 System.out.println("CallStateListener.endCallIfBlocked11");
                 if(unknownEnd(callingNumber)){
                     System.out.println("CallStateListener.endCallIfBlocked12");
                     logBlockedCall(callingNumber);
                 }
                 resetstate();
             }

            else if (available>0) {

                ringersilent();
                System.out.println("CallStateListener.endCallIfBlocked2");
                try {
                    // getITelephony is looked up on the runtime class of the TelephonyManager and
                    // made accessible. Any failure, such as a missing method, lands in the catch,
                    // so the call keeps ringing and is not logged.
                    Method m = Class.forName(telephony.getClass().getName()).getDeclaredMethod("getITelephony");
                    m.setAccessible(true);
                    telephonyService = (ITelephony) m.invoke(telephony);
                    telephonyService.endCall();
                    logBlockedCall(callingNumber);

                } catch (Throwable e) {

                    e.printStackTrace();


                }
                resetstate();

            }else{
                 //AllBlock
                 Boolean allBlockSwitch =Boolean.valueOf(sharedPreferences.getBoolean("allBlock", Boolean.parseBoolean("false")));
                 if(allBlockSwitch){
                     ringersilent();
                     try {
                         Method m = Class.forName(telephony.getClass().getName()).getDeclaredMethod("getITelephony");
                         m.setAccessible(true);
                         telephonyService = (ITelephony) m.invoke(telephony);
                         telephonyService.endCall();
                         logBlockedCall(callingNumber);
                     } catch (Throwable e) {
                         e.printStackTrace();
                     }
                     resetstate();
                 }
             }
        }

    }

    /**
     * All three flags are cleared first so nothing from the previous call survives. A mode other
     * than the three cases leaves all false, and resetstate then changes nothing.
     */
    public void checkringerstate(){
        NORMAL = false;
        VIBRATE = false;
        SILENT = false;
        AudioManager am = (AudioManager) ctx.getSystemService(ctx.AUDIO_SERVICE);
        switch (am.getRingerMode()){
            case AudioManager.RINGER_MODE_NORMAL:
                NORMAL = true;
                break;
            case AudioManager.RINGER_MODE_SILENT:
                SILENT = true;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                VIBRATE = true;
                break;
        }
    }
    /**
     * A ringer that was already silent is left silent, since ringersilent already set that mode.
     */
    public void resetstate(){  if (SILENT) {

    } else {
        if (VIBRATE) {

            ringervibrate();
        } else if (NORMAL) {

            ringernormal();
        }
    }
    }

    public void ringernormal(){
        AudioManager am = (AudioManager) ctx.getSystemService(ctx.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }
    public void ringervibrate (){
        AudioManager am = (AudioManager) ctx.getSystemService(ctx.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }
    public void ringersilent(){
        AudioManager am = (AudioManager) ctx.getSystemService(ctx.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

/**
 * Returns true only when the number is absent from both lists and endCall ran without throwing.
 * For example, with empty lists every caller is ended, while a caller in contactNUMBERCOPY returns
 * false with nothing done.
 */
public boolean unknownEnd(String callingNumber){
        boolean done =false;

    if( !contactNUMBER.contains(callingNumber) && !contactNUMBERCOPY.contains(callingNumber)){
        try {
            // end the call through the hidden ITelephony interface
            Method m = Class.forName(telephony.getClass().getName()).getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            telephonyService = (ITelephony) m.invoke(telephony);
            telephonyService.endCall();

            done = true;

        }catch(Throwable e){
            e.printStackTrace();
        }

    }
     return done;
}

 public void logBlockedCall(String callingNumber){
       String Name;
     // With no matching block-list row, getName's cursor read throws. The catch then falls back to
     // the contacts lookup, which yields "Unknown" when nothing matches.
     try {
          Name = db.getName(callingNumber);
}catch (Exception e){
     e.printStackTrace();
      Name =getDisplayNameByPhone(ctx,callingNumber);
     }
       Calendar c = Calendar.getInstance();


       // 12-hour clock with an AM/PM marker, so the text sorts by day but not by time within a
       // day.
       SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd, hh:mm a");
       String curdate = df.format(c.getTime());
       // Each blocked call is stored with attempt 1; the broadcast lets listeners reload the log.
       dbcall.insertData(Name, callingNumber, curdate, 1);
       ctx.sendBroadcast(new Intent(UPDATE_RECORD_ACTION));

 }

    /**
     * Returns the first non-empty display name among contacts whose number matches any of three
     * spellings. If the query fails, or phoneNum is null and length throws inside the try, it
     * returns "Unknown". If every matching row has an empty name, the last one read is returned
     * instead.
     */
    public String getDisplayNameByPhone(Context context, String phoneNum) {
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        String displayName = "Unknown";
        Cursor cursor = null;
        try {
            // the 3-4-4 forms only for a number long enough; a shorter one is looked up as it is
            String phone = phoneNum.length() < 11 ? phoneNum : new StringBuffer(phoneNum.subSequence(0,3)).append(" ").append(phoneNum.substring(3,7)).append(" ").append(phoneNum.substring(7,11)).toString();
            // For example "12345678901" is also tried as "123 4567 8901" and "123-4567-8901"; any
            // characters after the eleventh are dropped from these two forms.
            String phone2 = phoneNum.length() < 11 ? phoneNum : new StringBuffer(phoneNum.subSequence(0,3)).append("-").append(phoneNum.substring(3,7)).append("-").append(phoneNum.substring(7,11)).toString();
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection,"data1 in(?,?,?)" ,new String[]{phoneNum,phone,phone2},null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                if (!TextUtils.isEmpty(displayName)) {
                    cursor.close();
                    return displayName;
                }
            }
            cursor.close();
        }
        return displayName;
    }
}
