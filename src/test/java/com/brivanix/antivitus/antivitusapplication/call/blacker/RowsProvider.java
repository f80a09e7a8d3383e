/*
 * Acts as a content provider that answers queries from static tables. Tests fill a table with
 * put(), which also registers a provider instance for an authority. A query then picks its table
 * by the URI's first path segment and copies it into a fresh MatrixCursor. Projection, selection
 * and sort order are ignored, so every stored row comes back.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** Contacts / call log for the tests: rows keyed by the first path segment of the query. */
public class RowsProvider extends ContentProvider {
    /**
     * Keyed by path segment alone, so a later put for the same segment replaces earlier rows,
     * whatever the authority.
     */
    static final Map<String, Object[][]> ROWS = new HashMap<>();
    /**
     * Holds the cursor handed out by the latest query.
     */
    static Cursor last;

    /** First row: the column names; the rest: values. */
    public static void put(String authority, String segment, Object[]... rows) {
        // Each call also registers a new provider instance for the given authority.
        ROWS.put(segment, rows);
        org.robolectric.Robolectric.setupContentProvider(RowsProvider.class, authority);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // A URI with no path segments makes get(0) throw IndexOutOfBoundsException.
        Object[][] rows = ROWS.get(uri.getPathSegments().get(0));
        // An unknown segment yields a null cursor rather than an empty one.
        if (rows == null) return null;
        String[] columns = new String[rows[0].length];
        // Row 0 must hold Strings; any other type fails the cast.
        for (int i = 0; i < columns.length; i++) columns[i] = (String) rows[0][i];
        MatrixCursor cursor = new MatrixCursor(columns);
        // A table holding only the header row gives an empty cursor.
        for (int i = 1; i < rows.length; i++) cursor.addRow(rows[i]);
        return last = cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
