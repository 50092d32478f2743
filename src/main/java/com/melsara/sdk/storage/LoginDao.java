/*
 * Stores local account records in the SQLite file userlogin.db through LoginOpenHelper at version
 * 3, with a userlogin table of saved usernames and passwords and a userLoginTime table of login
 * timestamps. One shared instance is built on the first getInstance call, and each method gets the
 * database from the helper, runs one query or statement with bound arguments, and closes it before
 * returning, so no connection is held between calls. The list readers walk the cursor from the
 * last row backward.
 */
package com.melsara.sdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsara.sdk.domain.LoginTimeStampInfo;
import com.melsara.sdk.domain.WancmsUserInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginDao {

    private static LoginDao instance;
    private LoginOpenHelper helper = null;

    private LoginDao(Context context) {
        helper = new LoginOpenHelper(context, "userlogin.db", null,
                3);
    }

    /**
     * A context passed after the first call is ignored; the helper keeps the first one.
     */
    public static LoginDao getInstance(Context context) {
        if (instance == null) {
            instance = new LoginDao(context);
        }
        return instance;
    }

    /**
     * Builds the list from the last row back to the first: with rows A, B, C returned in that
     * order the list is C, B, A. An empty table yields an empty list, and null comes back only
     * when the database is not open.
     */
    public List getLoginUsers() {
        List users = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from userlogin", null);
            users = new ArrayList();
            try {
                if (cursor.moveToLast()) {
                    WancmsUserInfo user = new WancmsUserInfo();
                    String username = cursor.getString(cursor
                            .getColumnIndex("username"));
                    String password = cursor.getString(cursor
                            .getColumnIndex("password"));
                    user.username = username;
                    user.password = password;
                    users.add(user);
                }
            } catch (Exception ignored) {
            }
            while (cursor.moveToPrevious()) {
                WancmsUserInfo user = new WancmsUserInfo();
                String username = cursor.getString(cursor
                        .getColumnIndex("username"));
                String password = cursor.getString(cursor
                        .getColumnIndex("password"));
                user.username = username;
                user.password = password;
                users.add(user);
            }
            cursor.close();
        }
        db.close();
        return users;
    }

    /**
     * Deletes only this user's rows strictly older than loginTime; a row equal to loginTime is
     * kept.
     */
    public void deleteLoginTime(long loginTime, String userName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("delete from userLoginTime where username=? and timestamp <?",
                    new Object[]{userName, loginTime});
        }
        db.close();
    }

    /**
     * The lookup is by timestamp alone, not by user: if any row already has this second, only its
     * is_out_time changes and userName and type are ignored; otherwise a new row is inserted.
     * hasLoginTime opens and closes its own connection before this one is opened.
     */
    public void saveLoginTime(String userName, long loginTime, String type, String isOutTime) {
        if (hasLoginTime(loginTime)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db.isOpen()) {
                db.execSQL("update userLoginTime set is_out_time=? where timestamp=?",
                        new Object[]{isOutTime, loginTime});
                db.close();
            }
        } else {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db.isOpen()) {
                db.execSQL(
                        "insert into userLoginTime(username,timestamp,type,is_out_time) values(?,?,?,?)",
                        new Object[]{userName, loginTime, type, isOutTime});
            }
            db.close();
        }
    }

    /**
     * Inserts a row on every call without consulting hasUser, so the same name can be stored more
     * than once.
     */
    public void saveUser(String username, String password) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL(
                    "insert into userlogin(username,password) values(?,?)",
                    new Object[]{username, password});
        }
        db.close();
    }

    /**
     * True when at least one row, for any user, has exactly this timestamp.
     */
    public boolean hasLoginTime(long loginTime) {
        boolean flag = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from userLoginTime where timestamp=?",
                    new String[]{String.valueOf(loginTime)});
            if (cursor.moveToNext()) {
                flag = true;
            }
            cursor.close();
        }
        db.close();
        return flag;
    }

    /**
     * True once one matching row exists; duplicate rows do not change the result.
     */
    public boolean hasUser(String username) {
        boolean flag = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from userlogin where username=?",
                    new String[]{username});
            if (cursor.moveToNext()) {
                flag = true;
            }
            cursor.close();
        }
        db.close();
        return flag;
    }

    /**
     * The query sorts newest first, but the cursor is then read from the last row backward, so the
     * list comes out oldest first: stamps 300, 200, 100 are returned as 100, 200, 300.
     */
    public List getLoginTimeStamps() {
        List timestamps = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from userLoginTime order by timestamp desc", null);
            timestamps = new ArrayList<>();
            try {
                if (cursor.moveToLast()) {
                    LoginTimeStampInfo timeStamp = new LoginTimeStampInfo();
                    String username = cursor.getString(cursor.getColumnIndex("username"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    int timestampi = cursor.getInt(cursor.getColumnIndex("timestamp"));
                    String is_out_time = cursor.getString(cursor.getColumnIndex("is_out_time"));
                    timeStamp.setUsername(username);
                    timeStamp.setType(type);
                    timeStamp.setTimestamp(timestampi);
                    timeStamp.setIs_out_time(is_out_time);
                    timestamps.add(timeStamp);
                }
            } catch (Exception ignored) {
            }
            while (cursor.moveToPrevious()) {
                LoginTimeStampInfo timeStamp = new LoginTimeStampInfo();
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                int timestampi = cursor.getInt(cursor.getColumnIndex("timestamp"));
                String is_out_time = cursor.getString(cursor.getColumnIndex("is_out_time"));
                timeStamp.setUsername(username);
                timeStamp.setType(type);
                timeStamp.setTimestamp(timestampi);
                timeStamp.setIs_out_time(is_out_time);
                timestamps.add(timeStamp);
            }
            cursor.close();
        }
        db.close();
        return timestamps;
    }

    /**
     * Removes every row with this name, so duplicate entries go together.
     */
    public void deleteUser(String username) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("delete from userlogin where username=?",
                    new String[]{username});
        }
        db.close();
    }

    /**
     * Never returns null: with an empty table or a database that is not open, the result has null
     * username and password, so callers test the username rather than the object, as loginOut
     * does.
     */
    public WancmsUserInfo getLastUser() {
        WancmsUserInfo user = new WancmsUserInfo();
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from  userlogin", null);
            if (cursor.moveToLast()) {
                String username = cursor.getString(cursor
                        .getColumnIndex("username"));
                String password = cursor.getString(cursor
                        .getColumnIndex("password"));
                user.username = username;
                user.password = password;
            }
            cursor.close();
        }
        db.close();
        return user;
    }
}
