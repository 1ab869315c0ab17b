/*
 * Holds one downloadable version of a file as a Realm record that Parceler also serializes by
 * field: a version string, a download URL, an MD5 value and an integer update type. Each public
 * getter and setter delegates to the matching realmGet$/realmSet$ accessor, and in this class
 * those accessors read and write the plain fields. The constructor injects Realm object context
 * only when the instance is a Realm proxy.
 */
package com.videogo.pre.model.file;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_videogo_pre_model_file_MulLanInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

/**
 *
 * 文件更新信息
 */


@RealmClass

@Parcel(Parcel.Serialization.FIELD)
public class MulLanInfo implements RealmModel, com_videogo_pre_model_file_MulLanInfoRealmProxyInterface {
    /**
     * Primary key, so the record is identified by its version string and two records with the same
     * version map to the same row.
     */
    @PrimaryKey
    String version;//版本（主键）
    String downloadUrl;//文件下载url
    String fileMd5;//文件md5
    /**
     * Stays 0 until set; the class gives the number no named meaning.
     */
    int updateType;//更新类型

    public MulLanInfo() {
        // Only Realm proxy instances take this branch; plain instances are standalone objects.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getVersion() {
        return realmGet$version();
    }

    public void setVersion(String version) {
        realmSet$version(version);
    }

    public String getDownloadUrl() {
        return realmGet$downloadUrl();
    }

    public void setDownloadUrl(String downloadUrl) {
        realmSet$downloadUrl(downloadUrl);
    }

    public String getFileMd5() {
        return realmGet$fileMd5();
    }

    public void setFileMd5(String fileMd5) {
        realmSet$fileMd5(fileMd5);
    }

    /**
     * Returns the raw integer with no mapping to a named type.
     */
    public int getUpdateType() {
        return realmGet$updateType();
    }

    public void setUpdateType(int updateType) {
        realmSet$updateType(updateType);
    }

    @Override
    public String realmGet$downloadUrl() {
        return downloadUrl;
    }

    @Override
    public String realmGet$fileMd5() {
        return fileMd5;
    }

    @Override
    public int realmGet$updateType() {
        return updateType;
    }

    @Override
    public String realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$downloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void realmSet$fileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    @Override
    public void realmSet$updateType(int updateType) {
        this.updateType = updateType;
    }

    @Override
    public void realmSet$version(String version) {
        this.version = version;
    }
}
