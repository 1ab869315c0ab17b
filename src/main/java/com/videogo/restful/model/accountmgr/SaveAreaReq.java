/*
 * Builds parameters for saving the user's area at URL. It appends the SaveArea's area id, as
 * decimal text, after the public parameters.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SaveArea;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 保存用户归属地
 */
public class SaveAreaReq extends BaseRequest {
    public static final String URL = "/api/user/area/save";
    public static final String AREAID = "areaId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        // There is no instanceof check here, so any BaseInfo that is not a SaveArea throws
        // ClassCastException after the public parameters are already added.
        SaveArea saveArea = (SaveArea)baseInfo;
        // Sent even when zero or negative, unlike the area id in RegisterReq.
        nvps.add(new NameValuePair(AREAID, String.valueOf(saveArea.getAreaId())));
        return nvps;
    }
}
