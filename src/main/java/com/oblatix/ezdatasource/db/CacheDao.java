/*
 * Makes every database primitive of BaseDao a no-op: reads return null, count returns 0 and writes
 * do nothing. With memory caching on, rows live only in the shared in-memory cache, which starts
 * empty unless another DAO of the same class already filled it.
 */
package com.oblatix.ezdatasource.db;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public abstract class CacheDao<Model, Key> extends BaseDao<Model, Key> {

    protected CacheDao(@NonNull Class<Model> modelClass, @NonNull DbSession dbSession) {
        super(modelClass, dbSession);
    }

    @Override
    protected Model dbSelectOne(@NonNull Query where) {
        return null;
    }

    @Override
    protected List<Model> dbSelect(@NonNull Query where) {
        return null;
    }

    @Override
    protected void dbInsertOrUpdate(@NonNull Model model) {
    }

    @Override
    protected void dbInsertOrUpdate(@NonNull List<Model> models) {
    }

    @Override
    protected void dbDelete(@NonNull Model model) {
    }

    @Override
    protected void dbDelete(@NonNull List<Model> models) {
    }

    @Override
    protected void dbTruncate() {
    }

    @Override
    protected long dbCount(@Nullable Query where) {
        return 0;
    }
}
