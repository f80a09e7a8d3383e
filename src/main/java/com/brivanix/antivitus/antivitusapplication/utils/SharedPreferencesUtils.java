/*
 * Reads and writes two values in the preference file named by SHARED_NAME: the last scan time,
 * stored as a string, and a flag saying whether a particular dialog has been shown. Each call
 * fetches the preferences from the given context. The setters save with commit(), which writes
 * synchronously, and its boolean result is ignored.
 */
package com.brivanix.antivitus.antivitusapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    public static final String SHARED_NAME = "antivirus_shared";

    private interface Shared_Name {
        String LAST_SCAN_TIME = "last_clean_time";
        String SHOW_FIVE_DIALOG = "show_five_dialog";
    }

    public static String getLastScanTime(Context context) {
        // Returns null until setLastScanTime has stored a value.
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND).
                getString(Shared_Name.LAST_SCAN_TIME, null);
    }
    public static void setLastScanTime(Context context,String lastScanTime) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Shared_Name.LAST_SCAN_TIME,lastScanTime );
        editor.commit();
    }
    public static boolean hasShowFiveDialog(Context context) {
        // Returns false when the flag was never saved.
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND).
                getBoolean(Shared_Name.SHOW_FIVE_DIALOG, false);
    }

    public static void setShowFiveDialog(Context context,boolean hasShow) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Shared_Name.SHOW_FIVE_DIALOG, hasShow);
        editor.commit();
    }
}
