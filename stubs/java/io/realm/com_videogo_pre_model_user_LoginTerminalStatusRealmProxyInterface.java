package io.realm;

/**
 * Stand-in for the accessor interface that the Realm annotation processor generates for
 * com.videogo.pre.model.user.LoginTerminalStatus: the realmGet$/realmSet$ pairs the model implements.
 */
public interface com_videogo_pre_model_user_LoginTerminalStatusRealmProxyInterface {
    String realmGet$terminalBinded();
    String realmGet$terminalOpened();
    void realmSet$terminalBinded(String terminalBinded);
    void realmSet$terminalOpened(String terminalOpened);
}
