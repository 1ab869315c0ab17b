/*
 * Request body sending a list of ChannelWhistle entries in channelWhistleList.
 */
package com.videogo.pre.http.bean.device;

import com.videogo.pre.model.device.ChannelWhistle;

import java.util.ArrayList;

public class SetWhistleByChannelReq {
    public ArrayList<ChannelWhistle> channelWhistleList;
}
