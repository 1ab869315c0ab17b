/*
 * Thirteen getter and setter pairs: ten String fields, the int areaId and two booleans.
 */
package io.realm;

/**
 * Stand-in for the accessor interface that the Realm annotation processor generates for
 * com.videogo.pre.model.user.LoginUser: the realmGet$/realmSet$ pairs the model implements.
 */
public interface com_videogo_pre_model_user_LoginUserRealmProxyInterface {
    String realmGet$userId();
    String realmGet$username();
    String realmGet$userCode();
    String realmGet$confusedPhone();
    String realmGet$confusedEmail();
    String realmGet$customno();
    String realmGet$phone();
    String realmGet$email();
    String realmGet$areaName();
    String realmGet$location();
    int realmGet$areaId();
    boolean realmGet$needTrans();
    boolean realmGet$transferringToStandaloneRegion();
    void realmSet$userId(String userId);
    void realmSet$username(String username);
    void realmSet$userCode(String userCode);
    void realmSet$confusedPhone(String confusedPhone);
    void realmSet$confusedEmail(String confusedEmail);
    void realmSet$customno(String customno);
    void realmSet$phone(String phone);
    void realmSet$email(String email);
    void realmSet$areaName(String areaName);
    void realmSet$location(String location);
    void realmSet$areaId(int areaId);
    void realmSet$needTrans(boolean needTrans);
    void realmSet$transferringToStandaloneRegion(boolean transferringToStandaloneRegion);
}
