/*
 * Builds the profile-update request from a ModifyUserInfo. After the shared public parameters it
 * appends contact, nickname, location, category, phone, email, company address and fixed phone. A
 * null or non-ModifyUserInfo argument returns null, though the public parameters have already been
 * added.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.ModifyUserInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 修改用户信息请求
 * @ClassName ModifyUserInfoReq
 */
public class ModifyUserInfoReq extends BaseRequest {
    /**
     * 修改用户信息URL
     */
    public static final String URL = "/api/user/update";
    /**
     * 修改用户信息字段nickName
     */
    public static final String NICKNAME = "homeTitle";
    /**
     * 联系人名字
     */
    public static final String CONTACT = "contact";
    /**
     * 地理位置
     */
    public static final String LOCATION = "location";
    /**
     * 类型
     */
    public static final String CATEGORY = "category";
    /**
     * 手机号码
     */
    public static final String PHONE = "phone";
    /**
     * 邮件
     */
    public static final String EMAIL = "email";
    /**
     * 公司地址
     */
    public static final String COMPANYADDRESS = "companyAddress";
    /**
     * 常用电话
     */
    public static final String FIXEDPHONE = "fixedPhone";

    /**
     * Holds the ModifyUserInfo from the latest buidParams call; it is assigned only after the type
     * check.
     */
    private ModifyUserInfo modifyUserInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        //过滤空指针
        if (null == baseInfo || !(baseInfo instanceof ModifyUserInfo))
            return null;

        modifyUserInfo = (ModifyUserInfo) baseInfo;
        nvps.add(new NameValuePair(CONTACT, modifyUserInfo.getContact()));
        // The nickname is sent under the homeTitle key, the same key that GetUserInfoResp and
        // LoginResp read back into homeTitle.
        nvps.add(new NameValuePair(NICKNAME, modifyUserInfo.getNickName()));
        nvps.add(new NameValuePair(LOCATION, modifyUserInfo.getLocation()));
        // Concatenating with the empty string turns the category into text, so a category of 2 is
        // sent as "2".
        nvps.add(new NameValuePair(CATEGORY, "" + modifyUserInfo.getCategory()));
        nvps.add(new NameValuePair(PHONE, modifyUserInfo.getPhone()));
        nvps.add(new NameValuePair(EMAIL, modifyUserInfo.getEmail()));
        nvps.add(new NameValuePair(COMPANYADDRESS, modifyUserInfo.getCompanyAddress()));
        nvps.add(new NameValuePair(FIXEDPHONE, modifyUserInfo.getFixedPhone()));
        return nvps;
    }

}
