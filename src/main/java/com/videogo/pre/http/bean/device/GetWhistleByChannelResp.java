/*
 * V3 response where the ChannelWhistle list sits one level down, inside the nested
 * WhistleByChannel object named getWhistleStatusByChannel.
 */
package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.model.device.ChannelWhistle;

import java.util.List;

public class GetWhistleByChannelResp extends BaseRespV3 {
    public WhistleByChannel getWhistleStatusByChannel;

    public static class WhistleByChannel {
        public List<ChannelWhistle> channelWhistleList;
    }
}
