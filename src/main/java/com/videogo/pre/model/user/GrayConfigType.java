/*
 * Lists configuration switches, each bound to a fixed integer key. The keys are sparse (0, 8, 18,
 * ... 55, 1001), so code matching a switch must compare key, not ordinal().
 */
package com.videogo.pre.model.user;

public enum GrayConfigType {
    /**
     * 是否灰度
     */
    GRAY_ENABLE(0),
    /**
     * 一柄代理
     */
    YIBING_PROXY(8),
    /**
     * 反向直连开关
     */
    REVERSE_DIRECT(18),
    /**
     * 非加密设备接入异柄开关
     */
    YIBING_FOR_UNENCRYPTED(19),
    /**
     * dclog采集配置
     */
    DCLOG_DETAIL(30),
    /**
     * 日志是否记录
     */
    LOG_ENABLE(52),
    /**
     * 日志是否上传
     */
    LOG_UPLOAD(53),
    /**
     * 本地日志缓存
     */
    LOG_CACHE(54),
    /**
     * 云存储开关
     */
    CLOUD_STORAGE_ENABLE(55),
    /**
     * 非加密设备接入异柄开关(新)
     */
    NEW_YIBING_FOR_UNENCRYPTED(1001);

    public int key;

    GrayConfigType(int key) {
        this.key = key;
    }
}
