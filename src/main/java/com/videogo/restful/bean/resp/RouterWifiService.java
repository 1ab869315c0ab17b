package com.videogo.restful.bean.resp;

/**
 * 路由器 Wi-Fi 广告服务信息，由 GetRouterWifiServiceResp 用 ReflectionUtils.fromJson 填充；
 * 没有页面读取其中的字段，所以这里不声明 @Serializable 字段
 */
public class RouterWifiService {

    /**
     * 上传的广告图片信息，由 UploadRouterAdPicResp 填充
     */
    public static class PicData {
    }
}
