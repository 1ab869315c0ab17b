/*
 * Adapts the generic DbSession transaction calls to a Realm instance obtained from the shared
 * RealmManager, optionally bound to a given Realm module.
 */
package com.oblatix.ezdatasource.db;

import io.realm.Realm;

public class RealmSession extends DbSession {


  public RealmSession(String realmName) {
    this(realmName, null);
  }

  public RealmSession(String realmName, Object realmModule) {
    super(DbManager.get(RealmManager.class), realmName, realmModule);
  }

  @Override
  Realm getDbObject() {
    return (Realm) super.getDbObject();
  }

  @Override
  public void beginTransaction() {
    getDbObject().beginTransaction();
  }

  @Override
  public void rollback() {
    // Cancels only while a transaction is open, and swallows errors so rollback can run during
    // cleanup after a failure.
    try {
      if (getDbObject().isInTransaction()) {
        getDbObject().cancelTransaction();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void commit() {
    getDbObject().commitTransaction();
  }

  @Override
  protected void dbRelease() {
    getDbObject().close();
  }
}
