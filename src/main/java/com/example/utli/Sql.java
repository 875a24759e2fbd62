/*
 * Single process-wide access point to the database. getInstance builds one instance on demand; the
 * constructor opens the helper's database, seeds the code table with two rows and makes sure the
 * search-log table exists. Insert, update, query and delete calls then all go to that one
 * SQLiteDatabase. close releases it and clears the instance, so the next getInstance reopens the
 * database and repeats the seeding.
 */
package com.example.utli;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.rong.imkit.ui.App;

import java.util.ArrayList;

/**
 * 对数据库的基本操作，增删改查，
 *
 */
public class Sql {
	private static Sql sql;
	private SQLHelper dbHelper;
	private SQLiteDatabase db;

	private Sql() {
		// The helper is opened against App.context.
		dbHelper = new SQLHelper(App.context, SQLHelper.DB_NAME, null, 1);
		// On a healthy database this is the same writable handle getWritableDatabase would return,
		// so the inserts below work.
		db = dbHelper.getReadableDatabase();

		try {
			// 初始化code表的数据
			ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
			// The rows carry fixed ids 1 and 2. On later constructions those primary keys already
			// exist, so SQLiteDatabase.insert returns -1 instead of throwing, and the seed stays
			// one copy.
			ContentValues cv1 = new ContentValues();
			cv1.put(SQLHelper.CODE_ID, 1);
			cv1.put(SQLHelper.CODE_NAME, "注册");
			cv1.put(SQLHelper.CODE_TIME, "");

			ContentValues cv2 = new ContentValues();
			cv2.put(SQLHelper.CODE_ID, 2);
			cv2.put(SQLHelper.CODE_NAME, "找回");
			cv2.put(SQLHelper.CODE_TIME, "");
			cvs.add(cv1);
			cvs.add(cv2);
			insert(SQLHelper.TABLE_CODE, cvs);
		} catch (Exception e) {

		}

		// Built with IF NOT EXISTS, so repeating it on each construction leaves an existing table
		// untouched.
		create();




	}

	/**
	 * The instance is created on the first call and again after close has cleared it.
	 */
	public static Sql getInstance() {
		if (sql == null)
			sql = new Sql();
		return sql;
	}

	public SQLHelper getSQLHelper() {
		return dbHelper;
	}

	private void create() {
		try {
			if (db != null) {
				//搜索记录表
				String sql_1 = "create table if not exists " + SQLHelper.TABLE_SEARCH_LOG + "(" + SQLHelper.SEARCH_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
						+ SQLHelper.SEARCH_LOG_NAME + " varchar(100) , "
						+ SQLHelper.SEARCH_LOG_DATE + " varchar(100) "
						+ ")";
				db.execSQL(sql_1);
				LOG.I("create " + SQLHelper.TABLE_SEARCH_LOG);
			}
		} catch (Exception e) {}
	}



	/**
	 * 关闭数据库
	 *
	 */
	public void close() {
		// Checking sql and db makes a second close do nothing.
		if (sql != null && db != null) {
			db.close();
			dbHelper.close();
			sql = null;
			db = null;
			dbHelper = null;
		}
	}



	/**
	 * 插入一条新数据
	 * @param table
	 * @param cv
	 */
	public void insert(String table, ContentValues cv) {
		db.insert(table, null, cv);
	}

	/**
	 * Each row is a separate insert, so a row that fails does not stop the later ones.
	 */
	public void insert(String table, ArrayList<ContentValues> cvs) {
		for (ContentValues cv : cvs) {
			insert(table, cv);
		}
	}



	/**
	 * 更改数据
	 * @param table 更改的表
	 * @param cv 更改的数据集合
	 * @param whereClause 条件
	 * @param whereArgs 条件的值
	 *
	 */
	public void upData(String table, ContentValues cv, String whereClause, String[] whereArgs) {
		int result = db.update(table, cv, whereClause, whereArgs);
		LOG.I("upData result:" + result);
	}

	/**
	 *
	 * 查询数据
	 * @param table 查询的表
	 * @param GroupMode 按字段 分组
	 * @param having having 子句 分组方式语句，用来约束分组中的数据，也相当于一个过滤器
	 * @param orderMode 升序降序 如：orderby logtime desc .....orderby 字段名 desc 降序  orderby 字段名 asc 升序
	 *            排序（sort）也可以单独使用，如：sort desc；order 不能单独使用
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String GroupMode,
			String having,  String orderMode) {
		// The caller owns the returned cursor and must close it.
		Cursor cursor = db.query(table, columns, selection, selectionArgs, GroupMode, having, orderMode);
		return cursor;
	}

	/**
	 * 删除指定表中符合条件的数据
	 * @param table
	 */
	public void delete(String table, String whereClause, String[] whereArgs) {
		db.delete(table, whereClause, whereArgs);
	}

	public void deleteAll(String table) {
		// This removes every row but keeps the table, and SQLite keeps its AUTOINCREMENT counter,
		// so new ids continue after the old highest.
		db.execSQL("DELETE FROM " + table);
	}









}
