/*
 * getPath is the single entry point: it first tries document uris by provider authority, either
 * building a path from the document id or handing a content uri to getDataColumn. Plain content
 * uris go straight to getDataColumn, and file uris give their own path. createGetContentIntent
 * produces the uris this resolves, and deleteFile removes a resolved file.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picking a file for the manual scan: the chooser intent and turning what it returns into a path.
 */
public class FileUtils {

    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * The file path behind a chooser's uri: a file uri's path, a content uri's _data column, or
     * the file of a document from external storage, downloads or media; null for anything else.
     */
    public static String getPath(Context context, Uri uri) {
        // DocumentsContract exists only from KitKat, so older systems fall through to the scheme
        // checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // type keeps the colon: "primary:Download/a.apk" gives type "primary:" and id
            // "Download/a.apk"; with no colon indexOf is -1, so type is "" and id is the whole
            // document id.
            String type = docId.substring(0, docId.indexOf(':') + 1);
            String id = docId.substring(type.length());
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // "primary:Download/a.apk"
                    if ("primary:".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + id;
                    }
                    // Non-primary volumes break out and end at the null below.
                    break;
                case "com.android.providers.downloads.documents":
                    // newer versions give "raw:/storage/..." for a plain file
                    if ("raw:".equals(type)) {
                        return id;
                    }
                    // Other download ids are read as numbers and appended to the public downloads
                    // uri, whose _data row holds the path.
                    Uri downloadUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    return getDataColumn(context, downloadUri, null, null);
                case "com.android.providers.media.documents":
                    Uri mediaUri = null;
                    // The media type picks the table; the id then selects the row by _id.
                    if ("image:".equals(type)) {
                        mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video:".equals(type)) {
                        mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio:".equals(type)) {
                        mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    return mediaUri == null ? null
                            : getDataColumn(context, mediaUri, "_id=?", new String[]{id});
            }
            // Reached for unknown authorities and non-primary storage documents.
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Returns the first row's _data value; null when there is no cursor, no row, or the query or
     * column lookup throws, since exceptions are caught.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * True only when the file was there and is now gone.
     */
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
