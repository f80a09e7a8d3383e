/*
 * Backs the "media" authority with an in-memory SQLite table of images. Code that queries or
 * deletes through a ContentResolver therefore gets real selection, ordering and row counts. Tests
 * call register(), which creates the provider and its table, then add rows and count them directly
 * on the database. Every URI reaches the same images table, while insert and update change
 * nothing.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The "media" provider for tests: one SQLite table of images, so MediaStore queries sort and
 * deletes by path work as on a device.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Null until onCreate runs; add and count rely on register() having run it.
     */
    private SQLiteDatabase mDb;

    public static FakeMediaStore register() {
        // setupContentProvider creates the instance, runs onCreate and registers it under the
        // authority.
        return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    public void add(String path, long dateAdded, String bucketId, String bucketName) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("date_added", dateAdded);
        values.put("bucket_id", bucketId);
        values.put("bucket_display_name", bucketName);
        // Written straight to the table with no change notification, so tests notify observers
        // themselves.
        mDb.insert("images", null, values);
    }

    public int count(String path) {
        // Counts rows with exactly this path, which shows whether a delete removed a file's row.
        Cursor c = mDb.query("images", null, "_data=?", new String[]{path}, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lives only as long as this provider.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The URI is ignored; projection, selection, args and sort go straight into SQL.
        return mDb.query("images", projection, selection, args, null, null, sort);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returns the number of rows the selection removed.
        return mDb.delete("images", selection, args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts through the resolver store nothing.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
