/*
 * Opens the app's SQLite database and creates its code table when the database file is first
 * created. The table and column name constants are shared with Sql, which creates the search-log
 * table itself on every construction.
 */
package com.example.utli;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {
    public static final int VERSION = 1;
    private Context context;
    public static final String DB_NAME = "solromex_db";
    public static final String TABLE_CODE = "code";
    /**
     * Both tables use the same column names, so one set of names works for either table.
     */
    public static final String CODE_ID = "l_id";
    public static final String CODE_NAME = "l_name";
    public static final String CODE_TIME = "l_time";
    public static final String TABLE_SEARCH_LOG = "search_log";
    public static final String SEARCH_LOG_ID = "l_id";
    public static final String SEARCH_LOG_NAME = "l_name";
    public static final String SEARCH_LOG_DATE = "l_date";

    public SQLHelper(Context context) {
        // The version is passed as a literal 1 here.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public SQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce varchar lengths, so longer names and times are still stored.
        String sql = "create table code(l_id integer primary key autoincrement,l_name varchar(10),l_time varchar(10))";
        db.execSQL(sql);
        LOG.I("create Database------------->");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This only logs; no tables are changed, so raising the version leaves existing tables as
        // they were.
        LOG.I("update Database------------->");
    }
}
