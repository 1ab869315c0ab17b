/*
 * Realm DAO for MulLanInfo that describes the model's fields to the generic RealmDao.
 * newModelHolder builds a holder that registers, by field name, a getter/setter pair for version,
 * downloadUrl, fileMd5 and updateType, and marks version as the key. copy builds a detached
 * MulLanInfo field by field. A field added to MulLanInfo therefore needs its own ModelField here
 * and a line in copy, or it is silently dropped.
 */
package com.videogo.pre.model.file;

import com.oblatix.ezdatasource.db.DbSession;
import com.oblatix.ezdatasource.db.RealmDao;
import com.oblatix.ezdatasource.db.model.ModelField;
import com.oblatix.ezdatasource.db.model.ModelHolder;

/**
 * Dao of the stored language packs, keyed by version (the Realm primary key of MulLanInfo).
 */
public class MulLanInfoDao extends RealmDao<MulLanInfo, String> {

    public MulLanInfoDao(DbSession session) {
        super(MulLanInfo.class, session);
    }

    @Override
    public ModelHolder<MulLanInfo, String> newModelHolder() {
        // The instance initializer block runs when the anonymous holder is created, so the field
        // table is complete before the DAO uses it.
        return new ModelHolder<MulLanInfo, String>() {
            {
                ModelField<MulLanInfo, String> version = new ModelField<MulLanInfo, String>("version") {
                    @Override
                    public String getFieldValue(MulLanInfo obj) {
                        return obj.getVersion();
                    }

                    @Override
                    public void setFieldValue(MulLanInfo obj, String value) {
                        obj.setVersion(value);
                    }
                };
                // Each field is stored under the same name passed to its ModelField, so lookups by
                // field name find it.
                fields.put(version.getFieldName(), version);
                // keyField must be the field whose type matches the DAO's String key type; version
                // is that key.
                keyField = version;
                ModelField<MulLanInfo, String> downloadUrl = new ModelField<MulLanInfo, String>("downloadUrl") {
                    @Override
                    public String getFieldValue(MulLanInfo obj) {
                        return obj.getDownloadUrl();
                    }

                    @Override
                    public void setFieldValue(MulLanInfo obj, String value) {
                        obj.setDownloadUrl(value);
                    }
                };
                fields.put(downloadUrl.getFieldName(), downloadUrl);
                ModelField<MulLanInfo, String> fileMd5 = new ModelField<MulLanInfo, String>("fileMd5") {
                    @Override
                    public String getFieldValue(MulLanInfo obj) {
                        return obj.getFileMd5();
                    }

                    @Override
                    public void setFieldValue(MulLanInfo obj, String value) {
                        obj.setFileMd5(value);
                    }
                };
                fields.put(fileMd5.getFieldName(), fileMd5);
                // Integer rather than int, so the value is boxed when read through the holder and
                // unboxed when set.
                ModelField<MulLanInfo, Integer> updateType = new ModelField<MulLanInfo, Integer>("updateType") {
                    @Override
                    public Integer getFieldValue(MulLanInfo obj) {
                        return obj.getUpdateType();
                    }

                    @Override
                    public void setFieldValue(MulLanInfo obj, Integer value) {
                        obj.setUpdateType(value);
                    }
                };
                fields.put(updateType.getFieldName(), updateType);
            }

            @Override
            public MulLanInfo copy(MulLanInfo original) {
                // Copies into a new, unmanaged MulLanInfo field by field, so the result can be
                // used apart from the stored object it came from.
                MulLanInfo item = new MulLanInfo();
                item.setVersion(original.getVersion());
                item.setDownloadUrl(original.getDownloadUrl());
                item.setFileMd5(original.getFileMd5());
                item.setUpdateType(original.getUpdateType());
                return item;
            }
        };
    }
}
