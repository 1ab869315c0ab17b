/*
 * Pairs a device serial with a java.io.File, both under @HttpParam names, so one request carries
 * the file alongside the serial. The file is only held here and is never opened or read.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

import java.io.File;

public class FileUploadInfo extends BaseInfo {

    @HttpParam(paramName = "deviceSerial")
    private String deviceSerial;

    @HttpParam(paramName = "file")
    private File file;

    final VideoGoNetSDK sdk;
    final String deviceSerialValue;
    final File fileValue;

    public FileUploadInfo(VideoGoNetSDK sdk, String deviceSerial, File file) {
        this.deviceSerialValue = deviceSerial;
        this.deviceSerial = this.deviceSerialValue;
        this.fileValue = file;
        this.file = this.fileValue;
        this.sdk = sdk;
    }

}
