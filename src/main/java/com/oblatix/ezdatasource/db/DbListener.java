/*
 * Two callbacks, each given the list of affected models of type T.
 */
package com.oblatix.ezdatasource.db;

import java.util.List;

/**
 * Told of the models written or deleted through a Dao; registered with {@link DbManager#addListener}.
 */
public interface DbListener<T> {

    void onChanged(List<T> changed);

    void onDeleted(List<T> deleted);
}
