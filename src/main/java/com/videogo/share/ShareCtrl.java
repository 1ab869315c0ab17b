/*
 * Lazily creates a single ShareCtrl on the first getInstance call. That instance holds the
 * VideoGoNetSDK instance, which is fetched when the ShareCtrl is constructed.
 */
package com.videogo.share;

import com.videogo.restful.VideoGoNetSDK;

public class ShareCtrl {

    private static ShareCtrl instance;
    /**
     * This is assigned once, during construction of the single instance.
     */
    public VideoGoNetSDK netSdk = VideoGoNetSDK
            .getInstance();

    /**
     * 获取本类的单例对象
     */
    public static ShareCtrl getInstance() {
        if (instance == null) {
            instance = new ShareCtrl();
        }

        return instance;
    }

    /**
     * 本类的私有构造函数，屏蔽外部调用
     */
    private ShareCtrl() {
    }

}
