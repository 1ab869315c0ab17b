/*
 * Describes LoginArea to the RealmDao layer. The constructor binds the DAO to the LoginArea class
 * and a DbSession. newModelHolder builds a holder that exposes the four persisted fields by name
 * and can copy an instance. Each ModelField pairs a field name with the matching
 * realmGet$/realmSet$ accessors and is put into the holder's fields map under that name, so
 * generic code can read or set "apiDomain", "areaId", "areaName" or "webDomain" without knowing
 * the class.
 */
package com.videogo.pre.model.user;

import com.oblatix.ezdatasource.db.DbSession;
import com.oblatix.ezdatasource.db.RealmDao;
import com.oblatix.ezdatasource.db.model.ModelField;
import com.oblatix.ezdatasource.db.model.ModelHolder;

/**
 * 名称：LoginAreaDao
 * */

public class LoginAreaDao extends RealmDao<LoginArea, Void> {

    public LoginAreaDao(DbSession dbSession) {
        super(LoginArea.class, dbSession);
    }

    /**
     * Each call builds a new holder; its fields map is filled in the anonymous class's instance
     * initializer, so all four entries exist as soon as the holder is returned.
     */
    @Override
    public ModelHolder<LoginArea, Void> newModelHolder() {
        return new ModelHolder<LoginArea, Void>() {
            {
                ModelField apiDomain = new ModelField<LoginArea, String>("apiDomain") {
                    @Override
                    public String getFieldValue(LoginArea obj) {
                        return obj.realmGet$apiDomain();
                    }

                    @Override
                    public void setFieldValue(LoginArea obj, String value) {
                        obj.realmSet$apiDomain(value);
                    }
                };
                fields.put(apiDomain.getFieldName(), apiDomain);
                // areaId is a primitive int, so getFieldValue boxes it to Integer and
                // setFieldValue unboxes the argument; passing a null Integer to setFieldValue
                // throws NullPointerException.
                ModelField areaId = new ModelField<LoginArea, Integer>("areaId") {
                    @Override
                    public Integer getFieldValue(LoginArea obj) {
                        return obj.realmGet$areaId();
                    }

                    @Override
                    public void setFieldValue(LoginArea obj, Integer value) {
                        obj.realmSet$areaId(value);
                    }
                };
                fields.put(areaId.getFieldName(), areaId);
                ModelField areaName = new ModelField<LoginArea, String>("areaName") {
                    @Override
                    public String getFieldValue(LoginArea obj) {
                        return obj.realmGet$areaName();
                    }

                    @Override
                    public void setFieldValue(LoginArea obj, String value) {
                        obj.realmSet$areaName(value);
                    }
                };
                fields.put(areaName.getFieldName(), areaName);
                ModelField webDomain = new ModelField<LoginArea, String>("webDomain") {
                    @Override
                    public String getFieldValue(LoginArea obj) {
                        return obj.realmGet$webDomain();
                    }

                    @Override
                    public void setFieldValue(LoginArea obj, String value) {
                        obj.realmSet$webDomain(value);
                    }
                };
                fields.put(webDomain.getFieldName(), webDomain);
            }

            // Returns a new LoginArea created with new, so it is a plain instance rather than a
            // Realm proxy, holding the same four values read through the getters; the String
            // values are shared references, not duplicated, and areaId is copied by value.
            @Override
            public LoginArea copy(LoginArea obj) {
                LoginArea _obj = new LoginArea();
                _obj.realmSet$apiDomain(obj.realmGet$apiDomain());
                _obj.realmSet$areaId(obj.realmGet$areaId());
                _obj.realmSet$areaName(obj.realmGet$areaName());
                _obj.realmSet$webDomain(obj.realmGet$webDomain());
                return _obj;
            }
        };
    }


}
