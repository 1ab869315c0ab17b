/*
 * Parses the login reply into a LoginRespData. When paserCode returns true, it reads session and
 * account flags from loginResp, the profile from its nested userDto into a UserDto, and
 * cloud-storage details from hikCloudUser when that object is present. The top-level
 * terminalObject is read whether or not the code check passed, and supplies the terminal limit,
 * phone, user id and bound-terminal list. The static optBindTerminalList is also called by
 * GetUserTerminalListResp. The constructor sets mobileStatKey to 4103.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.BindTerminal;
import com.videogo.restful.bean.resp.HikCloudUser;
import com.videogo.restful.bean.resp.LoginRespData;
import com.videogo.restful.bean.resp.UserDto;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录返回信息
 * @ClassName LoginResp
 */
public class LoginResp extends BaseResponse {
    public static final String AREA_ID = "areaId";
    public static final String AREA_INFO = "areaName";
    private static final String TAG = "LoginResp";

    public LoginResp() {
        mobileStatKey = 4103;
    }

    /**
     * 用户绑定的终端Id列表
     */
    public static final String TERMINAL_LIST = "terminalList";
    /**
     * Top-level key of the object holding session and account data; userDto and hikCloudUser sit
     * inside it.
     */
    public static final String LOGINRESP = "loginResp";
    public static final String USERDTO = "userDto";//返回信息中 user 解析
    public static final String HIKCLOUDUSER = "hikCloudUser";//返回信息中 hikCloudUser 解析
    public static final String SSP = "ssp";//云平台代理
    public static final String IS_BIND_TERMINAL = "isBindTerminal";//是否绑定终端
    public static final String IS_OPEN_TERMINAL = "isOpenTerminal";//是否开通终端
    public static final String SESSIONID = "sessionId";
    /**
     * USERID and USER_ID hold the same key. USERID is read from loginResp and from hikCloudUser,
     * and USER_ID from terminalObject.
     */
    public static final String USERID = "userId";
    public static final String ENABLEP2P = "enableP2P"; //是否开通P2P平台
    public static final String ENABLEUSERCLOUD = "enableUserCloud";//是否有网盘服务
    public static final String LIMIT = "limit";//绑定数
    public static final String PHONE = "phone";
    public static final String USER_ID = "userId";
    public static final String USER_CODE = "userCode";
    public static final String HTTPS = "https";
    public static final String MINUTE = "minute";
    public static final String SECOND = "second";
    public static final String AUTH_TYPE = "authType";
    private static final String CLOUD_SERVICE_SHIELD = "cloudserviceShield";//是否屏蔽云服务
    public static final String TRANSFERRING = "transferring";//是否正在转让
    public static final String CATEGORY = "category";
    public static final String ENABLEP2PNEW = "enableP2PNew";
    public static final String TERMINAL_OBJECT = "terminalObject";
    public static final String USER_BIND_TYPE = "userBindType";//用户绑定类型
    public static final String AREADOMAIN = "areaDomain";//区域加速域名
    public static final String USERENABLE = "userEnable";
    public static final String USERNAME = "userName";
    public static final String USERTYPE = "userType";
    public static final String CREATETIME = "createTime";
    public static final String UPDATETIME = "updateTime";
    public static final String EXPIRETIME = "expireTime";
    public static final String COVERTYPE = "coverType";
    public static final String TOTALDAYS = "totalDays";
    public static final String TOTALSIZE = "totalSize";
    public static final String USEDSIZE = "usedSize";
    public static final String SCORE = "score";
    public static final String HOMETITLE = "homeTitle";
    public static final String INDEXCODE = "indexCode";
    public static final String LASTLOGINTIME = "lastLoginTime";
    public static final String LASTLOGINDEVICE = "lastLoginDevice";
    public static final String REGISTERTIME = "registerTime";
    public static final String CONTACT = "contact";
    public static final String LOCATION = "location";
    public static final String AVATARPATH = "avatarPath";
    public static final String EMAIL = "email";
    public static final String FIXEDPHONE = "fixedPhone";
    public static final String COMPANYADDRESS = "companyAddress";

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {

        // Created before any parsing and always returned, so this method never returns null. When
        // the code check fails, the result carries no loginResp data, only what terminalObject
        // supplies.
        LoginRespData memberInfo = new LoginRespData();

        // The text is parsed before paserCode runs, so malformed JSON throws JSONException here
        // first.
        JSONObject json = new JSONObject(s);
        JSONObject j;

        boolean isOk = paserCode(s);
        if (isOk) {


            j = json.getJSONObject(LOGINRESP);
            // Keeps a handle on loginResp because j is reassigned to userDto below, and
            // hikCloudUser is looked up in loginResp, not in userDto.
            JSONObject loginRespJson = j;

            UserDto userBDto = new UserDto();
            HikCloudUser hikCloudUser = new HikCloudUser();

            // ssp and https default to 1 when absent; the other int flags fall back to optInt's 0.
            memberInfo.setSSP(j.optInt(SSP, 1));
            memberInfo.setBindTerminal(j.optInt(IS_BIND_TERMINAL));
            memberInfo.setOpenTerminal(j.optInt(IS_OPEN_TERMINAL));
            memberInfo.setSessionId(j.optString(SESSIONID));
            memberInfo.setUserId(j.optString(USERID));
            // The enableP2P setter is filled from the enableP2PNew key.
            memberInfo.setEnableP2P(j.optInt(ENABLEP2PNEW));
            memberInfo.setEnableUserCloud(j.optInt(ENABLEUSERCLOUD));
            memberInfo.setUserCode(j.optString(USER_CODE));
            memberInfo.setHttps(j.optInt(HTTPS, 1));
            memberInfo.setMinute(j.optInt(MINUTE));
            memberInfo.setSecond(j.optInt(SECOND));
            memberInfo.setAuthType(j.optString(AUTH_TYPE));
            memberInfo.setUserBindType(j.optInt(USER_BIND_TYPE));
            memberInfo.setCloudserviceShield(j.optInt(CLOUD_SERVICE_SHIELD));
            memberInfo.setTransferring(j.optBoolean(TRANSFERRING));

            // getJSONObject throws JSONException when userDto is missing, which aborts the whole
            // parse.
            j = j.getJSONObject(USERDTO);
            // areaDomain is read from inside userDto but stored on memberInfo, not on the UserDto.
            memberInfo.setAreaDomain(j.optString(AREADOMAIN, ""));
            userBDto.setAvatarPath(jsonNullString(AVATARPATH, j));
            userBDto.setCategory(j.optInt(CATEGORY, 0));
            userBDto.setCompanyAddress(jsonNullString(COMPANYADDRESS, j));
            userBDto.setContact(jsonNullString(CONTACT, j));
            userBDto.setEmail(jsonNullString(EMAIL, j));
            userBDto.setFixedPhone(jsonNullString(FIXEDPHONE, j));
            userBDto.setHomeTitle(jsonNullString(HOMETITLE, j));
            // Unlike GetUserInfoResp, indexCode is read with optString here, so a missing one
            // becomes an empty string instead of throwing.
            userBDto.setIndexCode(j.optString(INDEXCODE));
            userBDto.setLastLoginDevice(j.optString(LASTLOGINDEVICE, ""));
            userBDto.setLastLoginTime(j.optString(LASTLOGINTIME, ""));
            userBDto.setLocation(jsonNullString(LOCATION, j));
            userBDto.setPhone(j.optString(PHONE, ""));
            userBDto.setRegisterTime(j.optString(REGISTERTIME, ""));
            userBDto.setScore(j.optInt(SCORE, 0));
            userBDto.setUserType(j.optInt(USERTYPE, 0));
            userBDto.setAreaId(j.optInt(AREA_ID, -1));
            userBDto.setAreaInfo(j.optString(AREA_INFO, ""));
            memberInfo.setUserInfo(userBDto);


            // Any exception, including a missing or non-object hikCloudUser, is caught and logged.
            // j is then null, so the cloud block is skipped and no HikCloudUser is set.
            try {
                //过滤为空指针
                j = loginRespJson.getJSONObject(HIKCLOUDUSER);

            } catch (Exception e) {
                j = null;
                LogUtil.debugLog(TAG, "no hikCloudUser");
            }
            if (null != j) {

                // optInt and optLong default to 0, and optString to the empty string, for fields
                // this object lacks.
                hikCloudUser.setCoverType(j.optInt(COVERTYPE));
                hikCloudUser.setCreateTime(j.optString(CREATETIME));
                hikCloudUser.setExpireTime(j.optString(EXPIRETIME));
                hikCloudUser.setTotalDays(j.optLong(TOTALDAYS));
                hikCloudUser.setTotalSize(j.optLong(TOTALSIZE));
                hikCloudUser.setUpdateTime(j.optString(UPDATETIME));
                hikCloudUser.setUsedSize(j.optLong(USEDSIZE));
                hikCloudUser.setUserEnable(j.optInt(USERENABLE));
                hikCloudUser.setUserId(j.optString(USERID));
                hikCloudUser.setUserName(j.optString(USERNAME));
                memberInfo.setHikCloudUser(hikCloudUser);
            }
        }

        // This lookup sits outside the paserCode branch, so terminal data is applied even when the
        // code check fails. A missing terminalObject is only logged.
        try {
            //过滤为空指针
            j = json.getJSONObject(TERMINAL_OBJECT);

        } catch (Exception e) {
            j = null;
            LogUtil.debugLog(TAG, "no terminalObject");
        }

        if (null != j) {
            //绑定终端信息
            memberInfo.setLimit(j.optInt(LIMIT));
            memberInfo.setPhone(j.optString(PHONE));
            // This overwrites the userId taken from loginResp. When terminalObject is present its
            // value wins, and that value is an empty string if the key is absent.
            memberInfo.setUserId(j.optString(USER_ID));

            JSONArray terminalJSONArray;
            // A missing terminalList is logged and leaves the bound-terminal list unset, rather
            // than set to an empty list.
            try {
                //过滤为空指针
                terminalJSONArray = j.getJSONArray(TERMINAL_LIST);

            } catch (Exception e) {
                terminalJSONArray = null;
                LogUtil.debugLog(TAG, "no terminalList");
            }

            if (null != terminalJSONArray) {
                List<BindTerminal> bindTerminals = optBindTerminalList(terminalJSONArray);
                memberInfo.setBindTerminalList(bindTerminals);
            }

        }
        return memberInfo;

    }

    /**
     * Same rule as in GetUserInfoResp: a missing key or a JSON null becomes the empty string, and
     * any other value becomes optString's text.
     */
    private String jsonNullString(String key, JSONObject j) {
        if (j.isNull(key)) {
            return "";
        } else {
            return j.optString(key);
        }
    }

    /**
     * Builds one BindTerminal per array element by reflection, in array order; a three-element
     * array gives three entries. A null array gives an empty list, and an element that is not an
     * object makes getJSONObject throw.
     */
    public static List<BindTerminal> optBindTerminalList(JSONArray terminalJSONArray) throws JSONException {
        List<BindTerminal> bindTerminals = new ArrayList<>();
        if (terminalJSONArray != null) {
            for (int i = 0; i < terminalJSONArray.length(); i++) {
                JSONObject terminalJSON = terminalJSONArray.getJSONObject(i);
                BindTerminal terminal = new BindTerminal();
                ReflectionUtils.fromJson(terminalJSON, terminal);
                bindTerminals.add(terminal);
            }
        }
        return bindTerminals;
    }

}
