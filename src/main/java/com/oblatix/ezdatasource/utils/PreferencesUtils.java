/*
 * Stores per-database backup timestamps in a private SharedPreferences file, with a static
 * in-memory map in front of it. Writes go to both the map and the preferences, while reads use the
 * map first and fall back to the stored value, which is then not put into the map.
 */
package com.oblatix.ezdatasource.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PreferencesUtils {

  private static final String PREFERENCES_NAME = "com.oblatix.ezdatasource.Preferences";
  /**
   * Keys are this prefix plus the database name, e.g. "DBBackupTime|events".
   */
  private static final String DB_BACKUP_TIME_PREFIX = "DBBackupTime|";
  private static final Map<String, Object> sCache = new HashMap<>();


  private static void remove(Context context, String key) {
    sCache.remove(key);
    context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
  }

  private static void putString(Context context, String key, String value) {
    sCache.put(key, value);
    context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
  }

  private static String getString(Context context, String key) {
    String result = (String) sCache.get(key);
    return result == null ? context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, null) : result;
  }

  private static void putLong(Context context, String key, long value) {
    sCache.put(key, value);
    context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
  }

  private static long getLong(Context context, String key) {
    Long result = (Long) sCache.get(key);
    // A missing key gives 0, so RealmManager sees a very old backup time and copies the database
    // on its first open.
    return result == null ? context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getLong(key, 0) : result;
  }

  public static void putDbBackupTime(Context context, String realmName, long time) {
    putLong(context, DB_BACKUP_TIME_PREFIX + realmName, time);
  }

  public static long getDbBackupTime(Context context, String realmName) {
    return getLong(context, DB_BACKUP_TIME_PREFIX + realmName);
  }
}
