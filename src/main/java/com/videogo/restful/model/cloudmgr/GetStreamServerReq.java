/*
 * Builds the parameter list for the stream-server lookup: the public parameters from
 * addPublicParams, plus an ispType value taken from a GetStreamServer.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetStreamServer;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetStreamServerReq extends BaseRequest
{
    public static final String URL = "/api/cloud/streamServer/get";
    private GetStreamServer getStreamServer;

    public static final String ISPTYPE = "ispType";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo)
    {
        addPublicParams(baseInfo);
        // A BaseInfo that is not a GetStreamServer yields null instead of the parameter list.
        if (baseInfo instanceof GetStreamServer)
        {
            getStreamServer = (GetStreamServer) baseInfo;
            // ispType is sent as the String.valueOf text of getISPType().
            nvps.add(new NameValuePair(ISPTYPE, String.valueOf(getStreamServer.getISPType())));
        }
        else
        {
            return null;
        }

        return nvps;
    }
}
