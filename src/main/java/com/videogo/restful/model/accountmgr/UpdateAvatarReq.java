/*
 * Builds parameters for the avatar upload call at URL from an UpdateAvatar: a file name and a data
 * value, after the public parameters. Any other BaseInfo type returns null.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UpdateAvatar;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 用户修改头像（api/user/avatar/upload）
 */
public class UpdateAvatarReq extends BaseRequest {

    public static final String URL      = "/api/user/avatar/upload";
    private static final String  FILENAME = "fileName";
    private static final String DATA     = "data";

    /**
     * Package-private; it keeps the last UpdateAvatar passed in.
     */
    UpdateAvatar updateAvatar;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if(baseInfo instanceof UpdateAvatar){
            updateAvatar = (UpdateAvatar)baseInfo;
        }else{
            return null;
        }
        nvps.add(new NameValuePair(FILENAME, updateAvatar.getFileName()));
        // The data value is passed exactly as getData returns it. No encoding or size check
        // happens here.
        nvps.add(new NameValuePair(DATA, updateAvatar.getData()));
        return nvps;
    }
}
