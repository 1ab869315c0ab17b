/*
 * Opens Realm databases by name, caching one configuration per name, and keeps a ".bk" copy of
 * each database file as a fallback. getRealm builds the configuration on first use, opens the
 * instance and calls backup, which copies the file on a background thread at most once per
 * BACKUP_INTERVAL, tracked through PreferencesUtils. If opening fails, getRealm deletes the file,
 * has recover copy the backup back and retries, and as a last step opens a fresh empty database.
 */
package com.oblatix.ezdatasource.db;

import android.content.Context;

import com.oblatix.ezdatasource.utils.IOUtils;
import com.oblatix.ezdatasource.utils.Logger;
import com.oblatix.ezdatasource.utils.PreferencesUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

class RealmManager extends DbManager {

  private static String TAG = RealmManager.class.getSimpleName();
  /**
   * 5 * 60 * 1000 = 300,000 ms, so each database name is copied at most once every five minutes.
   */
  static private long BACKUP_INTERVAL = 5 * 60 * 1000;

  protected RealmManager() {
  }

  private Map<String, RealmConfiguration> mRealmConfigurations = new HashMap<>();
  private Map<String, Object> mRealmModules = new HashMap<>();

  @Override
  protected Object getDbObject(String dbName) {
    return getRealm(dbName, null);
  }

  @Override
  protected Object getDbObject(String dbName, Object param) {
    return getRealm(dbName, param);
  }

  Realm getRealm(String realmName, Object realmModule) {
    Realm realm;
    RealmConfiguration config = mRealmConfigurations.get(realmName);
    Object module = mRealmModules.get(realmName);
    if (config == null) {
      RealmConfiguration.Builder builder = new RealmConfiguration.Builder()
          .name(realmName);
      // The module from the first call for a name is fixed into the cached configuration; a null
      // module is not remembered in mRealmModules.
      builder.modules(realmModule != null ? realmModule : Realm.getDefaultModule());
      builder.deleteRealmIfMigrationNeeded();
      config = builder.build();
      mRealmConfigurations.put(realmName, config);
      if (realmModule != null) {
        mRealmModules.put(realmName, realmModule);
      }
    } else {
      // Compared by reference and only logged; the cached configuration is used either way.
      if (module != realmModule) {
        Logger.e("Realm moudle not equal, please check realmName:" + realmName);
      }
    }
    try {
      realm = Realm.getInstance(config);
      backup(realmName);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      // Drop the unreadable file so recover can write the backup copy in its place before the
      // retry.
      getContext().deleteFile(realmName);
      recover(realmName);
      try {
        realm = Realm.getInstance(config);
      } catch (Throwable throwable2) {
        throwable2.printStackTrace();
        // The restored copy failed too; deleting it lets Realm create an empty database, and a
        // failure on this last attempt reaches the caller.
        getContext().deleteFile(realmName);
        realm = Realm.getInstance(config);
      }
    }
    return realm;
  }

  private synchronized void backup(final String realmName) {
    long backupTime = PreferencesUtils.getDbBackupTime(getContext(), realmName);
    if (System.currentTimeMillis() - backupTime > BACKUP_INTERVAL) {
      // The time is stored before the thread starts, so opens within the interval do not start
      // more copy threads.
      PreferencesUtils.putDbBackupTime(getContext(), realmName, System.currentTimeMillis());
      new Thread(new Runnable() {
        @Override
        public void run() {
          FileInputStream fileInputStream = null;
          FileOutputStream fileOutputStream = null;
          try {
            fileInputStream = getContext().openFileInput(realmName);
            fileOutputStream = getContext().openFileOutput(realmName + ".bk", Context.MODE_PRIVATE);
            IOUtils.copy(fileInputStream, fileOutputStream);
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            IOUtils.closeQuietly(fileOutputStream);
            IOUtils.closeQuietly(fileInputStream);
          }
        }
      }).start();
    }
  }

  private synchronized void recover(String realmName) {
    FileInputStream fileInputStream = null;
    FileOutputStream fileOutputStream = null;
    try {
      // Without a ".bk" file nothing is written, so the retry in getRealm opens an empty database.
      fileInputStream = getContext().openFileInput(realmName + ".bk");
      fileOutputStream = getContext().openFileOutput(realmName, Context.MODE_PRIVATE);
      IOUtils.copy(fileInputStream, fileOutputStream);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      IOUtils.closeQuietly(fileOutputStream);
      IOUtils.closeQuietly(fileInputStream);
    }
  }
}
