/*
 * Carries one version entry: version string, md5, url, desc, model, size, an interim
 * version/url/md5 trio, version17 and a gray flag. Each field is tagged with the key name it is
 * serialized under. There is no logic beyond plain getters and setters.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

@Serializable
public class VersionItem {

    @Serializable(serializedName = "version")
    private String version;
    @Serializable(serializedName = "md5")
    private String md5;
    @Serializable(serializedName = "url")
    private String url;
    @Serializable(serializedName = "desc")
    private String desc;
    @Serializable(serializedName = "model")
    private String model;
    /**
     * A primitive int, so an entry that never receives a size reports 0, not null.
     */
    @Serializable(serializedName = "size")
    private int  size;
    /**
     * The interim url, md5 and version fields are separate from url, md5 and version and are set
     * independently of them.
     */
    @Serializable(serializedName = "interimUrl")
    private String interimUrl;
    @Serializable(serializedName = "interimMd5")
    private String interimMd5;
    @Serializable(serializedName = "interimVersion")
    private String interimVersion;
    @Serializable(serializedName = "version17")
    private String version17;
    /**
     * Defaults to false when never set.
     */
    @Serializable(serializedName = "isGray")
    private boolean isGray;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getInterimMd5() {
        return interimMd5;
    }

    public void setInterimMd5(String interimMd5) {
        this.interimMd5 = interimMd5;
    }

    public String getInterimUrl() {
        return interimUrl;
    }

    public void setInterimUrl(String interimUrl) {
        this.interimUrl = interimUrl;
    }

    public String getInterimVersion() {
        return interimVersion;
    }

    public void setInterimVersion(String interimVersion) {
        this.interimVersion = interimVersion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getVersion17() {
        return version17;
    }

    public void setVersion17(String version17) {
        this.version17 = version17;
    }

    /**
     * Accessors follow the boolean naming style (isGray/setGray) while the key stays "isGray".
     */
    public boolean isGray() {
        return isGray;
    }

    public void setGray(boolean gray) {
        isGray = gray;
    }
}
