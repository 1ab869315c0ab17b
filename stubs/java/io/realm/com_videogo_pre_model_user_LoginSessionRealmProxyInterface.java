package io.realm;

/**
 * Stand-in for the accessor interface that the Realm annotation processor generates for
 * com.videogo.pre.model.user.LoginSession: the realmGet$/realmSet$ pairs the model implements.
 */
public interface com_videogo_pre_model_user_LoginSessionRealmProxyInterface {
    String realmGet$rfSessionId();
    String realmGet$sessionId();
    void realmSet$rfSessionId(String rfSessionId);
    void realmSet$sessionId(String sessionId);
}
