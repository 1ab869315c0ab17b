/*
 * Builds parameters for the user name check at URL. It appends the user name from a
 * UserNameEableInfo after the public parameters. Any other BaseInfo type returns null.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UserNameEableInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class VerifyUserNameEnableReq extends BaseRequest {

    public static final String URL      = "/api/user/verify";
    public static final String USERNAME = "userName";

    /**
     * Package-private; it keeps the last UserNameEableInfo passed in.
     */
    UserNameEableInfo userNameEableInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        // Added before the type check, so the public parameters stay in nvps even on the null
        // path.
        addPublicParams(baseInfo);

        if(baseInfo instanceof UserNameEableInfo){
            userNameEableInfo = (UserNameEableInfo)baseInfo;
        }else{
            return null;
        }
        nvps.add(new NameValuePair(USERNAME, userNameEableInfo.getUserName()));
        return nvps;
    }

}
