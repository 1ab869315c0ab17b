/*
 * Registers LoginTerminalStatus with the RealmDao layer for a given DbSession. newModelHolder
 * returns a holder whose fields map links "terminalBinded" and "terminalOpened" to ModelFields
 * that delegate to the matching accessors. Generic DAO code can then read or set either status by
 * name, and copy produces a detached duplicate.
 */
package com.videogo.pre.model.user;

import com.oblatix.ezdatasource.db.DbSession;
import com.oblatix.ezdatasource.db.RealmDao;
import com.oblatix.ezdatasource.db.model.ModelField;
import com.oblatix.ezdatasource.db.model.ModelHolder;

/**
 * 名称：LoginTerminalStatusDao
 * */

public class LoginTerminalStatusDao extends RealmDao<LoginTerminalStatus, Void> {

    public LoginTerminalStatusDao(DbSession dbSession) {
        super(LoginTerminalStatus.class, dbSession);
    }

    /**
     * Builds a new holder on every call; both field entries are put into the map by the instance
     * initializer before the holder is returned.
     */
    @Override
    public ModelHolder<LoginTerminalStatus, Void> newModelHolder() {
        return new ModelHolder<LoginTerminalStatus, Void>() {
            {
                ModelField terminalBinded = new ModelField<LoginTerminalStatus, String>("terminalBinded") {
                    @Override
                    public String getFieldValue(LoginTerminalStatus obj) {
                        return obj.realmGet$terminalBinded();
                    }

                    @Override
                    public void setFieldValue(LoginTerminalStatus obj, String value) {
                        obj.realmSet$terminalBinded(value);
                    }
                };
                fields.put(terminalBinded.getFieldName(), terminalBinded);
                ModelField terminalOpened = new ModelField<LoginTerminalStatus, String>("terminalOpened") {
                    @Override
                    public String getFieldValue(LoginTerminalStatus obj) {
                        return obj.realmGet$terminalOpened();
                    }

                    @Override
                    public void setFieldValue(LoginTerminalStatus obj, String value) {
                        obj.realmSet$terminalOpened(value);
                    }
                };
                fields.put(terminalOpened.getFieldName(), terminalOpened);
            }

            // The duplicate is created with new, so it is a plain object rather than a Realm
            // proxy; both status strings are copied as shared references through the accessors.
            @Override
            public LoginTerminalStatus copy(LoginTerminalStatus obj) {
                LoginTerminalStatus _obj = new LoginTerminalStatus();
                _obj.realmSet$terminalBinded(obj.realmGet$terminalBinded());
                _obj.realmSet$terminalOpened(obj.realmGet$terminalOpened());
                return _obj;
            }
        };
    }


}
