package io.realm;

/**
 * Stand-in for the accessor interface that the Realm annotation processor generates for
 * com.videogo.pre.model.file.MulLanInfo: the realmGet$/realmSet$ pairs the model implements.
 */
public interface com_videogo_pre_model_file_MulLanInfoRealmProxyInterface {
    String realmGet$downloadUrl();
    String realmGet$fileMd5();
    int realmGet$updateType();
    String realmGet$version();
    void realmSet$downloadUrl(String downloadUrl);
    void realmSet$fileMd5(String fileMd5);
    void realmSet$updateType(int updateType);
    void realmSet$version(String version);
}
