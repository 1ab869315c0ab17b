/*
 * Builds the parameters for unlinking an IPC from a device, reusing the AddIpc bean: the device
 * serial, IPC serial and channel number are added after the shared public parameters.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddIpc;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 删除关联ipc，请求类
 */
public class DeleteIpcReq extends BaseRequest {
    /**
     * 设备序列号
     **/
    public static final String DEVICE_SERIAL = "deviceSerial";
    /**
     * ipc的序列号
     **/
    public static final String IPC_SERIAL = "ipcSerial";
    /**
     * ipc的通道号
     **/
    public static final String CHANNEL_NO = "channelNo";
    /**
     * ipc的登录密码
     **/
    public static final String IPC_PASSWORD = "ipcPassword";

    public static final String URL = "/api/device/deleteIpc";

    private AddIpc addIpc;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof AddIpc) {
            addIpc = (AddIpc) info;
            nvps.add(new NameValuePair(DEVICE_SERIAL, addIpc.getDeviceSerial()));
            nvps.add(new NameValuePair(IPC_SERIAL, addIpc.getIpcSerial()));
            // The channel number becomes text by concatenation, so channel 2 is sent as "2".
            nvps.add(new NameValuePair(CHANNEL_NO, addIpc.getChannelNo() + ""));
            return nvps;
        }
        // Any bean that is not an AddIpc gives null.
        return null;
    }

}
