package io.realm;

/**
 * Stand-in for the accessor interface that the Realm annotation processor generates for
 * com.videogo.pre.model.file.FileInfo: the realmGet$/realmSet$ pairs the model implements.
 */
public interface com_videogo_pre_model_file_FileInfoRealmProxyInterface {
    String realmGet$fileName();
    String realmGet$fileUrl();
    void realmSet$fileName(String fileName);
    void realmSet$fileUrl(String fileUrl);
}
