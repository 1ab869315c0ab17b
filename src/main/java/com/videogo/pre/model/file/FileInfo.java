/*
 * Keeps a file's name and download URL as a Realm record that Parceler also serializes field by
 * field. The public getters and setters go through the realmGet$/realmSet$ accessors, which here
 * read and write the plain fields directly.
 */
package com.videogo.pre.model.file;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_videogo_pre_model_file_FileInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

/**
 *
 * 文件更新信息
 */


@RealmClass
@Parcel(Parcel.Serialization.FIELD)
public class FileInfo implements RealmModel, com_videogo_pre_model_file_FileInfoRealmProxyInterface {
    /**
     * Primary key of the record, so each stored row has a distinct URL; FileInfoDao uses this same
     * field as its key.
     */
    @PrimaryKey
    String fileUrl;//文件下载url
    String fileName;//文件名称

    public FileInfo() {
        // Only a Realm proxy instance takes this branch; a plain new FileInfo() skips it and is a
        // standalone object.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getFileUrl() {
        return realmGet$fileUrl();
    }

    public void setFileUrl(String fileUrl) {
        realmSet$fileUrl(fileUrl);
    }

    public String getFileName() {
        return realmGet$fileName();
    }

    public void setFileName(String fileName) {
        realmSet$fileName(fileName);
    }

    @Override
    public String realmGet$fileName() {
        return fileName;
    }

    @Override
    public String realmGet$fileUrl() {
        return fileUrl;
    }

    @Override
    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void realmSet$fileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
