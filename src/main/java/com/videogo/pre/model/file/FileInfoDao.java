/*
 * Binds FileInfo to the generic RealmDao with String keys by supplying a ModelHolder that
 * describes the model's two fields. Each ModelField pairs a field name with a getter and setter
 * that call FileInfo's public accessors, and fileUrl is marked as the key field. copy builds a
 * separate FileInfo with the same URL and name.
 */
package com.videogo.pre.model.file;

import com.oblatix.ezdatasource.db.DbSession;
import com.oblatix.ezdatasource.db.RealmDao;
import com.oblatix.ezdatasource.db.model.ModelField;
import com.oblatix.ezdatasource.db.model.ModelHolder;

/**
 *
 * 文件信息Dao实现
 */


public class FileInfoDao extends RealmDao<FileInfo, String> {

    public FileInfoDao(DbSession session) {
        super(FileInfo.class, session);
    }

    @Override
    public ModelHolder<FileInfo, String> newModelHolder() {
        return new ModelHolder<FileInfo, String>() {
            {
                // Registered under its own field name in fields, so the string passed here is what
                // name-based lookups use.
                ModelField<FileInfo, String> fileUrl = new ModelField<FileInfo, String>("fileUrl") {
                    @Override
                    public String getFieldValue(FileInfo obj) {
                        return obj.getFileUrl();
                    }

                    @Override
                    public void setFieldValue(FileInfo obj, String value) {
                        obj.setFileUrl(value);
                    }
                };
                fields.put(fileUrl.getFieldName(), fileUrl);
                // Marks the URL as the key, matching the @PrimaryKey on FileInfo.fileUrl and the
                // String key type of this DAO.
                keyField = fileUrl;
                ModelField<FileInfo, String> fileName = new ModelField<FileInfo, String>("fileName") {
                    @Override
                    public String getFieldValue(FileInfo obj) {
                        return obj.getFileName();
                    }

                    @Override
                    public void setFieldValue(FileInfo obj, String value) {
                        obj.setFileName(value);
                    }
                };
                fields.put(fileName.getFieldName(), fileName);
            }

            @Override
            public FileInfo copy(FileInfo original) {
                // A plain constructor call, so the copy is a standalone object that carries values
                // only; later changes to the original do not reach it.
                FileInfo item = new FileInfo();
                item.setFileUrl(original.getFileUrl());
                item.setFileName(original.getFileName());
                return item;
            }
        };
    }

}
