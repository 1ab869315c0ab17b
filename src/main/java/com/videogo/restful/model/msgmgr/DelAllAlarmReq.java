/*
 * Builds the request that empties all alarms. It carries only the public parameters and accepts
 * any BaseInfo without a type check.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class DelAllAlarmReq extends BaseRequest {

    public static final String URL = "/api/message/alarms/empty";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        return nvps;
    }

}
