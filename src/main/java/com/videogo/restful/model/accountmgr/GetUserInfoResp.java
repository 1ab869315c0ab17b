/*
 * Turns a successful user-info reply into a UserDto, reading each profile field of the nested user
 * object under the key constants declared here. Text fields go through jsonNullString or through
 * optString with an empty-string default, and numbers go through optInt with defaults, so most
 * missing fields do not fail the parse; indexCode is the exception. The constructor sets
 * mobileStatKey to 4108.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.UserDto;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息返回
 * @ClassName GetUserInfoResp
 */
public class GetUserInfoResp extends BaseResponse {
    /**
     * 返回信息中 user 解析
     */
    public static final String USERDTO = "user";

    /**
     * homeTitle
     */
    public static final String HOMETITLE = "homeTitle";
    /**
     * 用户CODE
     */
    public static final String INDEXCODE = "indexCode";
    /**
     * 账户等级
     */
    public static final String USERTYPE = "userType";
    /**
     * 国家地区类别
     */
    public static final String CATEGORY = "category";
    /**
     * 积分
     */
    public static final String SCORE = "score";
    /**
     * 最后一次登录时间
     */
    public static final String LASTLOGINTIME = "lastLoginTime";
    /**
     * 最后一次登录的设备
     */
    public static final String LASTLOGINDEVICE = "lastLoginDevice";
    /**
     * 注册时间
     */
    public static final String REGISTERTIME = "registerTime";
    /**
     * 联系人名字
     */
    public static final String CONTACT = "contact";
    /**
     * 详细地址//所在地区
     */
    public static final String LOCATION = "location";
    /**
     * 头像URL
     */
    public static final String AVATARPATH = "avatarPath";
    /**
     * 电子邮件
     */
    public static final String EMAIL = "email";
    /**
     * 手机号码
     */
    public static final String PHONE = "phone";
    /**
     * 固定电話号码
     */
    public static final String FIXEDPHONE = "fixedPhone";
    /**
     * 公司地址
     */
    public static final String COMPANYADDRESS = "companyAddress";
    /**
     * areaId
     */
    public static final String AREA_ID = "areaId";
    /**
     * areaName
     */
    public static final String AREA_INFO = "areaName";
    /**
     * 掩码手机号码
     */
    public static final String CONFUSED_PHONE = "confusedPhone";
    /**
     * 掩码邮箱号码
     */
    public static final String CONFUSED_EMAIL = "confusedEmail";

    public GetUserInfoResp() {
        mobileStatKey = 4108;
    }

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {
        // Left null when paserCode returns false, so a null return means the code check did not
        // pass.
        UserDto userBDto = null;
        boolean isOk = paserCode(s);
        if (isOk) {
            JSONObject json = new JSONObject(s);

            // getJSONObject throws JSONException when the user object is absent or is not an
            // object, so a success reply must carry it.
            JSONObject j = json.getJSONObject(USERDTO);
            userBDto = new UserDto();
            userBDto.setAvatarPath(jsonNullString(AVATARPATH, j));
            userBDto.setCategory(j.optInt(CATEGORY, 0));
            userBDto.setCompanyAddress(jsonNullString(COMPANYADDRESS, j));
            userBDto.setContact(jsonNullString(CONTACT, j));
            userBDto.setEmail(jsonNullString(EMAIL, j));
            userBDto.setFixedPhone(jsonNullString(FIXEDPHONE, j));
            userBDto.setHomeTitle(jsonNullString(HOMETITLE, j));
            // Unlike the fields around it, this is read with getString, so a missing indexCode
            // throws JSONException instead of taking a default.
            userBDto.setIndexCode(j.getString(INDEXCODE));
            userBDto.setLastLoginDevice(j.optString(LASTLOGINDEVICE, ""));
            userBDto.setLastLoginTime(j.optString(LASTLOGINTIME, ""));
            userBDto.setLocation(jsonNullString(LOCATION, j));
            userBDto.setPhone(j.optString(PHONE, ""));
            userBDto.setRegisterTime(j.optString(REGISTERTIME, ""));
            userBDto.setScore(j.optInt(SCORE, 0));
            userBDto.setUserType(j.optInt(USERTYPE, 0));
            // areaId defaults to -1 rather than 0, so a missing area does not read as area id 0.
            userBDto.setAreaId(j.optInt(AREA_ID, -1));
            userBDto.setAreaInfo(j.optString(AREA_INFO, ""));
            userBDto.setConfusedPhone(j.optString(CONFUSED_PHONE, ""));
            userBDto.setConfusedEmail(j.optString(CONFUSED_EMAIL, ""));
        }

        return userBDto;
    }

    /**
     * isNull is true both for a missing key and for an explicit JSON null, so either case gives
     * the empty string. Any other value comes back as optString's text of it, so a number 5
     * becomes "5".
     */
    private String jsonNullString(String key, JSONObject j) {
        if (j.isNull(key)) {
            return "";
        } else {
            return j.optString(key);
        }
    }
}
