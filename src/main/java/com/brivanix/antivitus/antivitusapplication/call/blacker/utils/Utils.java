package com.brivanix.antivitus.antivitusapplication.call.blacker.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

public class Utils {

    // drops the spaces, dashes and brackets of a stored contact number
    public static String trimTelNum(String number) {
        // Only these characters are removed, and a leading '+' stays: "+1 (555) 123-4567" becomes
        // "+15551234567". A null number throws.
        return number.replaceAll("[\\s\\-()]", "");
    }

    public static String getContactName(Context context, String number) {
        return lookup(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
    }

    // "" when no contact has the number
    public static String getContactIdFromPhoneNumber(Context context, String number) {
        return lookup(context, number, ContactsContract.PhoneLookup._ID);
    }

    // true only for a contact with a photo id, so its contact id can be parsed
    public static boolean hasContactPhoto(Context context, String number) {
        return !lookup(context, number, ContactsContract.PhoneLookup.PHOTO_ID).equals("");
    }

    // the contact's photo, or null
    public static Bitmap getBitmap(Context context, long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
        if (input == null)
            return null;
        // decodeStream returns null for data it cannot decode. The stream is closed in either
        // case.
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        try {
            input.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    @SafeVarargs
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
        // The thread pool runs tasks side by side, so one slow lookup does not hold up the others
        // the way the default serial executor would.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    // one column of the contact with this number, "" when there is none
    private static String lookup(Context context, String number, String column) {
        String value = "";
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        if (cursor != null) {
            // Only the first matching contact counts, and a null value in the column is treated as
            // no match.
            if (cursor.moveToFirst() && cursor.getString(0) != null)
                value = cursor.getString(0);
            cursor.close();
        }
        return value;
    }
}
