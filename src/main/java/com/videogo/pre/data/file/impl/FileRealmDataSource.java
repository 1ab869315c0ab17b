/*
 * Reads and writes file and multi-language records in a local database through sessions this class
 * opens. Each method hands a DbProcess to the inherited execute or executeTransaction, which calls
 * process with a DbSession obtained from newSession. Lookups select a single record that matches
 * one field, and saving goes through a transaction.
 */
package com.videogo.pre.data.file.impl;

import com.oblatix.ezdatasource.BaseRepository;
import com.oblatix.ezdatasource.DbDataSource;
import com.oblatix.ezdatasource.compiler.annotations.Unimplemented;
import com.oblatix.ezdatasource.db.DbSession;
import com.oblatix.ezdatasource.db.Query;
import com.oblatix.ezdatasource.db.RealmSession;
import com.videogo.pre.data.db.RealmManager;
import com.videogo.pre.data.file.FileDataSource;
import com.videogo.pre.model.file.FileInfo;
import com.videogo.pre.model.file.FileInfoDao;
import com.videogo.pre.model.file.MulLanInfo;
import com.videogo.pre.model.file.MulLanInfoDao;

import java.io.File;

public class FileRealmDataSource extends DbDataSource implements FileDataSource {

    @Override
    public DbSession newSession() {
        // Every session is a RealmSession on the database name that
        // RealmManager.getRealmName(false) returns.
        return new RealmSession(RealmManager.getRealmName(false));
    }

    public FileRealmDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public FileInfo uploadFile(final File file) {
        return execute(new DbProcess<FileInfo>() {
            @Override
            public FileInfo process(DbSession session) {
                // Only queries the local store and returns the stored FileInfo whose fileName
                // equals the given file's name; the file's contents are never read or sent.
                return new FileInfoDao(session).selectOne(new Query().equalTo("fileName", file.getName()));
            }
        });
    }

    @Unimplemented
    @Override
    public FileInfo uploadFile(byte[] bytes) {
        return null;
    }

    @Override
    public MulLanInfo getAppMulLan(final String packageVersion) {
        return execute(new DbProcess<MulLanInfo>() {
            @Override
            public MulLanInfo process(DbSession session) {
                return new MulLanInfoDao(session).selectOne(new Query().equalTo("version", packageVersion));
            }
        });
    }

    @Override
    public void saveAppMulLan(final MulLanInfo mulLanInfo) {
        // Unlike the two lookups, this write goes through executeTransaction rather than execute.
        executeTransaction(new DbProcess<Void>() {
            @Override
            public Void process(DbSession session) {
                new MulLanInfoDao(session).insertOrUpdate(mulLanInfo);
                return null;
            }
        });
    }
}
