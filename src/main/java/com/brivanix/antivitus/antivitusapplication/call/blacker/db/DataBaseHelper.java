/*
 * Stores the block list in blockDatabase.db. The block table holds a name and two spellings of a
 * number, and the contactname table holds a single column of numbers. CallHelper treats havenumber
 * > 0 as blacklisted and getName as the name to log. availableNumber and sendContact count and add
 * rows in contactname. Both tables are dropped and rebuilt on upgrade, losing their rows.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "blockDatabase.db";
    public static final String TABLE_NAME = "block";
    public static final String TABLE_NAME2 = "contactname";
    public static final String COL_1 = "contactName";
    public static final String COL_2 = "contactNumber";
    public static final String COL_3 = "contactNumberCopy";
    Context context;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE holds per column only: a number may sit in contactNumber of one row and
        // contactNumberCopy of another. Several rows may leave a column NULL.
        db.execSQL("create table " + TABLE_NAME + " (contactName TEXT ,contactNumber TEXT UNIQUE,contactNumberCopy TEXT UNIQUE)");
        db.execSQL("create table " + TABLE_NAME2 + " (numberForUnknown TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("Drop TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("Drop TABLE IF EXISTS " + TABLE_NAME2);
        onCreate(db);
    }

    /**
     * Counts rows in contactname equal to the number; it can exceed 1 because that column has no
     * UNIQUE constraint.
     */
    public int availableNumber(String number) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor mcount = db.rawQuery("select * from '" + TABLE_NAME2 + "' where numberForUnknown=? ", new String[]{String.valueOf(number)});
        int count = mcount.getCount();
        mcount.close();

        return count;
    }

    public Boolean sendContact(String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("numberForUnknown", number);
        long result = db.insert(TABLE_NAME2, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * Deletes rows whose name matches and whose number is in either column, so passing the copy
     * spelling also removes the entry.
     */
    public void Delete(String name, String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from " + TABLE_NAME + " where (" + COL_1 + "=?" + " AND " +
                COL_2 + "=?" + ") OR (" + COL_1 + "=?" + " AND " +
                COL_3 + "=?" + ") ";
        db.execSQL(query, new Object[]{String.valueOf(name), String.valueOf(number), String.valueOf(name), String.valueOf(number)});
    }

    /**
     * Row count over both number columns; 0 means the number is not on the block list.
     */
    public int havenumber(String number) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor mcount = db.rawQuery("select * from '" + TABLE_NAME + "' where " + COL_2 + "=? OR " + COL_3 + "=? ", new String[]{String.valueOf(number), String.valueOf(number)});
        int count = mcount.getCount();
        mcount.close();
        return count;

    }

    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("select * from " + TABLE_NAME, null);
    }

    /**
     * Returns false when insert gives -1, for instance when Number or NumberCopy already appears
     * in its UNIQUE column.
     */
    public boolean insertData(String Name, String Number, String NumberCopy) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_1, Name);
        contentValues.put(COL_2, Number);
        contentValues.put(COL_3, NumberCopy);
        long result = db.insert(TABLE_NAME, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;

    }

    /**
     * The result of moveToFirst is ignored. With no match, getString throws and
     * CallHelper.logBlockedCall catches it. With several matches, the first row's name is
     * returned.
     */
    public String getName(String numberCall) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr = db.rawQuery("select contactName from '" + TABLE_NAME + "' where " + COL_2 + "=? OR " + COL_3 + "=?", new String[]{String.valueOf(numberCall), String.valueOf(numberCall)});
        cr.moveToFirst();
        try {
            return cr.getString(0);
        } finally {
            cr.close();
        }
    }
}
