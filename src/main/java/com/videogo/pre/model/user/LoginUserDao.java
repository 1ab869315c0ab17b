/*
 * Gives the data-source layer a Realm-backed DAO for LoginUser, with Void as its second type
 * argument. newModelHolder returns a holder whose instance initializer registers thirteen named
 * field accessors. Each accessor is a getter/setter pair that delegates to the model's
 * realmGet$/realmSet$ methods and is keyed by its getFieldName(). The holder's copy builds a fresh
 * LoginUser and moves all thirteen values into it. A field added to LoginUser reaches these paths
 * only if this table, copy, and the Parcelable write and read are all extended together.
 */
package com.videogo.pre.model.user;

import com.oblatix.ezdatasource.db.DbSession;
import com.oblatix.ezdatasource.db.RealmDao;
import com.oblatix.ezdatasource.db.model.ModelField;
import com.oblatix.ezdatasource.db.model.ModelHolder;

/**
 * 登录用户信息
 */
public class LoginUserDao extends RealmDao<LoginUser, Void> {
    /**
     * Passes LoginUser.class so the base class knows which model it manages, together with the
     * session it works within.
     */
    public LoginUserDao(DbSession dbSession) {
        super(LoginUser.class, dbSession);
    }

    /**
     * Each call builds a new holder with its own accessor objects, since nothing is cached here.
     */
    @Override
    public ModelHolder<LoginUser, Void> newModelHolder() {
        return new ModelHolder<LoginUser, Void>() {
            {
                // Entries are put in the anonymous holder's instance initializer, so all thirteen
                // are present before newModelHolder returns. Each is keyed by its own
                // getFieldName().
                ModelField<LoginUser, String> field1 = new ModelField<LoginUser, String>("areaName") {
                    @Override
                    public String getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$areaName();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, String areaName) {
                        loginUser.realmSet$areaName(areaName);
                    }
                };
                fields.put(field1.getFieldName(), field1);

                ModelField<LoginUser, String> field2 = new ModelField<LoginUser, String>("location") {
                    @Override
                    public String getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$location();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, String location) {
                        loginUser.realmSet$location(location);
                    }
                };
                fields.put(field2.getFieldName(), field2);

                // For areaId, the primitive int is boxed on get, so 42 becomes Integer 42, and
                // unboxed on set. A null Integer passed to setFieldValue therefore throws
                // NullPointerException instead of storing a value.
                ModelField<LoginUser, Integer> field3 = new ModelField<LoginUser, Integer>("areaId") {
                    @Override
                    public Integer getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$areaId();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, Integer areaId) {
                        loginUser.realmSet$areaId(areaId);
                    }
                };
                fields.put(field3.getFieldName(), field3);

                ModelField<LoginUser, String> field4 = new ModelField<LoginUser, String>("confusedEmail") {
                    @Override
                    public String getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$confusedEmail();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, String confusedEmail) {
                        loginUser.realmSet$confusedEmail(confusedEmail);
                    }
                };
                fields.put(field4.getFieldName(), field4);

                ModelField<LoginUser, String> field5 = new ModelField<LoginUser, String>("confusedPhone") {
                    @Override
                    public String getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$confusedPhone();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, String confusedPhone) {
                        loginUser.realmSet$confusedPhone(confusedPhone);
                    }
                };
                fields.put(field5.getFieldName(), field5);

                ModelField<LoginUser, String> field6 = new ModelField<LoginUser, String>("customno") {
                    @Override
                    public String getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$customno();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, String customno) {
                        loginUser.realmSet$customno(customno);
                    }
                };
                fields.put(field6.getFieldName(), field6);

                ModelField<LoginUser, String> field7 = new ModelField<LoginUser, String>("email") {
                    @Override
                    public String getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$email();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, String email) {
                        loginUser.realmSet$email(email);
                    }
                };
                fields.put(field7.getFieldName(), field7);

                // The boolean accessors follow the same boxing rule as areaId. get yields a
                // Boolean true or false, and a null Boolean on set throws NullPointerException
                // during unboxing.
                ModelField<LoginUser, Boolean> field8 = new ModelField<LoginUser, Boolean>("needTrans") {
                    @Override
                    public Boolean getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$needTrans();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, Boolean needTrans) {
                        loginUser.realmSet$needTrans(needTrans);
                    }
                };
                fields.put(field8.getFieldName(), field8);

                ModelField<LoginUser, String> field9 = new ModelField<LoginUser, String>("phone") {
                    @Override
                    public String getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$phone();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, String phone) {
                        loginUser.realmSet$phone(phone);
                    }
                };
                fields.put(field9.getFieldName(), field9);

                ModelField<LoginUser, Boolean> field10 = new ModelField<LoginUser, Boolean>("transferringToStandaloneRegion") {
                    @Override
                    public Boolean getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$transferringToStandaloneRegion();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, Boolean transferringToStandaloneRegion) {
                        loginUser.realmSet$transferringToStandaloneRegion(transferringToStandaloneRegion);
                    }
                };
                fields.put(field10.getFieldName(), field10);

                ModelField<LoginUser, String> field11 = new ModelField<LoginUser, String>("userCode") {
                    @Override
                    public String getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$userCode();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, String userCode) {
                        loginUser.realmSet$userCode(userCode);
                    }
                };
                fields.put(field11.getFieldName(), field11);

                // userId is just another String entry here, and nothing in this holder treats it
                // differently from the other strings.
                ModelField<LoginUser, String> field12 = new ModelField<LoginUser, String>("userId") {
                    @Override
                    public String getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$userId();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, String userId) {
                        loginUser.realmSet$userId(userId);
                    }
                };
                fields.put(field12.getFieldName(), field12);

                ModelField<LoginUser, String> field13 = new ModelField<LoginUser, String>("username") {
                    @Override
                    public String getFieldValue(LoginUser loginUser) {
                        return loginUser.realmGet$username();
                    }

                    @Override
                    public void setFieldValue(LoginUser loginUser, String username) {
                        loginUser.realmSet$username(username);
                    }
                };
                // After this put the holder has thirteen accessors, one for each LoginUser field.
                fields.put(field13.getFieldName(), field13);
            }

            // Produces a separate object: the target comes from the plain constructor and gets
            // each of the thirteen values through its setters, so later assignments on src do not
            // reach it. Strings are shared by reference, which is harmless because String is
            // immutable.
            @Override
            public LoginUser copy(LoginUser src) {
                // The target is a plain LoginUser, so its constructor does not take the
                // RealmObjectProxy branch.
                LoginUser target = new LoginUser();
                target.realmSet$areaName(src.realmGet$areaName());
                target.realmSet$location(src.realmGet$location());
                // areaId, needTrans and transferringToStandaloneRegion are copied as primitives,
                // so unlike the field table this path does no boxing.
                target.realmSet$areaId(src.realmGet$areaId());
                target.realmSet$confusedEmail(src.realmGet$confusedEmail());
                target.realmSet$confusedPhone(src.realmGet$confusedPhone());
                target.realmSet$customno(src.realmGet$customno());
                target.realmSet$email(src.realmGet$email());
                target.realmSet$needTrans(src.realmGet$needTrans());
                target.realmSet$phone(src.realmGet$phone());
                target.realmSet$transferringToStandaloneRegion(src.realmGet$transferringToStandaloneRegion());
                target.realmSet$userCode(src.realmGet$userCode());
                target.realmSet$userId(src.realmGet$userId());
                target.realmSet$username(src.realmGet$username());
                // src is only read and never modified.
                return target;
            }
        };
    }
}
