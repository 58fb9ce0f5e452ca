/*
 * SQLite helper whose whole schema is the one table from Base.CREATE_TABLE_SEARCH_HISTORY.
 * onCreate runs the first time the named database is opened, and onUpgrade runs when the version
 * passed in is higher than the stored one, rebuilding through onCreate.
 */
package com.valretec.artisan1.main.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库（搜索历史表），由 Base 打开。
 */
public class Database extends SQLiteOpenHelper {

    public Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Base.CREATE_TABLE_SEARCH_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS" + Base.SEARCH_HISTORY);
        onCreate(db);
    }
}
