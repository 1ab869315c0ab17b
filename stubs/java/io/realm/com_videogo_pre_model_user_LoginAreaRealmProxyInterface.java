package io.realm;

/**
 * Stand-in for the accessor interface that the Realm annotation processor generates for
 * com.videogo.pre.model.user.LoginArea: the realmGet$/realmSet$ pairs the model implements.
 */
public interface com_videogo_pre_model_user_LoginAreaRealmProxyInterface {
    String realmGet$apiDomain();
    int realmGet$areaId();
    String realmGet$areaName();
    String realmGet$webDomain();
    void realmSet$apiDomain(String apiDomain);
    void realmSet$areaId(int areaId);
    void realmSet$areaName(String areaName);
    void realmSet$webDomain(String webDomain);
}
