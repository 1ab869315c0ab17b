/*
 * Plain holder of cloud storage expiry data: public fields, no logic.
 */
package com.videogo.util.bean;

/**
 * When a device's cloud storage runs out: the product, the expiry time and the days left.
 */
public class CloudExpireProInfo {
    public String productId;
    public long expireTime;
    public int expireDays;
}
