/*
 * Holds a user's feature switches as ints, where -1 means "not set". Every field starts at -1, and
 * the setters for the first eight fields ignore -1, so an unset value never replaces a stored one.
 * copy merges another config into this one through those setters. Because the last two setters
 * store whatever they get, a merge can reset those two fields back to -1.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

public class UserConfig {
    @Serializable(serializedName = "p2pEnable")
    private int p2pEnable=-1;
    @Serializable(serializedName = "udpEnable")
    private int udpEnable=-1;
    @Serializable(serializedName = "spEnable")
    private int spEnable=-1;
    @Serializable(serializedName = "updateTipEnable")
    private int updateTipEnable=-1;
    @Serializable(serializedName = "safeExponentEnable")
    private int safeExponentEnable=-1;
    /**
     * -1 stays here until a setter receives some other value, so getters return -1 for anything
     * never set.
     */
    private int yibingProxyEnable=-1;//是否启用该代理.如果启用,走设备信息中接入的nat信息.
    private int yibingUnencryptEnable=-1;//取流的流量,是否启用加密.
    private int reverseDirectEnable=-1;//是否预先启动20%P2P链接.
    private int yibingNewUnencryptEnable=-1;
    private int cloudStorageEnable=-1;

    public int getP2pEnable() {
        return p2pEnable;
    }

    /**
     * Skips -1, so clearing is impossible through this setter: with a stored 1, setP2pEnable(-1)
     * keeps 1, while setP2pEnable(0) stores 0.
     */
    public void setP2pEnable(int p2pEnable) {
        if(p2pEnable != -1)
            this.p2pEnable = p2pEnable;
    }

    public int getUdpEnable() {
        return udpEnable;
    }

    /**
     * Same -1 guard as setP2pEnable.
     */
    public void setUdpEnable(int udpEnable) {
        if(udpEnable != -1)
            this.udpEnable = udpEnable;
    }

    public int getSpEnable() {
        return spEnable;
    }

    public void setSpEnable(int spEnable) {
        if(spEnable != -1)
            this.spEnable = spEnable;
    }

    public int getUpdateTipEnable() {
        return updateTipEnable;
    }

    public void setUpdateTipEnable(int updateTipEnable) {
        if(updateTipEnable != -1)
            this.updateTipEnable = updateTipEnable;
    }

    public int getSafeExponentEnable() {
        return safeExponentEnable;
    }

    /**
     * Same -1 guard, which lets copy leave this field alone when the source never set it.
     */
    public void setSafeExponentEnable(int safeExponentEnable) {
        if(safeExponentEnable != -1)
            this.safeExponentEnable = safeExponentEnable;
    }

    public int getYibingProxyEnable() {
        return yibingProxyEnable;
    }

    public void setYibingProxyEnable(int yibingProxyEnable) {
        if(yibingProxyEnable != -1)
            this.yibingProxyEnable = yibingProxyEnable;
    }

    public int getYibingUnencryptEnable() {
        return yibingUnencryptEnable;
    }

    public void setYibingUnencryptEnable(int yibingUnencryptEnable) {
        if(yibingUnencryptEnable != -1)
            this.yibingUnencryptEnable = yibingUnencryptEnable;
    }

    public int getReverseDirectEnable() {
        return reverseDirectEnable;
    }

    public void setReverseDirectEnable(int reverseDirectEnable) {
        if(reverseDirectEnable != -1)
            this.reverseDirectEnable = reverseDirectEnable;
    }

    public int getYibingNewUnencryptEnable() {
        return yibingNewUnencryptEnable;
    }

    /**
     * Unlike the setters above, this one has no -1 guard, so copy overwrites the field even when
     * the source holds -1.
     */
    public void setYibingNewUnencryptEnable(int yibingNewUnencryptEnable) {
        this.yibingNewUnencryptEnable = yibingNewUnencryptEnable;
    }

    public int getCloudStorageEnable() {
        return cloudStorageEnable;
    }

    /**
     * Also unguarded: copying a source whose value is -1 resets this field to -1.
     */
    public void setCloudStorageEnable(int cloudStorageEnable) {
        this.cloudStorageEnable = cloudStorageEnable;
    }

    /**
     * Merges field by field from config, reading its fields directly and writing through this
     * object's setters. A null config changes nothing. Example: this has p2pEnable=1 and
     * cloudStorageEnable=1, and config has -1 for both. Afterwards p2pEnable is still 1 because of
     * the guard, and cloudStorageEnable is -1 because that setter has no guard.
     */
    public void copy(UserConfig config) {
        if (config != null) {
            setP2pEnable(config.p2pEnable);
            setSpEnable(config.spEnable);
            setUdpEnable(config.udpEnable);
            setUpdateTipEnable(config.updateTipEnable);
            setSafeExponentEnable(config.safeExponentEnable);
            setYibingProxyEnable(config.yibingProxyEnable);
            setYibingUnencryptEnable(config.yibingUnencryptEnable);
            setReverseDirectEnable(config.reverseDirectEnable);
            setYibingNewUnencryptEnable(config.yibingNewUnencryptEnable);
            setCloudStorageEnable(config.cloudStorageEnable);
        }
    }
}
