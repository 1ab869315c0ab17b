/*
 * Declares the operations every DAO offers; BaseDao implements each no-argument form by passing a
 * null Query to its Query form.
 */
package com.oblatix.ezdatasource.db;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * dao interface.<br />
 * - select, selectOne, <br />
 * - insertOrUpdate, delete, truncate<br/>
 * - count
 */
public interface Dao<Model> {

    Model selectOne(@Nullable Query where);

    List<Model> select(@Nullable Query where);

    Model selectOne();

    List<Model> select();

    void insertOrUpdate(Model model);

    void insertOrUpdate(List<Model> models);

    void delete(Model model);

    void delete(List<Model> models);

    void truncate();

    long count(@Nullable Query where);

    long count();

}
