/*
 * Opens the SQLite database bundled with the app as an asset under a fixed file name, at schema
 * version 1, using SQLiteAssetHelper.
 */
package com.lorvotix.cnote.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "gorang_22_12_2016.sqlite";
    private static final int DATABASE_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
