/*
 * Pairs a device serial with an image File, and both are fixed at construction.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;
import java.io.File;

/**
 * 全景图上传（multipart），deviceSerial 与图片文件：/api/panoramic/devices/pics/upload 的表单参数，由 RestfulUtils 按 @HttpParam 字段发送
 */
public class UploadPanoramicRequest extends BaseInfo {

    @HttpParam(paramName = "deviceSerial")
    private String deviceSerial;

    /**
     * The constructor is the only place this class sets either field.
     */
    @HttpParam(paramName = "pic")
    private File pic;

    /**
     * @param sdk 发起请求的 VideoGoNetSDK 实例（调用处传入，不参与请求）
     */
    public UploadPanoramicRequest(VideoGoNetSDK sdk, String deviceSerial, File pic) {
        this.deviceSerial = deviceSerial;
        // The File reference is stored without being opened or checked for existence.
        this.pic = pic;
    }
}
