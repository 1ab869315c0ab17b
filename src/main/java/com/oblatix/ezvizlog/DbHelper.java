/*
 * Keeps log events in a SQLite database until they are sent, plus the last report time per system
 * name. DbHelper creates and upgrades the schema, and the nested DbSession shares one helper and
 * one writable database across all sessions through static fields and a reference count: each
 * constructor increments it and opens the database on the first, each release decrements it and
 * closes at zero. Events older than EXPIRE_TIME are skipped by selectAll and removed by
 * clearDirty.
 */
package com.oblatix.ezvizlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class DbHelper extends SQLiteOpenHelper {

  private static final int DATABASE_VERSION = 3;
  private static final String DATABASE_NAME = "ezvizlog.db";

  /**
   * 15 days in milliseconds: 15 * 24 * 60 * 60 * 1000 = 1,296,000,000, which still fits in an int
   * before widening to long.
   */
  private static final long EXPIRE_TIME = 15 * 24 * 60 * 60 * 1000;

  private DbHelper(Context context, String dbNamePrefix) {
    // A null or empty prefix uses "ezvizlog.db"; prefix "app" gives "app_ezvizlog.db".
    super(context, TextUtils.isEmpty(dbNamePrefix) ? DATABASE_NAME : dbNamePrefix + "_" + DATABASE_NAME, null, DATABASE_VERSION);
    LogHelper.d("db dbNamePrefix=" + dbNamePrefix + " | version=" + DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS event(_id INTEGER PRIMARY KEY AUTOINCREMENT, content VARCHAR, time INTEGER, systemName VARCHAR)");
    db.execSQL("CREATE TABLE IF NOT EXISTS last_report_time(systemName VARCHAR PRIMARY KEY, time INTEGER)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The cases have no break, so upgrading from 1 to 3 runs both steps for i = 1 and the table
    // step again for i = 2; IF NOT EXISTS keeps that repeat harmless.
    for (int i = oldVersion; i < newVersion; i++) {
      switch (i) {
        case 1:
          db.execSQL("ALTER TABLE event ADD systemName VARCHAR");
        case 2:
          db.execSQL("CREATE TABLE IF NOT EXISTS last_report_time(systemName VARCHAR PRIMARY KEY, time INTEGER)");
        default:
          break;
      }
    }
  }

  static class EventModel {
    long id;
    String content;
    long time;
    String systemName;
  }

  static class DbSession {

    private static DbHelper helper;
    private static SQLiteDatabase db;
    private static int dbCount;

    DbSession(Context context, String dbNamePrefix) {
      synchronized (DbSession.class) {
        // The prefix only matters when the helper is first built; later sessions reuse that
        // database whatever prefix they pass.
        if (helper == null) {
          helper = new DbHelper(context, dbNamePrefix);
          dbCount = 0;
        }
        dbCount++;
        if (dbCount == 1) {
          // After the count has dropped to 0 and closed the database, the next session reopens it
          // through the same helper.
          db = helper.getWritableDatabase();
        }
      }
    }

    long insert(String systemName, String json) {
      ContentValues cv = new ContentValues();
      cv.put("content", json);
      long now = System.currentTimeMillis();
      cv.put("time", now);
      cv.put("systemName", systemName);
      long id = db.insert("event", null, cv);
      LogHelper.d("db insert > id=" + id + " | json=" + json);
      // The insert time doubles as the system's last report time, so selectLastReportTime reflects
      // the newest logged event.
      updateLastReportTime(systemName, now);
      return id;
    }

    void updateLastReportTime(String systemName, long time) {
      ContentValues cv = new ContentValues();
      cv.put("systemName", systemName);
      cv.put("time", time);
      // replace keeps one row per system name, since systemName is the primary key.
      db.replace("last_report_time", null, cv);
    }

    void beginTransaction() {
      db.beginTransaction();
    }

    void endTransaction() {
      db.endTransaction();
    }

    void commit() {
      db.setTransactionSuccessful();
    }

    void delete(long id) {
      db.delete("event", "_id = ?", new String[]{String.valueOf(id)});
      LogHelper.d("db delete > id=" + id);
    }

    void detele(List<EventModel> models) {
      if (models != null && models.size() > 0) {
        StringBuilder sb = new StringBuilder();
        for (EventModel model : models) {
          sb.append(model.id).append(',');
        }
        // Drops the trailing comma, e.g. ids 3 and 7 give "3,7".
        sb.deleteCharAt(sb.length() - 1);
        String sql = "DELETE FROM event WHERE _id IN (" + sb.toString() + ")";
        db.execSQL(sql);
        LogHelper.d("db deteleAll > count=" + models.size());
      }
    }

    List<EventModel> selectAll() {
      // Returns at most 500 unexpired events per call.
      return selectAll(500);
    }

    private List<EventModel> selectAll(int limit) {
      List<EventModel> models = new ArrayList<>();
      Cursor cursor = db.rawQuery("SELECT * FROM event WHERE time >= ? LIMIT ?"
          , new String[]{Long.toString(System.currentTimeMillis() - EXPIRE_TIME), Integer.toString(limit)});
      while (cursor.moveToNext()) {
        EventModel event = new EventModel();
        event.id = cursor.getLong(cursor.getColumnIndex("_id"));
        event.content = cursor.getString(cursor.getColumnIndex("content"));
        event.time = cursor.getLong(cursor.getColumnIndex("time"));
        event.systemName = cursor.getString(cursor.getColumnIndex("systemName"));
        models.add(event);
      }
      LogHelper.d("db selectAll > count=" + cursor.getCount());
      cursor.close();
      return models;
    }

    int clearDirty() {
      int ret = db.delete("event", "time < ?"
          , new String[]{Long.toString(System.currentTimeMillis() - EXPIRE_TIME)});
      LogHelper.d("db clearDirty > count=" + ret);
      return ret;
    }

    long selectLastReportTime(String systemName) {
      long time = 0L;
      Cursor cursor = db.rawQuery("SELECT time FROM last_report_time WHERE systemName = ?"
          , new String[]{systemName});
      while (cursor.moveToNext()) {
        // Stays 0 when no row exists for the system name.
        time = cursor.getLong(cursor.getColumnIndex("time"));
      }
      cursor.close();
      return time;
    }

    void release() {
      synchronized (DbSession.class) {
        dbCount--;
        if (dbCount == 0) {
          db.close();
        }
      }
    }
  }
}
