/*
 * Data source that works through DbSession objects from newSession in two ways. One way is a
 * long-lived session set by initDbSession and read with getDbSession. The other is a fresh session
 * per call from execute and executeTransaction, released when the call ends.
 */
package com.oblatix.ezdatasource;

import android.support.annotation.NonNull;

import com.oblatix.ezdatasource.db.DbSession;

/**
 * 基于数据库会话的数据源
 */

public abstract class DbDataSource extends BaseDataSource {

    private static final String TAG = DbDataSource.class.getSimpleName();

    private DbSession mDbSession;

    public DbDataSource(BaseRepository repository) {
        super(repository);
    }

    public void initDbSession() {
        mDbSession = newSession();
    }

    /**
     * 由子类实现
     *
     * @return
     */
    abstract protected DbSession newSession();

    public interface DbProcess<T> {
        T process(DbSession session);
    }


    /**
     * 获取通过 initDbSession 创建的会话，未创建时抛出异常
     *
     * @return
     */
    public DbSession getDbSession() {
        // initDbSession must be called first; until then this throws.
        if (mDbSession == null)
            throw new RuntimeException("是不是方法未标注 @DbProcess");
        return mDbSession;
    }

    /**
     * 执行数据库操作 <br/>
     * 内部引擎处理 创建和释放数据库（无事务）
     *
     * @param callable
     * @param <T>
     * @return
     */
    protected <T> T execute(@NonNull DbProcess<T> callable) {
        T result;
        DbSession session = newSession();
        // release runs in finally, so the session is freed even when process throws, and the
        // exception still reaches the caller.
        try {
            result = callable.process(session);
        } finally {
            session.release();
        }
        return result;
    }

    /**
     * 执行带事务的数据库操作<br/>
     * 内部引擎处理 创建和释放数据库 以及事务
     *
     * @param callable
     * @param <T>
     * @return
     */
    public <T> T executeTransaction(@NonNull DbProcess<T> callable) {
        T result = null;
        DbSession session = newSession();
        session.beginTransaction();
        try {
            result = callable.process(session);
            session.commit();
        } catch (Throwable e) {
            session.rollback();
        } finally {
            session.release();
        }
        return result;
    }

}
