/*
 * Parses a user config reply whose config member has a shape chosen by the type given at
 * construction. For four types, config is a single integer routed to one UserConfig setter. For
 * type 0, it is an object copied into UserConfig by reflection.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.UserConfig;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchUserConfigResp extends BaseResponse {

    private static final String CONFIG = "config";
    /**
     * Fixed per instance, so one parser handles one config type.
     */
    private int grayType = 0;

    public FetchUserConfigResp(int type) {
        grayType = type;
    }

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        UserConfig info = null;
        if (this.paserCode(respString)) {
            info = new UserConfig();
            JSONObject jsonObject = new JSONObject(respString);
            // An unlisted type still returns a new, unfilled UserConfig after a successful reply,
            // not null.
            switch (grayType) {
                case 19:
                    //免加密接口灰度开关
                    info.setYibingUnencryptEnable(jsonObject.getInt(CONFIG));
                    break;
                case 1001:
                    //新免加密接口灰度开关
                    info.setYibingNewUnencryptEnable(jsonObject.getInt(CONFIG));
                    break;
                case 8:
                    //代理接口灰度开关
                    info.setYibingProxyEnable(jsonObject.getInt(CONFIG));
                    break;
                case 18:
                    //反连直连灰度开关
                    info.setReverseDirectEnable(jsonObject.getInt(CONFIG));
                    break;
                case 0:
                    //APP开关列表
                    ReflectionUtils.fromJson(jsonObject.getJSONObject(CONFIG), info);
                    break;
                default:
                    break;
            }
        }
        return info;
    }
}
