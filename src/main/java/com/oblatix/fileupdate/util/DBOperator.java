/*
 * Wraps a SQLiteOpenHelper over the file uploadlog.db, whose schema creates one uploadlog table,
 * and runs every operation against the table name given to the constructor. Write methods open the
 * writable database, run one statement and close it in a finally block, turning any exception into
 * a fallback return value. Read methods return a live Cursor and close nothing, so the caller
 * closes it with close(Cursor). Finish reading a cursor before calling a write method, because
 * each write closes the database object the helper shares with reads.
 */
package com.oblatix.fileupdate.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOperator {
	private static final String DATABASE_NAME = "uploadlog.db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "uploadlog";
	public static final String KEY_DEVICE_ID = "deviceId";
	public static final String KEY_PATH = "path";
	public static final String KEY_ID = "_id";
	public static final String KEY_STATUS = "status";
	public static final String KEY_SIZE = "size";
	public static final String DATABASE_GET_LOG = "select * from uploadlog where deviceId=";
	public static final String DATABASE_GET_LOG_1 = "deviceId=?;";

	private static final String DATABASE_CREATE = 
	"create table uploadlog (_id integer primary key, deviceId text not null, path text not null, status integer);";
	
	private DatabaseHelper helper = null;
	
	private String tableName = "";

	class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created.
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising DATABASE_VERSION drops the table and recreates it empty, discarding every
			// logged row.
			db.execSQL("DROP TABLE IF EXISTS " + "uploadlog");
			onCreate(db);// 重建数据库
		}

	}

	public DBOperator(Context context, String tableName) {
		// Each instance gets its own helper over the same database file.
		helper = new DatabaseHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
		this.tableName = tableName;
	}

    /**
     * 查询数据库数据信息
     * @param columns           查询字段
     * @param selection         查询条件
     * @param selectionArgs     ？参数填充列表
     * @param groupBy           分组字段
     * @param having            Having语句
     * @param orderBy           排序
     * @return                  数据指针
     */
	protected Cursor query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {

		SQLiteDatabase db = helper.getReadableDatabase();

		return db.query(this.tableName, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}
	
	/**
	 * 原生查询
	 */
	protected Cursor rawQuery(String sql, String[] selectionArgs) {

		SQLiteDatabase db = helper.getReadableDatabase();
		return db.rawQuery(sql, selectionArgs);
	}
	
    /**
     * 删除数据库某个字段信息
     */
	public int delete(String selection, String[] selectionArgs) {
		int result = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Returns 0 both when nothing matched and when the delete threw.
			result = db.delete(this.tableName, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db);
		}
		return result;
	}

    /**
     * 清除数据库所有的记录
     * @return 删除的数据行数
     */
	public int clear() {
		int result = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// An always-true clause removes every row while still reporting how many were removed.
			result = db.delete(this.tableName, "1=1", null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db);
		}
		return result;
	}

    /**
     * 向数据库中插入一条数据
     * @param values 插入的数据
     * @return 插入数据在数据库中的_id
     */
	protected long insert(String nullColumnHack, ContentValues values) {
		long _id = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// -1 both on an exception and when db.insert itself reports failure.
			_id = db.insert(this.tableName, nullColumnHack, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db);
		}
		return _id;
	}
	
    /**
     * 更新数据库信息
     */
	public int update(ContentValues value, String whereClause, String[] whereArgs) {
		int result = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// -1 only on an exception; an update that matches nothing returns 0.
			result = db.update(this.tableName, value, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db);
		}
		return result;
	}

	protected void close(SQLiteDatabase db) {
		if (null != db && db.isOpen()) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void close(Cursor cursor) {
		if (null != cursor) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	protected void closeDB() {
		// Fetches the helper's database only to close it; the next call reopens it.
		SQLiteDatabase db = helper.getReadableDatabase();
		close(db);
	}
}
