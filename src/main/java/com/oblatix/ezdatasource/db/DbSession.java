/*
 * Wraps one lazily opened database object obtained from a DbManager and hands out Dao instances
 * bound to this session. The first getDbObject call opens the database; off the main thread it
 * first takes one of five fair semaphore permits, unless the same thread-and-database key is
 * already recorded as open, which limits concurrent opens across all sessions. release closes it
 * through the subclass's dbRelease, returns the permit if one was taken and clears the object so a
 * later call reopens it. Daos report writes back through listenChanged and listenDeleted, which
 * fan out to the manager's listeners.
 */
package com.oblatix.ezdatasource.db;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.oblatix.ezdatasource.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

public abstract class DbSession {

    // 限制一定时间内打开数据个数(Semaphore 最大5)
    private static Semaphore mSemaphore = new Semaphore(5, true);
    private static int mDbCount;
    private static Set<String> mProcessingDbSet = Collections.synchronizedSet(new HashSet<String>());

    private static Map<String, Constructor> mConstructors = new HashMap<>();

    private Object mDbObject;

    private DbManager mDbManager;
    private Map<String, Dao> mDaos;                //Dao列表
    private String mDbName;
    private Object mDbMoudle;                    //内部使用数据
    private String mProcessingDb;
    private boolean mAcquired;

    private static synchronized int addDbCount(int delta) {
        mDbCount += delta;
        return mDbCount;
    }

    public DbSession(DbManager dbManager, String dbName) {
        this(dbManager, dbName, null);
    }

    public DbSession(DbManager dbManager, String dbName, Object dbMoudle) {
        this.mDbManager = dbManager;
        this.mDbName = dbName;
        this.mDaos = new HashMap<>();
        this.mDbMoudle = dbMoudle;
    }

    Object getDbObject() {
        // 以线程和Session类型标识当前打开的数据库
        if (mDbObject == null) {
            // The key combines the current thread id, this session's class name and the database
            // name, so a second session on the same thread for the same database skips the
            // semaphore.
            mProcessingDb = Thread.currentThread().getId() + 124 + getClass().getSimpleName() + "|" + mDbName;
            // 非主线程且该数据库未被打开时占用信号量
            if (Looper.myLooper() != Looper.getMainLooper() && !mProcessingDbSet.contains(mProcessingDb)) {
                try {
                    mSemaphore.acquire();
                    // Recorded so release returns a permit only when this session took one; if the
                    // wait is interrupted, the open continues without a permit.
                    mAcquired = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.d("open db <thread=" + Thread.currentThread().getId() + "> <count=" + addDbCount(1) + ">");
            Logger.d("ProcessingDb=" + mProcessingDb);
            mDbObject = mDbManager.getDbObject(mDbName, mDbMoudle);
            // 记录正在使用的数据库
            mProcessingDbSet.add(mProcessingDb);
        }
        return mDbObject;
    }

    @SuppressWarnings("unchecked")
    public <Model> Dao<Model> dao(@NonNull Class<Model> modelCls) {
        Dao<Model> dao = mDaos.get(modelCls.getName());
        if (dao == null) {
            // notice: 强制命名规范
            String daoName = modelCls.getName() + "Dao";
            // Constructors are looked up once per Dao class name and shared by all sessions; the
            // Dao must be named as the model class name plus Dao and have a public constructor
            // taking a DbSession.
            Constructor<Dao> constructor = mConstructors.get(daoName);
            if (constructor == null) {
                try {
                    constructor = (Constructor<Dao>) Class.forName(daoName).getConstructor(DbSession.class);
                    mConstructors.put(daoName, constructor);
                    constructor.setAccessible(true);
                } catch (Exception e) {
                    throw new IllegalArgumentException("can not find Dao", e);
                }
            }
            try {
                dao = constructor.newInstance(this);
            } catch (Exception e) {
                throw new IllegalArgumentException("can not create Dao", e);
            }
            mDaos.put(modelCls.getName(), dao);
        }
        return dao;
    }

    /**
     * 关闭数据库
     */
    public final void release() {
        // Does nothing if the database was never opened or is already released; otherwise it
        // undoes each step of getDbObject and clears the object so the next getDbObject opens it
        // again.
        if (mDbObject != null) {
            Logger.d("close db <thread=" + Thread.currentThread().getId() + ">");
            addDbCount(-1);
            mProcessingDbSet.remove(mProcessingDb);
            dbRelease();
            if (mAcquired) {
                mSemaphore.release();
                mAcquired = false;
            }
            mDbObject = null;
        }
    }

    protected abstract void dbRelease();

    /**
     * 开始事务
     */
    public abstract void beginTransaction();

    /**
     * 提交事务
     */
    public abstract void commit();

    /**
     * 回滚事务
     */
    public abstract void rollback();

    <T> void listenChanged(List<T> changeds) {
        if (changeds != null && changeds.size() > 0) {
            // Listeners are chosen by the runtime class of the first element, so an empty or null
            // list notifies no one.
            List<DbListener> listeners = mDbManager.getDbListeners(changeds.get(0).getClass());
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onChanged(changeds);
                }
            }
        }
    }

    <T> void listenDeleted(List<T> deleteds) {
        if (deleteds != null && deleteds.size() > 0) {
            List<DbListener> listeners = mDbManager.getDbListeners(deleteds.get(0).getClass());
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onDeleted(deleteds);
                }
            }
        }
    }

}
