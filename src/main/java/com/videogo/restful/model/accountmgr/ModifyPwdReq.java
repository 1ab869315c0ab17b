/*
 * Builds the password-change request: first the shared public parameters, then oldPassword and
 * newPassword taken from a ModifyPwdInfo.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.ModifyPwdInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 修改密码请求
 * @ClassName ModifyPwdReq
 */
public class ModifyPwdReq extends BaseRequest {
    /**
     * 修改密码URL
     */
    public static final String URL = "/api/user/password/modify";
    /**
     * 修改单个字段为oldPassword
     */
    public static final String OLDPWD = "oldPassword";
    /**
     * 修改单个字段为newPassword
     */
    public static final String NEWPWD = "newPassword";

    /**
     * Holds the ModifyPwdInfo from the latest buidParams call; it is assigned only after the type
     * check.
     */
    ModifyPwdInfo modifyPwdInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        // Runs before the type check, so the public parameters are added even when a null or
        // non-ModifyPwdInfo argument makes the method return null.
        addPublicParams(baseInfo);
        //过滤空指针
        if (null == baseInfo || !(baseInfo instanceof ModifyPwdInfo))
            return null;

        modifyPwdInfo = (ModifyPwdInfo) baseInfo;

        nvps.add(new NameValuePair(OLDPWD, modifyPwdInfo.getOldPassword()));
        nvps.add(new NameValuePair(NEWPWD, modifyPwdInfo.getNewPassword()));
        return nvps;
    }

}
