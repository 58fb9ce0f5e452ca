/*
 * Wraps one SQLite database, opened through a Database object built with a fixed name and version.
 * It offers insert, distinct query and delete-all on a search history table of autoincrement ids
 * and text entries. openDatabase must run before the history methods, since they use the db field
 * it sets. closeDatabase closes the Database object.
 */
package com.valretec.artisan1.main.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Base {

    private final static String DATABASE_NAME = "User";

    private Context mcontext;

    private final static int DATABASE_VERSION = 16;

    private SQLiteDatabase db;

    private Database database;

    public static final String KEY_ROWID = " _id ";

    //记录搜索历史表
    public static final String KEY_ED_CONTENT = " KEY_ED_CONTENT ";

    public static final String SEARCH_HISTORY = " history ";

    public static final String CREATE_TABLE_SEARCH_HISTORY = " CREATE TABLE IF NOT EXISTS " +
            SEARCH_HISTORY + "(" + KEY_ROWID + " integer primary key autoincrement," +
            KEY_ED_CONTENT + " VARCHAR )";

    /**
     * constructor
     * @param context
     */
    public Base(Context context) {
        this.mcontext = context;
        database = new Database(mcontext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * open database
     * @return
     */
    public SQLiteDatabase openDatabase() {
        db = database.getWritableDatabase();
        return db;
    }

    public void closeDatabase() {
        database.close(); // 关闭数据库
    }


    /********************Search_hisroty activity************************/
    public long insert_search_history(String edcontent) {
        ContentValues values = new ContentValues();
        values.put(KEY_ED_CONTENT, edcontent);
        return db.insert(SEARCH_HISTORY, null, values);

    }

    public Cursor query_search_history() {
        // With distinct set to true, each saved text comes back once, and no ordering is given.
        Cursor mCursor = db.query(true, SEARCH_HISTORY, new String[] {KEY_ED_CONTENT}, null,
                null, null, null, null, null);
        return mCursor;
    }

    /**
     * 删除所有搜索记录
     */
    public void deleteTableSearchHistory() {
        // The where clause is just the _id column, so it matches every row whose id is nonzero;
        // autoincrement ids start at 1, so this clears the table.
        db.delete(Base.SEARCH_HISTORY, " _id ", null);
    }

}
