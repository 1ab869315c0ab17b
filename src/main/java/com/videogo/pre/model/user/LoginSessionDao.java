/*
 * Registers LoginSession with the RealmDao layer for a given DbSession. newModelHolder returns a
 * holder whose fields map links the names "rfSessionId" and "sessionId" to ModelFields that call
 * the matching accessors. Generic DAO code can therefore read or set either id by name, and copy
 * gives a detached duplicate.
 */
package com.videogo.pre.model.user;

import com.oblatix.ezdatasource.db.DbSession;
import com.oblatix.ezdatasource.db.RealmDao;
import com.oblatix.ezdatasource.db.model.ModelField;
import com.oblatix.ezdatasource.db.model.ModelHolder;

public class LoginSessionDao extends RealmDao<LoginSession, Void> {

    public LoginSessionDao(DbSession dbSession) {
        super(LoginSession.class, dbSession);
    }

    /**
     * A new holder is built per call; its instance initializer fills both map entries before the
     * holder is returned.
     */
    @Override
    public ModelHolder<LoginSession, Void> newModelHolder() {
        return new ModelHolder<LoginSession, Void>() {
            {
                ModelField rfSessionId = new ModelField<LoginSession, String>("rfSessionId") {
                    @Override
                    public String getFieldValue(LoginSession obj) {
                        return obj.realmGet$rfSessionId();
                    }

                    @Override
                    public void setFieldValue(LoginSession obj, String value) {
                        obj.realmSet$rfSessionId(value);
                    }
                };
                fields.put(rfSessionId.getFieldName(), rfSessionId);
                ModelField sessionId = new ModelField<LoginSession, String>("sessionId") {
                    @Override
                    public String getFieldValue(LoginSession obj) {
                        return obj.realmGet$sessionId();
                    }

                    @Override
                    public void setFieldValue(LoginSession obj, String value) {
                        obj.realmSet$sessionId(value);
                    }
                };
                fields.put(sessionId.getFieldName(), sessionId);
            }

            // Creates the duplicate with new, so it is a plain LoginSession rather than a Realm
            // proxy, and copies both ids through the accessors; the String references are shared.
            @Override
            public LoginSession copy(LoginSession obj) {
                LoginSession _obj = new LoginSession();
                _obj.realmSet$rfSessionId(obj.realmGet$rfSessionId());
                _obj.realmSet$sessionId(obj.realmGet$sessionId());
                return _obj;
            }
        };
    }


}
