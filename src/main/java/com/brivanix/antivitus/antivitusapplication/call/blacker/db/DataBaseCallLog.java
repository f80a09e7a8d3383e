/*
 * Keeps one row per blocked call in calllog.db, with name, number, formatted date and an attempt
 * count. CallHelper adds rows through insertData, and callers read every row through getAllData.
 * Rows are removed by name and number or by _id. At schema version 1, onUpgrade drops the table,
 * so any upgrade erases the log.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseCallLog extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "calllog.db";
    public static final String TABLE_NAME = "calllog";
    public static final String COL_1 = "name";
    public static final String COL_2 = "number";
    public static final String COL_3 = "date";
    public static final String COL_4 = "attempt";
    Context context;

    public DataBaseCallLog(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, name TEXT,number TEXT,date TEXT,attempt int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("Drop TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }

    /**
     * Removes every row with this exact name and number, so repeated calls from one caller all go
     * at once. String.valueOf turns a null name into the text "null", which matches no SQL NULL.
     */
    public void Delete(String name, String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from " + TABLE_NAME + " where (" + COL_1 + "=?" + " AND " +
                COL_2 + "=?" + ")";
        db.execSQL(query, new Object[]{String.valueOf(name), String.valueOf(number)});
    }

    /**
     * Returns an open cursor over all rows in insertion order of _id; the caller must close it.
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("select * from  '" + TABLE_NAME + "'", null);
    }

    /**
     * Sets the date and attempt on every row matching the old name and number; attempt is bound as
     * text and stored through the column's int affinity.
     */
    public void UpdateData(String Nameold, String Numberold,String datenew, int atemptnew) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Update '" + TABLE_NAME +"' Set " + COL_3 +"=?,"
                + COL_4 +"=? where  " + COL_1 + "=?"+" AND " + COL_2 + "=?",
                new Object[]{String.valueOf(datenew), String.valueOf(atemptnew), String.valueOf(Nameold), String.valueOf(Numberold)});


    }
    /**
     * _id is an int, so it is concatenated into the statement rather than bound.
     */
    public void DeleteRecord(int _id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_NAME +
                " where (_id=" + _id + ")");
    }

    /**
     * Returns false only when insert reports -1, meaning the row was not written.
     */
    public boolean insertData(String Name, String Number,String date, int atempt) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_1, Name);
        contentValues.put(COL_2, Number);
        contentValues.put(COL_3, date);
        contentValues.put(COL_4, atempt);
        long result = db.insert(TABLE_NAME, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;

    }
}
