/*
 * Creates the local SQLite database that holds a single medicines table. Android's open helper
 * calls onCreate the first time the database file is made, and onUpgrade when the version given in
 * the constructor is higher than the one stored on the device.
 */
package com.tech.diabetes.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    public static String DATABASE_NAME = "diabeties";
    public static final String TABLE_NAME = "medicines";
    public static final String KEY_ID = "id";
    public static final String KEY_PRODUCTId = "medicineId";
    public static final String KEY_Name = "name";
    public static final String KEY_POWER = "power";
    public static final String KEY_COST = "cost";
    public static final String KEY_QTY = "qty";
    public static final String KEY_ACTUAL_COST = "actualcost";
    public static final String KEY_IMAGE = "image";


    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The image column is declared with no type, which SQLite accepts, so it keeps whatever
        // kind of value is stored in it.
        String CREATE_MEDICINES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY autoincrement, " + KEY_PRODUCTId + " VARCHAR, "
                + KEY_Name + " VARCHAR," + KEY_POWER + " VARCHAR," +KEY_COST+ " INTEGER,"
                + KEY_QTY + " VARCHAR," + KEY_ACTUAL_COST + " VARCHAR," + KEY_IMAGE + ")";

        db.execSQL(CREATE_MEDICINES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version rise drops the table with all its saved rows and then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
