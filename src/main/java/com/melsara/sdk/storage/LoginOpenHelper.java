/*
 * Creates the SQLite schema when the database is first made. userlogin holds username and password
 * pairs, and userLoginTime holds a username with an integer timestamp, a type and out-of-time
 * text. The file name and version come from the caller.
 */
package com.melsara.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved accounts (userlogin) and a minor's login and logout times (userLoginTime).
 */
public class LoginOpenHelper extends SQLiteOpenHelper {

    public LoginOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table userlogin (_id integer primary key autoincrement, username text, password text)");
        db.execSQL("create table userLoginTime (_id integer primary key autoincrement, username text,"
                + " timestamp integer, type text, is_out_time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
