/*
 * V3 response whose getWhistleStatus object nests both a DeviceWhistle and a ChannelWhistle list,
 * joining the by-device and by-channel shapes.
 */
package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.model.device.ChannelWhistle;
import com.videogo.pre.model.device.DeviceWhistle;

import java.util.List;

public class GetWhistleResp extends BaseRespV3 {
    public GetWhistleStatus getWhistleStatus;

    public static class GetWhistleStatus {
        public DeviceWhistle deviceWhistle;
        public List<ChannelWhistle> channelWhistleList;
    }
}
